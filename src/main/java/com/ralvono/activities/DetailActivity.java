/*
 * Builds a panel screen from the View layout of the section its intent names. Grid items become
 * user controls and action items become buttons, stacked vertically and tagged with their item
 * names. Each grid's rows are fetched from the server on a thread of its own and handed to the
 * grid on the UI thread. Buttons and menu items run actions through the inner panel view and the
 * screen's controller, with one empty entity as their context. A Refresh action calls loadData
 * directly, while setDirtyChilds defers a reload until the next onResume.
 */
package com.ralvono.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralvono.actions.UIContext;
import com.ralvono.application.MyApplication;
import com.ralvono.base.metadata.ActionDefinition;
import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.base.metadata.SectionDefinition;
import com.ralvono.base.metadata.StructureDefinition;
import com.ralvono.base.metadata.enums.Connectivity;
import com.ralvono.base.metadata.enums.DisplayModes;
import com.ralvono.base.metadata.layout.GridDefinition;
import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.model.Entity;
import com.ralvono.base.providers.GxUri;
import com.ralvono.base.providers.IApplicationServer;
import com.ralvono.controllers.DataViewController;
import com.ralvono.controllers.IDataViewController;
import com.ralvono.controllers.ViewData;
import com.ralvono.controls.GxButton;
import com.ralvono.controls.GxLinearLayout;
import com.ralvono.controls.IGridView;
import com.ralvono.fragments.IDataView;
import com.ralvono.ui.Anchor;
import com.ralvono.usercontrols.UcFactory;
import com.ralvono.usercontrols.UserControlDefinition;
import com.ralvono.utils.BackgroundOptions;
import com.ralvono.utils.ThemeUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a panel's View layout: its grids through their user controls, fed with the rows of their
 * data sources from the server, and its actions as buttons (and menu items). The screen scrolls
 * around its controls unless one of them scrolls itself.
 */
public class DetailActivity extends GxActivity implements IGxActivity
{
	/**
	 * One session id for the screen's whole life, sent with every data request.
	 */
	private final int mSessionId = DataViewController.createSessionId();
	/**
	 * A linked map keeps the grids in layout order; loadData starts one request per entry.
	 */
	private final Map<IGridView, GridDefinition> mGrids = new LinkedHashMap<IGridView, GridDefinition>();
	/**
	 * Empty entity shared by the grids' view data and by every action run from this screen.
	 */
	private final Entity mEntity = new Entity(StructureDefinition.EMPTY);
	private ActivityController mController;
	private SectionDefinition mPanel;
	private LayoutDefinition mLayout;
	private GxLinearLayout mContent;
	private IApplicationServer mServer;
	private boolean mDirtyChilds;
	private final PanelView mView = new PanelView();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mController = new ActivityController(this);
		mController.initializeFrom(getIntent());
		// Without a known section definition, the screen shows only the invalid-metadata message
		// and leaves mLayout null, which keeps the options menu from being created.
		if (!mController.isEnabled() || !(getMainDefinition() instanceof SectionDefinition))
		{
			setContentView(ActivityHelper.getInvalidMetadataMessage(this));
			return;
		}
		mPanel = (SectionDefinition)getMainDefinition();
		mLayout = mPanel.getLayout("View");
		mServer = MyApplication.getApplicationServer(Connectivity.Online);
		setTitle(mPanel.getCaption());

		mContent = new GxLinearLayout(this);
		mContent.setOrientation(LinearLayout.VERTICAL);
		// Stays true only while no created grid control is scrollable itself; a single scrollable
		// grid means no outer ScrollView is used.
		boolean scroll = true;
		for (final LayoutItemDefinition item : mLayout.getItems())
		{
			View control = null;
			if (item instanceof GridDefinition)
			{
				control = UcFactory.createControl(this, item);
				UserControlDefinition userControl = UcFactory.getControl(item.getControlType());
				// A grid whose control could not be created does not count as scrollable.
				scroll &= !(control != null && userControl.IsScrollable);
				if (control instanceof IGridView)
					mGrids.put((IGridView)control, (GridDefinition)item);
			}
			else if (item.getAction() != null)
			{
				control = new GxButton(this, item.getAction());
				control.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// The clicked button becomes the anchor of the action.
						mView.runAction(item.getAction(), new Anchor(view));
					}
				});
				ThemeUtils.setBackgroundBorderProperties(control, item.getThemeClass(), BackgroundOptions.defaultFor(item));
			}
			// Items that are neither grids nor actions, and grids whose control could not be
			// created, get no view.
			if (control == null)
				continue;
			// The item name becomes the tag that UIContext.findControl looks up for SetProperty
			// commands.
			control.setTag(item.getName());
			// Without the outer scroll, grids get zero height and weight 1, so they share the
			// leftover height equally; all other controls, and every control when scrolling, take
			// their natural height. For example, two grids and a button: the button wraps its
			// content and each grid gets half of the rest.
			boolean fill = control instanceof IGridView && !scroll;
			mContent.addView(control, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fill ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, fill ? 1f : 0f));
		}
		if (scroll)
		{
			ScrollView scrollView = new ScrollView(this);
			scrollView.addView(mContent);
			setContentView(scrollView);
		}
		else
			setContentView(mContent);
		// Runs after setContentView, since applyStyle paints the background of the
		// android.R.id.content frame that now holds the content.
		ActivityHelper.applyStyle(this, mLayout);
		loadData();
	}

	/**
	 * Loads the rows of each grid's data source from the server, off the main thread, and hands
	 * them to the grid.
	 */
	public void loadData()
	{
		// Each grid's request is independent, so grids may fill in any order.
		for (final Map.Entry<IGridView, GridDefinition> grid : mGrids.entrySet())
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// The server call blocks, which is why it runs on this worker thread rather
					// than the UI thread.
					final List<Entity> rows = mServer.getEntities(new GxUri(grid.getValue().getDataSource()), mSessionId);
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// The grid is updated only here, on the UI thread.
							grid.getKey().update(new ViewData(rows, mEntity));
						}
					});
				}
			}, "DetailLoad").start();
		}
	}

	/**
	 * Marks the grids' rows stale: they load again when the panel next resumes.
	 */
	public void setDirtyChilds()
	{
		mDirtyChilds = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (mDirtyChilds)
		{
			// The flag is cleared before loading, so each marking causes one reload.
			mDirtyChilds = false;
			loadData();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A null layout means onCreate stopped early, so no menu is shown.
		return mLayout != null && mController.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return mController.onOptionsItemSelected(item);
	}

	// IGxActivity
	@Override
	public IDataViewDefinition getMainDefinition()
	{
		// Null until initializeFrom finds a definition, and again after the controller's
		// onDestroy.
		return mController.getModel() != null ? mController.getModel().getMain().getDefinition() : null;
	}

	@Override
	public ActivityModel getModel()
	{
		return mController.getModel();
	}

	@Override
	public ActivityController getController()
	{
		return mController;
	}

	@Override
	public Iterable<IDataView> getActiveDataViews()
	{
		// The panel is the only active data view, so ActivityController's mainView always resolves
		// to it.
		return Collections.<IDataView>singletonList(mView);
	}

	/**
	 * The panel, the screen's only data view.
	 */
	private class PanelView implements IDataView
	{
		@Override
		public IDataViewDefinition getDefinition()
		{
			return mPanel;
		}

		@Override
		public short getMode()
		{
			return DisplayModes.VIEW;
		}

		@Override
		public LayoutDefinition getLayout()
		{
			return mLayout;
		}

		@Override
		public Entity getContextEntity()
		{
			return mEntity;
		}

		@Override
		public boolean isActive()
		{
			return true;
		}

		/**
		 * Ignored: the panel is always active.
		 */
		@Override
		public void setActive(boolean value) { }

		@Override
		public boolean isDataReady()
		{
			return true;
		}

		@Override
		public UIContext getUIContext()
		{
			// A new context on each call, rooted at mContent so that controls are found by their
			// tags within the panel.
			return new UIContext(DetailActivity.this, this, mContent, Connectivity.Online);
		}

		/**
		 * A panel has no controller of its own: the screen's controller runs its actions.
		 */
		@Override
		public IDataViewController getController()
		{
			return null;
		}

		@Override
		public void runAction(ActionDefinition action, Anchor anchor)
		{
			UIContext context = getUIContext();
			context.setAnchor(anchor);
			// Every action gets the shared empty entity, so Call parameters read their values from
			// it.
			mController.runAction(context, action, mEntity);
		}
	}
}

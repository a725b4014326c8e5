package com.ralvono.activities;

import android.app.Activity;
import android.content.Intent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralvono.actions.ActionExecution;
import com.ralvono.actions.UIContext;
import com.ralvono.base.metadata.ActionDefinition;
import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.base.model.Entity;
import com.ralvono.base.services.Services;
import com.ralvono.common.IntentHelper;
import com.ralvono.controllers.DataViewModel;
import com.ralvono.fragments.IDataView;

import java.util.List;

/**
 * The controller of a screen: the definition named in its intent, its model, and its actions
 * (the layout's actions are also its menu items).
 */
public class ActivityController
{
	private final Activity mActivity;
	private ActivityModel mModel;

	public ActivityController(Activity activity)
	{
		mActivity = activity;
	}

	public void initializeFrom(Intent intent)
	{
		IDataViewDefinition definition = Services.Application.getDataView(intent.getStringExtra(IntentHelper.DATA_VIEW));
		mModel = definition != null ? new ActivityModel(new DataViewModel(definition)) : null;
	}

	/**
	 * Whether the intent named a definition of the app.
	 */
	public boolean isEnabled()
	{
		return mModel != null;
	}

	public ActivityModel getModel()
	{
		return mModel;
	}

	public void onDestroy()
	{
		mModel = null;
	}

	public void runAction(UIContext context, ActionDefinition action, Entity entity)
	{
		new ActionExecution(context, action, entity).start();
	}

	private IDataView mainView()
	{
		return ((IGxActivity)mActivity).getActiveDataViews().iterator().next();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		List<ActionDefinition> actions = mainView().getLayout().getActions();
		for (int i = 0; i < actions.size(); i++)
			menu.add(Menu.NONE, i, i, actions.get(i).getCaption());
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		List<ActionDefinition> actions = mainView().getLayout().getActions();
		if (item.getItemId() < 0 || item.getItemId() >= actions.size())
			return false;
		mainView().runAction(actions.get(item.getItemId()), null);
		return true;
	}

	/**
	 * The back key drops a pending action; the screen then closes as usual.
	 */
	public boolean handleOnBackPressed()
	{
		ActionExecution.cancelCurrent();
		return false;
	}
}

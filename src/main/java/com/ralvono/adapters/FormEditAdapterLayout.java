/*
 * Builds a section's Edit-layout form into a GxLinearLayout and keeps each data control it makes,
 * so callers can find controls by tag. Call setActionHandler and setBounds before addViews.
 * Controls take the click listener and the media minimum height when they are created, so later
 * calls don't reach controls already made. The Coordinator is created lazily over the same Edit
 * layout.
 */
package com.ralvono.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvono.activities.IGxActivity;
import com.ralvono.base.metadata.DataItem;
import com.ralvono.base.metadata.SectionDefinition;
import com.ralvono.base.metadata.StructureDefinition;
import com.ralvono.base.metadata.enums.DisplayModes;
import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.model.Entity;
import com.ralvono.controls.GxButton;
import com.ralvono.controls.GxComboBox;
import com.ralvono.controls.GxEdit;
import com.ralvono.controls.GxImage;
import com.ralvono.controls.GxLinearLayout;
import com.ralvono.controls.GxLocation;
import com.ralvono.controls.IGxEdit;
import com.ralvono.ui.Coordinator;
import com.ralvono.utils.BackgroundOptions;
import com.ralvono.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls of a section's Edit layout: a labelled control per data item (a text edit, a combo
 * for enumerated members, an image for photos, videos and audio, a location control) and a button
 * per action. In delete mode nothing is editable, in update mode the key is not.
 */
public class FormEditAdapterLayout
{
	private final Activity mActivity;
	private final short mMode;
	private final LayoutDefinition mLayout;
	private final View.OnClickListener mMediaClickListener;
	private final StructureDefinition mStructure;
	/**
	 * Filled by addViews with each non-action control, in layout order. It is never cleared, so
	 * every call to addViews appends again.
	 */
	private final List<IGxEdit> mEditables = new ArrayList<IGxEdit>();
	private View.OnClickListener mActionHandler;
	/**
	 * These stay zero until setBounds is called, and media controls made before then get a minimum
	 * height of zero.
	 */
	private int mMaxWidth;
	private int mMaxHeight;
	private Coordinator mCoordinator;

	public FormEditAdapterLayout(Activity activity, Entity entity, short mode, SectionDefinition section, View.OnClickListener mediaClickListener, StructureDefinition structure)
	{
		mActivity = activity;
		mMode = mode;
		// Only the Edit layout is kept; getFormItems and the coordinator both read it.
		mLayout = section.getLayout("Edit");
		mMediaClickListener = mediaClickListener;
		mStructure = structure;
	}

	public void setActionHandler(View.OnClickListener handler)
	{
		mActionHandler = handler;
	}

	public void setEntity(Entity entity) {}

	public List<IGxEdit> getEditables()
	{
		return mEditables;
	}

	public List<LayoutItemDefinition> getFormItems()
	{
		return mLayout.getItems();
	}

	public void setBounds(int maxWidth, int maxHeight)
	{
		mMaxWidth = maxWidth;
		mMaxHeight = maxHeight;
	}

	/**
	 * Matches tags case-insensitively and returns the first match in layout order. Returns null
	 * when nothing matches, which includes any call before addViews.
	 */
	public IGxEdit getGxEditById(String tag)
	{
		for (IGxEdit edit : mEditables)
		{
			if (edit.getGx_Tag().equalsIgnoreCase(tag))
				return edit;
		}
		return null;
	}

	public Coordinator getCoordinator()
	{
		// Created on the first call and reused after that. The activity must implement
		// IGxActivity, or the cast throws ClassCastException.
		if (mCoordinator == null)
			mCoordinator = new Coordinator((IGxActivity)mActivity, mLayout);
		return mCoordinator;
	}

	private boolean isEditable(LayoutItemDefinition item)
	{
		DataItem member = mStructure.getItem(item.getName());
		// Delete mode locks every item; edit mode locks only items that map to a key member. An
		// item with no member in the structure (getItem gives null) stays editable.
		return mMode != DisplayModes.DELETE && !(mMode == DisplayModes.EDIT && member != null && member.isKey());
	}

	public void addViews(GxLinearLayout parent)
	{
		for (LayoutItemDefinition item : getFormItems())
		{
			View control;
			// Actions get a button with no caption label, and they are not added to mEditables.
			if ("action".equals(item.getType()))
			{
				control = new GxButton(mActivity, item.getAction());
				control.setOnClickListener(mActionHandler);
			}
			else
			{
				TextView label = new TextView(mActivity);
				label.setText(item.getCaption());
				// The label is added before its control, so each control sits under its caption.
				parent.addView(label);
				boolean editable = isEditable(item);
				String type = item.getControlType();
				// The control type is checked before enum values. So an item with enum values and
				// a Location control type gets a GxLocation, not a combo.
				if (type.equals("PhotoEditor") || type.equals("VideoView") || type.equals("AudioView"))
				{
					control = new GxImage(mActivity, item, editable);
					control.setOnClickListener(mMediaClickListener);
					// A quarter of the smaller bound; for example, bounds of 1080x1920 give 270
					// pixels.
					control.setMinimumHeight(Math.min(mMaxWidth, mMaxHeight) / 4);
				}
				else if (type.equals("Location"))
					control = new GxLocation(mActivity, item, editable);
				else if (item.getDataItem() != null && item.getDataItem().getEnumValues().size() != 0)
					control = new GxComboBox(mActivity, item);
				else
					control = new GxEdit(mActivity, item);
				// Images stay enabled even when not editable, so the media click listener still
				// gets taps. Every other control is enabled only when editable.
				control.setEnabled(editable || control instanceof GxImage);
				// The cast relies on each data control class implementing IGxEdit.
				mEditables.add((IGxEdit)control);
			}
			// Buttons and data controls alike are tagged with the item name.
			control.setTag(item.getName());
			ThemeUtils.setBackgroundBorderProperties(control, item.getThemeClass(), BackgroundOptions.defaultFor(item));
			parent.addView(control, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}
}

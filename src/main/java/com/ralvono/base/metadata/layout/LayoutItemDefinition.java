package com.ralvono.base.metadata.layout;

import com.ralvono.base.metadata.ActionDefinition;
import com.ralvono.base.metadata.DataItem;
import com.ralvono.base.metadata.theme.ThemeClassDefinition;
import com.ralvono.base.services.Services;
import com.ralvono.base.utils.PlatformHelper;

import org.json.JSONObject;

/**
 * An item of a layout: a data item (attribute or variable), an action button, or a grid.
 */
public class LayoutItemDefinition
{
	private final LayoutDefinition mLayout;
	private final String mName;
	private final String mType;
	private final String mCaption;
	private final String mThemeClass;
	private final String mControl;
	private final boolean mRememberValue;
	private final String mDefault;
	private final ControlInfo mControlInfo;
	GridDefinition mGrid;

	public LayoutItemDefinition(LayoutDefinition layout, JSONObject json)
	{
		mLayout = layout;
		mName = json.optString("Name");
		mType = json.optString("Type", "data");
		mCaption = json.optString("Caption", null);
		mThemeClass = json.optString("Class");
		mControl = json.optString("Control", null);
		mRememberValue = json.optBoolean("RememberValue");
		mDefault = json.optString("Default");
		mControlInfo = new ControlInfo(json.optJSONObject("ControlProperties"));
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * "data", "action" or "grid".
	 */
	public String getType()
	{
		return mType;
	}

	public LayoutDefinition getLayout()
	{
		return mLayout;
	}

	public ControlInfo getControlInfo()
	{
		return mControlInfo;
	}

	public boolean getRememberValue()
	{
		return mRememberValue;
	}

	public String getDefault()
	{
		return mDefault;
	}

	/**
	 * The member that a data item shows (of its grid's data source for a grid's column, else of
	 * the view's), or null.
	 */
	public DataItem getDataItem()
	{
		if (mGrid != null)
			return mGrid.getDataSource().getStructure().getItem(mName);
		return mLayout.getParent().getMainDataSource() != null ? mLayout.getParent().getMainDataSource().getStructure().getItem(mName) : null;
	}

	/**
	 * The action that an action item runs, or null.
	 */
	public ActionDefinition getAction()
	{
		return mLayout.getAction(mName);
	}

	/**
	 * The item's caption, else its member's.
	 */
	public String getCaption()
	{
		if (mCaption != null)
			return mCaption;
		DataItem dataItem = getDataItem();
		return dataItem != null ? dataItem.getCaption() : mName;
	}

	/**
	 * The control that shows the item: the item's own, else its member's control type.
	 */
	public String getControlType()
	{
		if (mControl != null)
			return mControl;
		DataItem dataItem = getDataItem();
		return dataItem != null ? dataItem.getControlType() : "Edit";
	}

	/**
	 * The item's theme class; an item that names none, or an unknown one, has the theme's default
	 * class, so this is never null.
	 */
	public ThemeClassDefinition getThemeClass()
	{
		ThemeClassDefinition themeClass = PlatformHelper.getThemeClass(mThemeClass);
		return themeClass != null ? themeClass : Services.Application.getDefaultThemeClass();
	}
}

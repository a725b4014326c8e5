/*
 * Builds a data view's layout from JSON and copies in the actions that the view's layouts share.
 * Each item typed "grid" becomes a GridDefinition and every other item a plain
 * LayoutItemDefinition. Items reach back through getParent for the view's main data source, and
 * through getAction to resolve action buttons by name. getDataItems collects the "data" items,
 * either a grid's columns or the layout's top-level items.
 */
package com.ralvono.base.metadata.layout;

import com.ralvono.base.metadata.ActionDefinition;
import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.base.metadata.Metadata;
import com.ralvono.base.metadata.enums.Orientation;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A layout of a data view ("Edit", or a panel's): its items, its actions, and how it is shown.
 */
public class LayoutDefinition
{
	private final IDataViewDefinition mParent;
	private final String mName;
	private final Orientation mOrientation;
	private final boolean mOrientationSwitchable;
	private final boolean mShowApplicationBar;
	private final List<LayoutItemDefinition> mItems = new ArrayList<LayoutItemDefinition>();
	private final List<ActionDefinition> mActions = new ArrayList<ActionDefinition>();

	public LayoutDefinition(IDataViewDefinition parent, JSONObject json, List<ActionDefinition> actions)
	{
		mParent = parent;
		mName = json.optString("Name");
		// valueOf needs one of the exact constant names and throws IllegalArgumentException for
		// any other text, such as "portrait" in lower case; a missing value gives UNDEFINED.
		mOrientation = Orientation.valueOf(json.optString("Orientation", "UNDEFINED"));
		mOrientationSwitchable = json.optBoolean("OrientationSwitchable", true);
		mShowApplicationBar = json.optBoolean("ShowApplicationBar", true);
		// The list is copied, so the layout owns its list, but the ActionDefinition objects are
		// shared with the view's other layouts.
		mActions.addAll(actions);
		for (JSONObject item : Metadata.items(json, "Items"))
			mItems.add("grid".equals(item.optString("Type")) ? new GridDefinition(this, item) : new LayoutItemDefinition(this, item));
	}

	public String getName()
	{
		return mName;
	}

	public IDataViewDefinition getParent()
	{
		return mParent;
	}

	public List<LayoutItemDefinition> getItems()
	{
		return mItems;
	}

	public List<ActionDefinition> getActions()
	{
		return mActions;
	}

	public Orientation getActualOrientation()
	{
		return mOrientation;
	}

	public boolean isOrientationSwitchable()
	{
		return mOrientationSwitchable;
	}

	public boolean getShowApplicationBar()
	{
		return mShowApplicationBar;
	}

	/**
	 * Adds to dataItems the data items under the given item: a grid's columns, or the layout's own
	 * data items for any other item.
	 */
	public void getDataItems(LayoutItemDefinition parent, Vector<LayoutItemDefinition> dataItems)
	{
		// A grid keeps its columns apart from the top-level items. A parent that is not a grid,
		// null included, falls back to the top-level items.
		List<LayoutItemDefinition> items = parent instanceof GridDefinition ? ((GridDefinition)parent).getItems() : mItems;
		for (LayoutItemDefinition item : items)
		{
			if ("data".equals(item.getType()))
				dataItems.add(item);
		}
	}

	/**
	 * Unlike the lookups of layouts and items, names match case-sensitively here; the first match
	 * wins.
	 */
	ActionDefinition getAction(String name)
	{
		for (ActionDefinition action : mActions)
		{
			if (action.getName().equals(name))
				return action;
		}
		return null;
	}
}

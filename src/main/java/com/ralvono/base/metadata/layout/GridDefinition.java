package com.ralvono.base.metadata.layout;

import com.ralvono.base.metadata.DataSourceDefinition;
import com.ralvono.base.metadata.Metadata;
import com.ralvono.base.services.Services;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of a layout: the records of its data source, shown through its control (a user control
 * named by "Control") with the items under it.
 */
public class GridDefinition extends LayoutItemDefinition
{
	private final String mDataSource;
	private final List<LayoutItemDefinition> mItems = new ArrayList<LayoutItemDefinition>();

	public GridDefinition(LayoutDefinition layout, JSONObject json)
	{
		super(layout, json);
		mDataSource = json.optString("DataSource");
		for (JSONObject item : Metadata.items(json, "Items"))
		{
			LayoutItemDefinition column = new LayoutItemDefinition(layout, item);
			column.mGrid = this;
			mItems.add(column);
		}
	}

	public DataSourceDefinition getDataSource()
	{
		return Services.Application.getDataSource(mDataSource);
	}

	/**
	 * The name under which the grid's records are a member of its data source.
	 */
	public String getDataSourceMember()
	{
		return mDataSource;
	}

	public List<LayoutItemDefinition> getItems()
	{
		return mItems;
	}
}

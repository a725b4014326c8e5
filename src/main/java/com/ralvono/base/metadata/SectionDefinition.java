package com.ralvono.base.metadata;

import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.services.Services;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a work-with object's detail, or a panel: its business component (none for a
 * section that only shows data), its main data source, its variables and its layouts.
 */
public class SectionDefinition implements IDataViewDefinition
{
	private final String mName;
	private final String mCaption;
	private final WorkWithDefinition mPattern;
	private final String mBusinessComponent;
	private final String mDataSource;
	private final List<DataItem> mVariables = new ArrayList<DataItem>();
	private final List<LayoutDefinition> mLayouts = new ArrayList<LayoutDefinition>();

	SectionDefinition(WorkWithDefinition pattern, JSONObject json)
	{
		mPattern = pattern;
		mName = json.optString("Name");
		mCaption = json.optString("Caption", mName);
		mBusinessComponent = json.optString("BusinessComponent", null);
		mDataSource = json.optString("DataSource", null);
		for (JSONObject variable : Metadata.items(json, "Variables"))
			mVariables.add(new DataItem(variable));
		List<ActionDefinition> actions = new ArrayList<ActionDefinition>();
		for (JSONObject action : Metadata.items(json, "Actions"))
			actions.add(new ActionDefinition(action));
		for (JSONObject layout : Metadata.items(json, "Layouts"))
			mLayouts.add(new LayoutDefinition(this, layout, actions));
	}

	/**
	 * The section's name, qualified by its work-with object's ("WorkWithPlayer.Section").
	 */
	@Override
	public String getName()
	{
		return mPattern != null ? mPattern.getName() + "." + mName : mName;
	}

	public String getCaption()
	{
		return mCaption;
	}

	public WorkWithDefinition getPattern()
	{
		return mPattern;
	}

	public List<DataItem> getVariables()
	{
		return mVariables;
	}

	public StructureDefinition getBusinessComponent()
	{
		return mBusinessComponent != null ? Services.Application.getStructure(mBusinessComponent) : null;
	}

	@Override
	public DataSourceDefinition getMainDataSource()
	{
		return mDataSource != null ? Services.Application.getDataSource(mDataSource) : null;
	}

	@Override
	public LayoutDefinition getLayout(String name)
	{
		for (LayoutDefinition layout : mLayouts)
		{
			if (layout.getName().equalsIgnoreCase(name))
				return layout;
		}
		return null;
	}

	/**
	 * The item of the given form items that shows the member named by tag, or null.
	 */
	public LayoutItemDefinition getFormItem(List<LayoutItemDefinition> formItems, String tag)
	{
		for (LayoutItemDefinition item : formItems)
		{
			if (item.getName().equalsIgnoreCase(tag))
				return item;
		}
		return null;
	}
}

/*
 * Holds a structure's name and members, read once from JSON, and answers lookups on them: the
 * members flagged as key, kept in list order, and a member by name regardless of case.
 */
package com.ralvono.base.metadata;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A business component's (or a data source's) members, the key first.
 */
public class StructureDefinition implements Serializable
{
	/**
	 * Built from an empty JSON object, so its name is the empty string that optString gives for a
	 * missing key.
	 */
	public static final StructureDefinition EMPTY = new StructureDefinition(new JSONObject());

	private final String mName;
	/**
	 * The members of the structure's level.
	 */
	public final List<DataItem> Items = new ArrayList<DataItem>();

	StructureDefinition(JSONObject json)
	{
		mName = json.optString("Name");
		for (JSONObject item : Metadata.items(json, "Items"))
			Items.add(new DataItem(item));
	}

	public String getName()
	{
		return mName;
	}

	public List<DataItem> getItems()
	{
		return Items;
	}

	/**
	 * Builds a new list on every call, so changing it leaves Items untouched.
	 */
	public List<DataItem> getKeys()
	{
		List<DataItem> keys = new ArrayList<DataItem>();
		for (DataItem item : Items)
		{
			if (item.isKey())
				keys.add(item);
		}
		return keys;
	}

	/**
	 * The first member whose name matches ignoring case wins; null when none matches.
	 */
	public DataItem getItem(String name)
	{
		for (DataItem item : Items)
		{
			if (item.getName().equalsIgnoreCase(name))
				return item;
		}
		return null;
	}
}

package com.ralvono.base.model;

import com.ralvono.base.metadata.DataItem;
import com.ralvono.base.metadata.StructureDefinition;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A record of a structure: its members' values by name, plus the values of extra members (the
 * variables of the screen that shows it).
 */
public class Entity implements Serializable
{
	private final StructureDefinition mStructure;
	private final HashMap<String, Object> mValues = new HashMap<String, Object>();
	private final ArrayList<DataItem> mExtraMembers = new ArrayList<DataItem>();

	public Entity(StructureDefinition structure)
	{
		mStructure = structure;
	}

	/**
	 * The level whose members the entity holds.
	 */
	public StructureDefinition getLevel()
	{
		return mStructure;
	}

	public Object getProperty(String name)
	{
		return mValues.get(name);
	}

	public void setProperty(String name, Object value)
	{
		mValues.put(name, value);
	}

	/**
	 * The member's value as text, or "" when it has none.
	 */
	public String optStringProperty(String name)
	{
		Object value = mValues.get(name);
		return value != null ? value.toString() : "";
	}

	/**
	 * The definition of a member or extra member, or null when the entity has none of that name.
	 */
	public DataItem getPropertyDefinition(String name)
	{
		DataItem item = mStructure.getItem(name);
		for (int i = 0; item == null && i < mExtraMembers.size(); i++)
		{
			if (mExtraMembers.get(i).getName().equalsIgnoreCase(name))
				item = mExtraMembers.get(i);
		}
		return item;
	}

	public void setExtraMembers(List<DataItem> members)
	{
		mExtraMembers.clear();
		mExtraMembers.addAll(members);
	}

	/**
	 * The values of the key members, in key order.
	 */
	public List<String> getKey()
	{
		List<String> key = new ArrayList<String>();
		for (DataItem item : mStructure.getKeys())
			key.add(optStringProperty(item.getName()));
		return key;
	}
}

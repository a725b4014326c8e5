package com.ralvono.base.metadata;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A dashboard: its caption and its items, each of which opens an object.
 */
public class DashboardDefinition
{
	private final String mName;
	private final String mCaption;
	private final List<Item> mItems = new ArrayList<Item>();

	DashboardDefinition(JSONObject json)
	{
		mName = json.optString("Name");
		mCaption = json.optString("Caption", mName);
		for (JSONObject item : Metadata.items(json, "Items"))
			mItems.add(new Item(item));
	}

	public String getName()
	{
		return mName;
	}

	public String getCaption()
	{
		return mCaption;
	}

	public List<Item> getItems()
	{
		return mItems;
	}

	/**
	 * An item: the data view it opens ("Object"), in a mode (0 for a panel), with the values of its
	 * key.
	 */
	public static class Item
	{
		private final String mCaption;
		private final String mObject;
		private final short mMode;
		private final LinkedHashMap<String, String> mParameters = new LinkedHashMap<String, String>();

		Item(JSONObject json)
		{
			mCaption = json.optString("Caption");
			mObject = json.optString("Object");
			mMode = (short)json.optInt("Mode");
			JSONObject parameters = json.optJSONObject("Parameters");
			for (Iterator<String> keys = parameters != null ? parameters.keys() : null; keys != null && keys.hasNext(); )
			{
				String key = keys.next();
				mParameters.put(key, parameters.optString(key));
			}
		}

		public String getCaption()
		{
			return mCaption;
		}

		public String getObject()
		{
			return mObject;
		}

		public short getMode()
		{
			return mMode;
		}

		/**
		 * The values of the opened object's members (its key), by name.
		 */
		public Map<String, String> getParameters()
		{
			return mParameters;
		}
	}
}

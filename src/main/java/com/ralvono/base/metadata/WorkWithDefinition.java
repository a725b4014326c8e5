package com.ralvono.base.metadata;

import org.json.JSONObject;

/**
 * A work-with object of a business component: its detail.
 */
public class WorkWithDefinition
{
	private final String mName;
	private final DetailDefinition mDetail;

	WorkWithDefinition(JSONObject json)
	{
		mName = json.optString("Name");
		mDetail = new DetailDefinition(this, json.optJSONObject("Detail"));
	}

	public String getName()
	{
		return mName;
	}

	public DetailDefinition getDetail()
	{
		return mDetail;
	}
}

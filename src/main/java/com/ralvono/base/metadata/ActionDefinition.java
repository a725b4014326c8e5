package com.ralvono.base.metadata;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An action of a layout: its caption and the commands it runs in order. A command has a "Type"
 * (Save, Cancel, Call, Refresh, SetProperty) and the members that its type reads.
 */
public class ActionDefinition
{
	private final String mName;
	private final String mCaption;
	private final List<JSONObject> mCommands = new ArrayList<JSONObject>();

	public ActionDefinition(JSONObject json)
	{
		mName = json.optString("Name");
		mCaption = json.optString("Caption", mName);
		mCommands.addAll(Metadata.items(json, "Commands"));
	}

	public String getName()
	{
		return mName;
	}

	public String getCaption()
	{
		return mCaption;
	}

	public List<JSONObject> getCommands()
	{
		return mCommands;
	}
}

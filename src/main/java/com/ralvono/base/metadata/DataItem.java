package com.ralvono.base.metadata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A member of a structure: an attribute, or a variable of a section.
 */
public class DataItem implements Serializable
{
	private final String mName;
	private final String mCaption;
	private final String mType;
	private final String mControlType;
	private final boolean mIsKey;
	private final boolean mIsVariable;
	private final int mMaximumUploadSizeMode;
	private final LinkedHashMap<String, String> mEnumValues = new LinkedHashMap<String, String>();

	DataItem(JSONObject json)
	{
		mName = json.optString("Name");
		mCaption = json.optString("Caption", mName);
		mType = json.optString("Type", "character");
		mControlType = json.optString("ControlType", "Edit");
		mIsKey = json.optBoolean("Key");
		mIsVariable = json.optBoolean("Variable");
		mMaximumUploadSizeMode = json.optInt("MaximumUploadSizeMode", 1);
		JSONArray values = json.optJSONArray("Values");
		for (int i = 0; values != null && i < values.length(); i++)
			mEnumValues.put(values.optJSONArray(i).optString(0), values.optJSONArray(i).optString(1));
	}

	public String getName()
	{
		return mName;
	}

	public String getCaption()
	{
		return mCaption;
	}

	/**
	 * "numeric", "character", "date", "image", "video", "audio" or "geolocation".
	 */
	public String getType()
	{
		return mType;
	}

	public String getControlType()
	{
		return mControlType;
	}

	public boolean isKey()
	{
		return mIsKey;
	}

	public boolean isVariable()
	{
		return mIsVariable;
	}

	public int getMaximumUploadSizeMode()
	{
		return mMaximumUploadSizeMode;
	}

	/**
	 * The enumerated values of the member, value to description, in their order; empty when it has
	 * none.
	 */
	public Map<String, String> getEnumValues()
	{
		return mEnumValues;
	}
}

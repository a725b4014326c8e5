package com.ralvono.base.metadata.settings;

import org.json.JSONObject;

/**
 * The largest picture, in pixels, that an upload size mode sends; 0 keeps the picture's size.
 */
public class UploadSizeDefinition
{
	private final int mMode;
	private final int mMaxWidth;
	private final int mMaxHeight;

	UploadSizeDefinition(JSONObject json)
	{
		mMode = json.optInt("Mode");
		mMaxWidth = json.optInt("MaxWidth");
		mMaxHeight = json.optInt("MaxHeight");
	}

	public int getMode()
	{
		return mMode;
	}

	public int getMaxWidth()
	{
		return mMaxWidth;
	}

	public int getMaxHeight()
	{
		return mMaxHeight;
	}
}

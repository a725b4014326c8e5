package com.ralvono.base.metadata.settings;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the work-with pattern: the upload sizes.
 */
public class WorkWithSettings
{
	private final List<UploadSizeDefinition> mUploadSizes = new ArrayList<UploadSizeDefinition>();

	public WorkWithSettings(JSONObject json)
	{
		JSONArray sizes = json.optJSONArray("UploadSizes");
		for (int i = 0; sizes != null && i < sizes.length(); i++)
			mUploadSizes.add(new UploadSizeDefinition(sizes.optJSONObject(i)));
	}

	/**
	 * The upload size of the given mode, or null.
	 */
	public UploadSizeDefinition getUploadSize(int mode)
	{
		for (UploadSizeDefinition size : mUploadSizes)
		{
			if (size.getMode() == mode)
				return size;
		}
		return null;
	}
}

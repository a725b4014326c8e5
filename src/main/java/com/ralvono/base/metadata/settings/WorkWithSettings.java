package com.ralvono.base.metadata.settings;

import com.ralvono.base.metadata.Metadata;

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
		for (JSONObject size : Metadata.items(json, "UploadSizes"))
			mUploadSizes.add(new UploadSizeDefinition(size));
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

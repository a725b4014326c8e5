package com.genexus;

import java.io.File;

public class Preferences
{
	private static final Preferences defaultPreferences = new Preferences();

	public static Preferences getDefaultPreferences()
	{
		return defaultPreferences;
	}

	/**
	 * Binaries are kept in the "PrivateTempStorage" folder of the app's data folder.
	 */
	public String getBLOB_PATH()
	{
		return ModelContext.getModelContext().getHttpContext().getDefaultPath() + File.separator + "PrivateTempStorage";
	}
}

package com.ralvono.common;

import com.ralvono.base.services.AndroidContext;

import java.io.File;

public class StorageHelper
{
	/**
	 * A new file, not there yet, for media that a camera or recorder captures.
	 */
	public static File getNewCameraFile(String extension)
	{
		File folder = new File(AndroidContext.ApplicationContext.getContext().getExternalFilesDir(null), "Camera");
		folder.mkdirs();
		return new File(folder, "Media_" + System.currentTimeMillis() + "_" + System.nanoTime() + extension);
	}

	/**
	 * Whether the name is a file of this device (a path or a file URI), not a URL.
	 */
	public static boolean isLocalFile(String name)
	{
		return !name.contains("://") || name.startsWith("file://");
	}
}

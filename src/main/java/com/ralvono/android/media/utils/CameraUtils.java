package com.ralvono.android.media.utils;

import android.content.Context;
import android.net.Uri;

import com.ralvono.base.services.Services;

import java.io.File;

public class CameraUtils
{
	/**
	 * Whether capture programs save where EXTRA_OUTPUT says: they do on every Android version this
	 * app runs on (8.0 and later).
	 */
	public static boolean supportsExtraOutput()
	{
		return true;
	}

	/**
	 * Moves the media that a capture program saved elsewhere (a file path or file URI) to target.
	 */
	public static void moveMediaFileFromGallery(Context context, Uri source, File target)
	{
		File file = new File(source.getPath());
		try
		{
			if (target.exists())
				target.delete();
			org.apache.commons.io.FileUtils.moveFile(file, target);
		}
		catch (Exception e)
		{
			Services.Log.Error("Could not move " + file + " to " + target, e);
		}
	}
}

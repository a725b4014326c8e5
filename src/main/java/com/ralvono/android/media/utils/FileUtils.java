package com.ralvono.android.media.utils;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.genexus.GXutil;
import com.ralvono.base.services.Services;
import com.ralvono.common.StorageHelper;

import java.io.File;
import java.io.InputStream;

public class FileUtils
{
	/**
	 * The file path of a content URI: a copy of the content in a new local file of the app, named
	 * with the extension of the content's type (else of the URI); null when it cannot be read.
	 */
	public static String getPath(Context context, Uri uri)
	{
		try (InputStream input = context.getContentResolver().openInputStream(uri))
		{
			String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
			File copy = StorageHelper.getNewCameraFile(extension != null ? "." + extension : getExtension(uri.getLastPathSegment()));
			org.apache.commons.io.FileUtils.copyInputStreamToFile(input, copy);
			return copy.getAbsolutePath();
		}
		catch (Exception e)
		{
			Services.Log.Error("Could not read " + uri, e);
			return null;
		}
	}

	/**
	 * The extension of the file's name, with its dot (".jpg"); "" when it has none.
	 */
	public static String getExtension(String path)
	{
		String type = path != null ? GXutil.getFileType(path) : "";
		return type.isEmpty() ? "" : "." + type;
	}
}

package com.ralvono.android.media.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralvono.base.services.Services;
import com.ralvono.common.StorageHelper;

import java.io.File;
import java.io.InputStream;

public class FileUtils
{
	/**
	 * The file path of a content URI: the media store's file when it tells one, else a copy of the
	 * content in a new local file; null when the content cannot be read.
	 */
	public static String getPath(Context context, Uri uri)
	{
		try (Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null))
		{
			if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.MediaColumns.DATA) >= 0 && cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)) != null)
				return cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
		}
		catch (Exception e)
		{
			Services.Log.debug("No file path for " + uri + ": " + e);
		}
		try (InputStream input = context.getContentResolver().openInputStream(uri))
		{
			File copy = StorageHelper.getNewCameraFile(getExtension(uri.getLastPathSegment()));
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
		String name = path != null ? new File(path).getName() : "";
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}
}

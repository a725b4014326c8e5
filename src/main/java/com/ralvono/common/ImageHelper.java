package com.ralvono.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvono.base.metadata.settings.UploadSizeDefinition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper
{
	/**
	 * Scales the picture at path down (never up) to fit the upload size, in place, and returns its
	 * bytes; null when the file is no picture.
	 */
	public static byte[] resizeImageIfNecessary(File file, String path, UploadSizeDefinition uploadSize) throws IOException
	{
		Bitmap picture = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (picture == null)
			return null;
		float scale = 1f;
		if (uploadSize != null && uploadSize.getMaxWidth() > 0 && uploadSize.getMaxHeight() > 0)
			scale = Math.min(1f, Math.min(uploadSize.getMaxWidth() / (float)picture.getWidth(), uploadSize.getMaxHeight() / (float)picture.getHeight()));
		if (scale < 1f)
		{
			picture = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)), Math.max(1, Math.round(picture.getHeight() * scale)), true);
			try (FileOutputStream output = new FileOutputStream(path))
			{
				picture.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, output);
			}
		}
		return TrnHelper.fileToByteArray(path);
	}
}

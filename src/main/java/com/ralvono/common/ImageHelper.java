package com.ralvono.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvono.base.metadata.settings.UploadSizeDefinition;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageHelper
{
	/**
	 * The picture as JPEG bytes, scaled down (never up) to fit the upload size; null when the file
	 * is no picture.
	 */
	public static byte[] resizeImageIfNecessary(File file, String path, UploadSizeDefinition uploadSize)
	{
		Bitmap picture = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (picture == null)
			return null;
		float scale = 1f;
		if (uploadSize != null && uploadSize.getMaxWidth() > 0 && uploadSize.getMaxHeight() > 0)
			scale = Math.min(1f, Math.min(uploadSize.getMaxWidth() / (float)picture.getWidth(), uploadSize.getMaxHeight() / (float)picture.getHeight()));
		if (scale < 1f)
			picture = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)), Math.max(1, Math.round(picture.getHeight() * scale)), true);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		return jpeg.toByteArray();
	}
}

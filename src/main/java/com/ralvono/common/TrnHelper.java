/*
 * Type tests and casts for the image control, enumerated values for a list of edits' combos, and a
 * file's bytes as an array.
 */
package com.ralvono.common;

import android.view.View;

import com.ralvono.controls.GxComboBox;
import com.ralvono.controls.GxImage;
import com.ralvono.controls.IGxEdit;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Helpers of the edit form's controls.
 */
public class TrnHelper
{
	public static boolean isGxImage(View view)
	{
		return view instanceof GxImage;
	}

	public static GxImage getGxImage(View view)
	{
		// Throws ClassCastException when isGxImage would be false, so test first.
		return (GxImage)view;
	}

	/**
	 * Fills each combo with the enumerated values of its member.
	 */
	public static void setEnumCombosData(List<IGxEdit> editables)
	{
		for (IGxEdit edit : editables)
		{
			// Edits of other kinds are skipped.
			if (edit instanceof GxComboBox)
				((GxComboBox)edit).loadValues();
		}
	}

	public static byte[] fileToByteArray(String path) throws IOException
	{
		// A missing or unreadable file throws IOException.
		return FileUtils.readFileToByteArray(new File(path));
	}
}

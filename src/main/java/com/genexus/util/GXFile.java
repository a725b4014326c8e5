/*
 * Wraps a File, giving its absolute path and its name with the last extension removed.
 */
package com.genexus.util;

import com.genexus.GXutil;

import java.io.File;

public class GXFile
{
	private final File file;

	GXFile(File file)
	{
		this.file = file;
	}

	/**
	 * The file's full path.
	 */
	public String getSource()
	{
		return file.getAbsolutePath();
	}

	public String getNameNoExt()
	{
		return GXutil.getFileName(file.getName());
	}
}

package com.genexus;

import java.io.File;
import java.util.Date;

/**
 * The few standard functions that the smart cache and the binary helpers call.
 */
public class GXutil
{
	/**
	 * The current time; the flag (milliseconds or not) makes no difference here.
	 */
	public static Date now(boolean useMilliseconds)
	{
		return new Date();
	}

	/**
	 * The file's name without its folder and without its extension.
	 */
	public static String getFileName(String path)
	{
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * The file's extension without its dot, or "" when it has none.
	 */
	public static String getFileType(String path)
	{
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}

package com.genexus;

import java.util.UUID;

public class GXDbFile
{
	/**
	 * Adds a unique token to the name, so each call gives a new file name: "binary" and "png" give
	 * "binary_&lt;token&gt;.png".
	 */
	public static String addTokenToFileName(String name, String type)
	{
		return name + "_" + UUID.randomUUID().toString().replace("-", "") + "." + type;
	}
}

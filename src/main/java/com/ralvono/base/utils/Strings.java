/*
 * Tests of text: non-blank, and a prefix that ignores case.
 */
package com.ralvono.base.utils;

public class Strings
{
	public static boolean hasValue(String value)
	{
		return value != null && value.trim().length() != 0;
	}

	public static boolean starsWithIgnoreCase(String value, String prefix)
	{
		// A prefix longer than value gives false.
		return value.regionMatches(true, 0, prefix, 0, prefix.length());
	}
}

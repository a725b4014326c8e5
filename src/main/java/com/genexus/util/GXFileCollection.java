/*
 * Holds GXFile items in the order added; package code adds them, and callers read the count and
 * items by 1-based index.
 */
package com.genexus.util;

import java.util.ArrayList;

public class GXFileCollection
{
	private final ArrayList<GXFile> files = new ArrayList<GXFile>();

	void add(GXFile file)
	{
		files.add(file);
	}

	public int getItemCount()
	{
		return files.size();
	}

	/**
	 * Items are indexed from 1.
	 */
	public GXFile item(int index)
	{
		return files.get(index - 1);
	}
}

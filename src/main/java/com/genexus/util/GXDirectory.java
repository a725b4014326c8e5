package com.genexus.util;

import java.io.File;
import java.util.Arrays;

public class GXDirectory
{
	private final File directory;

	public GXDirectory(String path)
	{
		directory = new File(path);
	}

	/**
	 * The directory's files (not its folders), sorted by name; none when it does not exist.
	 */
	public GXFileCollection getFiles()
	{
		GXFileCollection files = new GXFileCollection();
		File[] list = directory.listFiles();
		if (list != null)
		{
			Arrays.sort(list);
			for (File file : list)
			{
				if (file.isFile())
					files.add(new GXFile(file));
			}
		}
		return files;
	}
}

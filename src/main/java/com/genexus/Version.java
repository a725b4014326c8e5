/*
 * Holds the library's name space and version strings; running main prints the version.
 */
package com.genexus;

public class Version
{
	public static final String nameSpace = "Genexus X Evolution 2 Java Applications";
	public static final String version   = "10.2.83191";

	public static final String getFullVersion()
	{
		return version;
	}

	public static void main(String arg[])
	{
		System.out.println("Using GeneXus Standard Classes version " + getFullVersion());
	}

}

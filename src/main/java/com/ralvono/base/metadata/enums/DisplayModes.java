package com.ralvono.base.metadata.enums;

/**
 * The modes a form is opened in.
 */
public class DisplayModes
{
	public static final short VIEW = 0;
	public static final short EDIT = 1;
	public static final short DELETE = 2;
	public static final short INSERT = 3;

	/**
	 * The mode's name, as the messages show it.
	 */
	public static String getString(short mode)
	{
		switch (mode)
		{
			case EDIT: return "Update";
			case DELETE: return "Delete";
			case INSERT: return "Insert";
			default: return "View";
		}
	}
}

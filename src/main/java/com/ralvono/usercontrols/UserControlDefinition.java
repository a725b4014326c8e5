package com.ralvono.usercontrols;

/**
 * A user control: its name in the layouts, the class of its view, and whether the screen scrolls
 * around it.
 */
public class UserControlDefinition
{
	public String Name;
	public String ClassName;
	public boolean IsScrollable;
}

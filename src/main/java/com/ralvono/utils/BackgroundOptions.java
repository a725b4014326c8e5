package com.ralvono.utils;

import com.ralvono.base.metadata.layout.LayoutItemDefinition;

/**
 * How a class's background is applied to a control; every control here takes the default.
 */
public class BackgroundOptions
{
	private static final BackgroundOptions DEFAULT = new BackgroundOptions();

	public static BackgroundOptions defaultFor(LayoutItemDefinition item)
	{
		return DEFAULT;
	}
}

package com.ralvono.base.utils;

import com.ralvono.base.metadata.theme.ThemeClassDefinition;
import com.ralvono.base.services.Services;

public class PlatformHelper
{
	/**
	 * The theme's class of that name, or null.
	 */
	public static ThemeClassDefinition getThemeClass(String name)
	{
		return Strings.hasValue(name) ? Services.Application.getThemeClass(name) : null;
	}
}

package com.ralvono.controls;

import com.ralvono.base.metadata.theme.ThemeClassDefinition;

/**
 * A control that shows a class of the theme.
 */
public interface IGxThemeable
{
	void setThemeClass(ThemeClassDefinition themeClass);
	ThemeClassDefinition getThemeClass();
	void applyClass(ThemeClassDefinition themeClass);
}

/*
 * Keeps one theme class and paints the layout from it. setThemeClass stores the class, then
 * applies it; applyClass only paints, so getThemeClass keeps answering the stored class after
 * applyClass is given another.
 */
package com.ralvono.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ralvono.base.metadata.theme.LayoutBoxMeasures;
import com.ralvono.base.metadata.theme.ThemeClassDefinition;
import com.ralvono.utils.BackgroundOptions;
import com.ralvono.utils.ThemeUtils;

/**
 * A linear layout that shows a class of the theme: its background, border and padding.
 */
public class GxLinearLayout extends LinearLayout implements IGxThemeable
{
	private ThemeClassDefinition mThemeClass;

	public GxLinearLayout(Context context)
	{
		super(context);
	}

	public GxLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void setThemeClass(ThemeClassDefinition themeClass)
	{
		// Stored before painting, so getThemeClass already answers the new class while applyClass
		// runs.
		mThemeClass = themeClass;
		applyClass(themeClass);
	}

	@Override
	public ThemeClassDefinition getThemeClass()
	{
		return mThemeClass;
	}

	@Override
	public void applyClass(ThemeClassDefinition themeClass)
	{
		ThemeUtils.setBackgroundBorderProperties(this, themeClass, BackgroundOptions.defaultFor(null));
		// themeClass must be non-null; a class with no padding leaves the layout's current padding
		// as it was.
		LayoutBoxMeasures padding = themeClass.getPadding();
		if (padding != null)
			setPadding(padding.left, padding.top, padding.right, padding.bottom);
	}
}

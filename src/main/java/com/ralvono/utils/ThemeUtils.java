package com.ralvono.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ralvono.base.metadata.theme.ThemeClassDefinition;

public class ThemeUtils
{
	/**
	 * A colour written #RRGGBB, or #RRGGBBAA with the alpha last; null for no or bad text.
	 */
	public static Integer getColorId(String color)
	{
		if (color == null || !color.matches("#[0-9a-fA-F]{6}([0-9a-fA-F]{2})?"))
			return null;
		int rgb = Integer.parseInt(color.substring(1, 7), 16);
		int alpha = color.length() == 9 ? Integer.parseInt(color.substring(7), 16) : 0xFF;
		return (alpha << 24) | rgb;
	}

	/**
	 * Gives the view the class's background colour and border; a class with neither leaves the
	 * view's background as it is.
	 */
	public static void setBackgroundBorderProperties(View view, ThemeClassDefinition themeClass, BackgroundOptions options)
	{
		Integer background = getColorId(themeClass.getBackgroundColor());
		Integer border = getColorId(themeClass.getBorderColor());
		if (background == null && border == null)
			return;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(background != null ? background : Color.TRANSPARENT);
		if (border != null)
			drawable.setStroke(Math.max(1, themeClass.getBorderWidth()), border);
		view.setBackground(drawable);
	}
}

package com.ralvono.android;

import com.ralvono.base.services.AndroidContext;

public class ResourceManager
{
	/**
	 * The app's drawable of that name (resource names are in lower case), or 0 when it has none.
	 */
	public static int getContentDrawableFor(String name)
	{
		android.content.Context context = AndroidContext.ApplicationContext.getContext();
		return context.getResources().getIdentifier(name.toLowerCase(), "drawable", context.getPackageName());
	}
}

/*
 * Window sizes in pixels from the activity's display metrics. The height leaves room for a 48 dp
 * application bar.
 */
package com.ralvono.adapters;

import android.app.Activity;

import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.base.services.Services;

public class AdaptersHelper
{
	public static int getWindowWidth(Activity activity)
	{
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * The window's height, less the application bar's when the layout shows it.
	 */
	public static int getWindowHeight(Activity activity, LayoutDefinition layout)
	{
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		// A null layout counts as showing the bar. For example, if dipsToPixels(48) gives 96, a
		// height of 1920 becomes 1824.
		if (layout == null || layout.getShowApplicationBar())
			height -= Services.Device.dipsToPixels(48);
		return height;
	}
}

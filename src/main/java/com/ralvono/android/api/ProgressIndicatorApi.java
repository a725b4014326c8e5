package com.ralvono.android.api;

import android.app.Activity;

/**
 * The progress indicator that actions show over a screen.
 */
public class ProgressIndicatorApi
{
	/**
	 * Whether an action shows its progress indicator over the screen; no action of this app does,
	 * so the screen shows its own.
	 */
	public static boolean isShowing(Activity activity)
	{
		return false;
	}
}

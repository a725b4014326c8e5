package com.ralvono.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.ralvono.R;
import com.ralvono.base.metadata.enums.Orientation;
import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.base.metadata.theme.ThemeClassDefinition;
import com.ralvono.base.utils.PlatformHelper;
import com.ralvono.utils.BackgroundOptions;
import com.ralvono.utils.ThemeUtils;

/**
 * What every screen of the framework does at each step of its life.
 */
public class ActivityHelper
{
	/**
	 * The request code of the objects that actions call for a result.
	 */
	public static final int ACTION_REQUEST = 10;
	/**
	 * The theme class of a screen's background.
	 */
	private static final String FORM_CLASS = "Form";

	/**
	 * Nothing of this app needs to be set before a screen's onCreate.
	 */
	public static void onBeforeCreate(Activity activity) { }
	/**
	 * Nothing of this app needs to be set after a screen's base onCreate.
	 */
	public static void initialize(Activity activity) { }
	/**
	 * Nothing of this app is held while a screen is paused or after it is gone.
	 */
	public static void onPause(Activity activity) { }
	public static void onDestroy(Activity activity) { }

	/**
	 * Whether the screen goes on resuming: always, in this app.
	 */
	public static boolean onResume(Activity activity)
	{
		return true;
	}

	public static void onNewIntent(Activity activity, Intent intent)
	{
		activity.setIntent(intent);
	}

	public static boolean isActionRequest(int requestCode)
	{
		return requestCode == ACTION_REQUEST;
	}

	public static void setOrientation(Activity activity, Orientation orientation)
	{
		activity.setRequestedOrientation(orientation == Orientation.LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void removeApplicationBar(Activity activity)
	{
		((SherlockActivity)activity).getSupportActionBar().hide();
	}

	/**
	 * Gives the screen the background of the theme's Form class.
	 */
	public static void applyStyle(Activity activity, LayoutDefinition layout)
	{
		ThemeClassDefinition form = PlatformHelper.getThemeClass(FORM_CLASS);
		if (form != null)
			ThemeUtils.setBackgroundBorderProperties(activity.findViewById(android.R.id.content), form, BackgroundOptions.defaultFor(null));
	}

	/**
	 * The view a screen shows when the app has no definition for it.
	 */
	public static View getInvalidMetadataMessage(Activity activity)
	{
		TextView message = new TextView(activity);
		message.setText(R.string.GXM_InvalidMetadata);
		return message;
	}
}

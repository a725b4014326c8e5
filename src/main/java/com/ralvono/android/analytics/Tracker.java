package com.ralvono.android.analytics;

import android.app.Activity;

import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.base.services.Services;

/**
 * Stand-in for the analytics service, which is not rebuilt here: it only logs what it would track.
 */
public class Tracker
{
	public static class ActivityTracker
	{
		private final Activity mActivity;

		public ActivityTracker(Activity activity)
		{
			mActivity = activity;
		}

		public void onStart(IDataViewDefinition definition)
		{
			Services.Log.debug("Tracker", "start " + mActivity.getClass().getSimpleName() + " " + (definition != null ? definition.getName() : ""));
		}

		public void onStop()
		{
			Services.Log.debug("Tracker", "stop " + mActivity.getClass().getSimpleName());
		}
	}
}

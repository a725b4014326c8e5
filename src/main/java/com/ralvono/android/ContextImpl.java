package com.ralvono.android;

import android.content.Context;

/**
 * The framework's view of the Android application context.
 */
public class ContextImpl
{
	private final Context mContext;

	public ContextImpl(Context context)
	{
		mContext = context;
	}

	public Context getContext()
	{
		return mContext;
	}

	/**
	 * The app's private data folder.
	 */
	public String getDataDir()
	{
		return mContext.getFilesDir().getAbsolutePath();
	}
}

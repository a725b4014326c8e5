package com.ralvono.base.metadata.enums;

import android.content.Intent;

import com.ralvono.base.metadata.IDataViewDefinition;

/**
 * Whether a data view works against the application server (Online) or local data.
 */
public enum Connectivity
{
	Online;

	/**
	 * This app has no offline objects, so every view works online.
	 */
	public static Connectivity getConnectivitySupport(Intent intent, IDataViewDefinition definition)
	{
		return Online;
	}
}

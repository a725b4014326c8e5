package com.ralvono.base.services;

import com.ralvono.android.ContextImpl;

public class AndroidContext
{
	/**
	 * Set by the application once its base start has run.
	 */
	public static ContextImpl ApplicationContext;
}

/*
 * Gives one shared context whose HTTP context reports the app's data folder as its default path.
 */
package com.genexus;

import com.ralvono.base.services.AndroidContext;

public class ModelContext
{
	/**
	 * Created once when the class loads and returned by every getModelContext call.
	 */
	private static final ModelContext modelContext = new ModelContext();
	private final HttpContext httpContext = new HttpContext();

	public static ModelContext getModelContext()
	{
		return modelContext;
	}

	public HttpContext getHttpContext()
	{
		return httpContext;
	}

	public static class HttpContext
	{
		/**
		 * The app's data folder, so AndroidContext.ApplicationContext must be set first.
		 */
		public String getDefaultPath()
		{
			return AndroidContext.ApplicationContext.getDataDir();
		}
	}
}

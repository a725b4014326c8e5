package com.ralvono.controllers;

import java.util.concurrent.atomic.AtomicInteger;

public class DataViewController
{
	private static final AtomicInteger sLastSessionId = new AtomicInteger();

	/**
	 * A new id for a data view's session with the server, different at each call.
	 */
	public static int createSessionId()
	{
		return sLastSessionId.incrementAndGet();
	}
}

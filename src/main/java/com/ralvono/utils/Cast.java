package com.ralvono.utils;

public class Cast
{
	/**
	 * The object as the given type, or null when it is not one.
	 */
	public static <T> T as(Class<T> type, Object object)
	{
		return type.isInstance(object) ? type.cast(object) : null;
	}
}

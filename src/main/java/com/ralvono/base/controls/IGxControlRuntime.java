package com.ralvono.base.controls;

import java.util.List;

/**
 * A control whose properties and methods actions use at run time.
 */
public interface IGxControlRuntime
{
	void setProperty(String name, Object value);
	Object getProperty(String name);
	void runMethod(String methodName, List parameters);
}

package com.ralvono.ui.navigation;

/**
 * How an object is called: for now, the target it is shown in.
 */
public class CallOptions
{
	private String mTargetName;

	public String getTargetName()
	{
		return mTargetName;
	}

	public void setTargetName(String targetName)
	{
		mTargetName = targetName;
	}
}

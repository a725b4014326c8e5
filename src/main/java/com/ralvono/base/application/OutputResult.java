package com.ralvono.base.application;

/**
 * The result of a call to the server: ok, possibly with a warning, or an error.
 */
public class OutputResult
{
	private final boolean mIsOk;
	private final String mErrorText;
	private final String mWarningText;

	private OutputResult(boolean isOk, String errorText, String warningText)
	{
		mIsOk = isOk;
		mErrorText = errorText;
		mWarningText = warningText;
	}

	public static OutputResult ok(String warningText)
	{
		return new OutputResult(true, "", warningText);
	}

	public static OutputResult error(String text)
	{
		return new OutputResult(false, text, "");
	}

	public boolean isOk()
	{
		return mIsOk;
	}

	public String getErrorText()
	{
		return mErrorText;
	}

	public String getWarningText()
	{
		return mWarningText;
	}
}

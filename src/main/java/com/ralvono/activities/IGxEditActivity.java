package com.ralvono.activities;

/**
 * A screen that edits a record: the commands that actions run on it.
 */
public interface IGxEditActivity
{
	void setReturnResult();
	void runSaveAction(boolean isReturnImplicit);
	void runCancelAction();
	void refreshData(boolean keepPosition);
	void setIsDirty(boolean dirty);
	boolean getIsDirty();
}

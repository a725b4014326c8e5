package com.ralvono.controls;

import android.content.Intent;

/**
 * A control that edits a member: tag is the member's name, value its text.
 */
public interface IGxEdit
{
	String getGx_Tag();
	String getGx_Value();
	void setGx_Value(String value);

	/**
	 * Takes the value from another program's result.
	 */
	void setValueFromIntent(Intent data);
}

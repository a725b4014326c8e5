/*
 * A button built from one action, whose caption becomes its text.
 */
package com.ralvono.controls;

import android.content.Context;
import android.widget.Button;

import com.ralvono.base.metadata.ActionDefinition;

/**
 * A button that runs an action.
 */
public class GxButton extends Button implements IGxActionControl
{
	private final ActionDefinition mAction;

	public GxButton(Context context, ActionDefinition action)
	{
		super(context);
		mAction = action;
		// Set once here, so a later caption change in the definition won't show.
		setText(action.getCaption());
	}

	@Override
	public ActionDefinition getAction()
	{
		return mAction;
	}
}

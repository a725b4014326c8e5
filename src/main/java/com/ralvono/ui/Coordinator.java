package com.ralvono.ui;

import android.view.View;

import com.ralvono.activities.IGxActivity;
import com.ralvono.base.metadata.ActionDefinition;
import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.controls.IGxEdit;

/**
 * Told of the changes of a layout's controls: it runs the control's ControlValueChanged action
 * ("Control.ControlValueChanged") when the layout has one.
 */
public class Coordinator
{
	private final IGxActivity mActivity;
	private final LayoutDefinition mLayout;

	public Coordinator(IGxActivity activity, LayoutDefinition layout)
	{
		mActivity = activity;
		mLayout = layout;
	}

	public void onValueChanged(IGxEdit control, boolean fireControlValueChanged)
	{
		if (!fireControlValueChanged)
			return;
		for (ActionDefinition action : mLayout.getActions())
		{
			if (action.getName().equalsIgnoreCase(control.getGx_Tag() + ".ControlValueChanged"))
				mActivity.getActiveDataViews().iterator().next().runAction(action, new Anchor((View)control));
		}
	}
}

package com.ralvono.fragments;

import com.ralvono.actions.UIContext;
import com.ralvono.base.metadata.enums.DisplayModes;
import com.ralvono.base.model.Entity;
import com.ralvono.base.services.Services;
import com.ralvono.common.IntentHelper;

public class LayoutFragment
{
	/**
	 * The member of a loaded entity that names the data view to go to instead.
	 */
	public static final String REDIRECT = "Redirect";

	/**
	 * When the entity names a data view to go to, opens it in place of the screen; false when it
	 * names none.
	 */
	public static boolean redirect(UIContext context, Entity entity)
	{
		String target = entity != null ? entity.optStringProperty(REDIRECT) : "";
		if (!Services.Strings.hasValue(target))
			return false;
		context.getActivity().startActivity(IntentHelper.createIntent(context.getActivity(), target, DisplayModes.VIEW, null));
		context.getActivity().finish();
		return true;
	}
}

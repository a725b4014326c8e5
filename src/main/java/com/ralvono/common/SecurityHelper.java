package com.ralvono.common;

import com.ralvono.actions.UIContext;
import com.ralvono.application.MyApplication;
import com.ralvono.base.metadata.GenexusApplication;
import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.base.metadata.enums.DisplayModes;
import com.ralvono.base.services.Services;

public class SecurityHelper
{
	/**
	 * The preference that holds the signed-in user's access token.
	 */
	public static final String ACCESS_TOKEN = "AccessToken";

	/**
	 * In a secure app with no signed-in user, opens the app's login object and answers true;
	 * otherwise false.
	 */
	public static boolean callLoginIfNecessary(UIContext context, IDataViewDefinition definition)
	{
		GenexusApplication app = Services.Application.getApp();
		if (!app.isSecure() || Services.Strings.hasValue(MyApplication.getInstance().getStringPreference(ACCESS_TOKEN)))
			return false;
		context.getActivity().startActivity(IntentHelper.createIntent(context.getActivity(), app.getLoginObject(), DisplayModes.VIEW, null));
		return true;
	}
}

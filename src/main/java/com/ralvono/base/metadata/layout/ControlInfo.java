package com.ralvono.base.metadata.layout;

import com.ralvono.base.services.Services;

import org.json.JSONObject;

/**
 * The properties that a layout item gives its control, by name (a user control's are prefixed
 * with "@" and its name).
 */
public class ControlInfo
{
	private final JSONObject mProperties;

	ControlInfo(JSONObject properties)
	{
		mProperties = properties != null ? properties : new JSONObject();
	}

	/**
	 * The property's text, or "" when it is not set.
	 */
	public String optStringProperty(String name)
	{
		return mProperties.optString(name);
	}

	/**
	 * True when the property is set to true (in any case).
	 */
	public boolean optBooleanProperty(String name)
	{
		return Boolean.parseBoolean(optStringProperty(name));
	}

	public String getTranslatedProperty(String name)
	{
		return Services.Resources.getTranslation(optStringProperty(name));
	}
}

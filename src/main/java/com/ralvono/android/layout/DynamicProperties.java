/*
 * Reads an entity's property-change list once, in get, and applies it by name to the controls that
 * a UI context finds.
 */
package com.ralvono.android.layout;

import android.view.View;

import com.ralvono.actions.UIContext;
import com.ralvono.base.controls.IGxControlRuntime;
import com.ralvono.base.model.Entity;
import com.ralvono.base.services.Services;

import org.json.JSONArray;

/**
 * The control property changes that an entity carries (its member "gxdynprop": a JSON array of
 * [control, property, value]), applied to the screen's controls.
 */
public class DynamicProperties
{
	public static final String MEMBER = "gxdynprop";
	private final String mProperties;

	private DynamicProperties(String properties)
	{
		mProperties = properties;
	}

	public static DynamicProperties get(Entity entity)
	{
		return new DynamicProperties(entity.optStringProperty(MEMBER));
	}

	public void apply(UIContext context)
	{
		// A missing or empty member means there is nothing to change.
		if (!Services.Strings.hasValue(mProperties))
			return;
		try
		{
			JSONArray changes = new JSONArray(mProperties);
			for (int i = 0; i < changes.length(); i++)
			{
				JSONArray change = changes.getJSONArray(i);
				View control = context.findControl(change.getString(0));
				String property = change.getString(1);
				String value = change.getString(2);
				// Runtime controls take any property as a string. Other views honour only Visible
				// and Enabled, case-insensitively, and anything else is skipped. Visible false
				// gives GONE, so the view takes no space.
				if (control instanceof IGxControlRuntime)
					((IGxControlRuntime)control).setProperty(property, value);
				else if (control != null && property.equalsIgnoreCase("Visible"))
					control.setVisibility(Boolean.parseBoolean(value) ? View.VISIBLE : View.GONE);
				else if (control != null && property.equalsIgnoreCase("Enabled"))
					control.setEnabled(Boolean.parseBoolean(value));
			}
		}
		catch (Exception e)
		{
			// One bad entry ends the loop: changes before it stay applied, and those after it are
			// not made.
			Services.Log.Error("Could not apply the dynamic properties " + mProperties, e);
		}
	}
}

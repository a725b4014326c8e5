package com.ralvono.usercontrols;

import android.content.Context;
import android.view.View;

import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.services.Services;

import java.util.HashMap;

/**
 * The user controls registered by the app, by name, and the creation of their views.
 */
public class UcFactory
{
	private static final HashMap<String, UserControlDefinition> sControls = new HashMap<String, UserControlDefinition>();

	public static void addControl(String name, UserControlDefinition definition)
	{
		sControls.put(name, definition);
	}

	public static UserControlDefinition getControl(String name)
	{
		return sControls.get(name);
	}

	/**
	 * The view of the user control that the layout item names, made with its (Context,
	 * LayoutItemDefinition) constructor; null, and logged, when no control of that name is
	 * registered or its class is not in the program.
	 */
	public static View createControl(Context context, LayoutItemDefinition item)
	{
		UserControlDefinition definition = sControls.get(item.getControlType());
		if (definition == null)
		{
			Services.Log.debug("UcFactory", "No user control is registered as " + item.getControlType());
			return null;
		}
		try
		{
			Class<?> viewClass = Class.forName(definition.ClassName);
			return (View)viewClass.getConstructor(Context.class, LayoutItemDefinition.class).newInstance(context, item);
		}
		catch (ClassNotFoundException e)
		{
			Services.Log.debug("UcFactory", "User control " + definition.Name + ": its class " + definition.ClassName + " is not in this program");
		}
		catch (Exception e)
		{
			Services.Log.Error("UcFactory", "User control " + definition.Name + " could not be created", e);
		}
		return null;
	}
}

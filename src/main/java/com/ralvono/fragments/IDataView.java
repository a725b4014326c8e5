package com.ralvono.fragments;

import com.ralvono.actions.UIContext;
import com.ralvono.base.metadata.ActionDefinition;
import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.base.model.Entity;
import com.ralvono.controllers.IDataViewController;
import com.ralvono.ui.Anchor;

/**
 * A view of data on a screen: what it shows, in which mode and layout, and its actions.
 */
public interface IDataView
{
	IDataViewDefinition getDefinition();
	short getMode();
	LayoutDefinition getLayout();
	Entity getContextEntity();
	boolean isActive();
	void setActive(boolean value);
	boolean isDataReady();
	UIContext getUIContext();
	void runAction(ActionDefinition action, Anchor anchor);
	IDataViewController getController();
}

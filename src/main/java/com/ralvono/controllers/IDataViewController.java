/*
 * Declares a controller's reach up to its ActivityController and down to its data sources, walked
 * in full or taken one at a time by integer level. It also declares the calls through which a
 * fragment, a bound view, an action or a selected entity reaches the controller.
 */
package com.ralvono.controllers;

import com.ralvono.actions.UIContext;
import com.ralvono.activities.ActivityController;
import com.ralvono.base.metadata.ActionDefinition;
import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.base.model.Entity;
import com.ralvono.fragments.IDataView;

import java.util.List;

/**
 * The controller of a data view: its model, data sources and parameters, and its actions.
 */
public interface IDataViewController
{
	ActivityController getParent();
	DataViewModel getModel();
	Iterable<IDataSourceController> getDataSources();
	IDataSourceController getDataSource(int level);
	IDataViewDefinition getDefinition();
	List<String> getParameters();
	void onFragmentStart(IDataView dataView);
	void attachDataController(IDataSourceBoundView view);
	void runAction(UIContext context, ActionDefinition action, Entity selected);
	boolean handleSelection(Entity selected);
}

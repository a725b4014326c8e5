package com.ralvono.activities;

import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.fragments.IDataView;

/**
 * A screen of the framework: the definition it shows, its model and controller, and its views.
 */
public interface IGxActivity
{
	IDataViewDefinition getMainDefinition();
	ActivityModel getModel();
	ActivityController getController();
	Iterable<IDataView> getActiveDataViews();
}

package com.ralvono.base.metadata;

import com.ralvono.base.metadata.layout.LayoutDefinition;

/**
 * What a screen shows: a section of a work-with object, or a panel.
 */
public interface IDataViewDefinition
{
	String getName();
	LayoutDefinition getLayout(String name);
	DataSourceDefinition getMainDataSource();
}

package com.ralvono.controllers;

import com.ralvono.base.metadata.IDataViewDefinition;

/**
 * The model of a data view: the definition it shows.
 */
public class DataViewModel
{
	private final IDataViewDefinition mDefinition;

	public DataViewModel(IDataViewDefinition definition)
	{
		mDefinition = definition;
	}

	public IDataViewDefinition getDefinition()
	{
		return mDefinition;
	}
}

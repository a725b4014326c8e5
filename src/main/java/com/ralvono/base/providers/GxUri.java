package com.ralvono.base.providers;

import com.ralvono.base.metadata.DataSourceDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * What to ask a data source for: its records, or the one whose key is the parameters.
 */
public class GxUri
{
	private final DataSourceDefinition mDataSource;
	private List<String> mParameters = new ArrayList<String>();

	public GxUri(DataSourceDefinition dataSource)
	{
		mDataSource = dataSource;
	}

	public GxUri setParameters(List<String> parameters)
	{
		mParameters = parameters != null ? parameters : new ArrayList<String>();
		return this;
	}

	public DataSourceDefinition getDataSource()
	{
		return mDataSource;
	}

	public List<String> getParameters()
	{
		return mParameters;
	}
}

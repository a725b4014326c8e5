package com.ralvono.base.metadata;

/**
 * A data source that the server answers: the records of a structure, filtered by its key when
 * parameters are given.
 */
public class DataSourceDefinition
{
	private final String mName;
	private final StructureDefinition mStructure;

	DataSourceDefinition(String name, StructureDefinition structure)
	{
		mName = name;
		mStructure = structure;
	}

	public String getName()
	{
		return mName;
	}

	public StructureDefinition getStructure()
	{
		return mStructure;
	}
}

package com.ralvono.activities;

import com.ralvono.controllers.DataViewModel;

/**
 * The model of a screen: the model of its main data view.
 */
public class ActivityModel
{
	private final DataViewModel mMain;

	public ActivityModel(DataViewModel main)
	{
		mMain = main;
	}

	public DataViewModel getMain()
	{
		return mMain;
	}
}

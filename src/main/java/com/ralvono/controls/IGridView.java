package com.ralvono.controls;

import com.ralvono.controllers.ViewData;

/**
 * A grid: it shows the rows of its data source.
 */
public interface IGridView
{
	/**
	 * Told of the grid's events.
	 */
	interface GridEventsListener
	{
	}

	void addListener(GridEventsListener listener);
	void update(ViewData viewData);
}

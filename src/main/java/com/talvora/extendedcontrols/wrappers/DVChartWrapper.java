/*
 * Makes the chart view usable as a grid view, passing the context and layout definition straight
 * to the chart view.
 */
package com.talvora.extendedcontrols.wrappers;

import android.content.Context;

import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.controls.IGridView;
import com.talvora.extendedcontrols.norvania.DVChartView;

public abstract class DVChartWrapper extends DVChartView implements IGridView
{
	public DVChartWrapper(Context context, LayoutItemDefinition definition)
	{
		super(context, definition);
	}

	/**
	 * Grid events are ignored; a registered listener is discarded.
	 */
	@Override
	public void addListener(GridEventsListener listener) {}
}

/*
 * Concrete chart control that adds nothing to the wrapper; it only forwards the context and layout
 * definition.
 */
package com.talvora.extendedcontrols.wrappers;

import android.content.Context;

import com.ralvono.base.metadata.layout.LayoutItemDefinition;

public class NorvaNiaChartView extends DVChartWrapper
{
	public NorvaNiaChartView(Context context, LayoutItemDefinition definition)
	{
		super(context, definition);
	}
}

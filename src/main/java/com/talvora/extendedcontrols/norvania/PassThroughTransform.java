/*
 * Chart data handler that changes nothing: the dataset is returned as given, categories are the
 * stored labels, and both finalize steps are empty.
 */
package com.talvora.extendedcontrols.norvania;

import java.util.List;

final class PassThroughTransform  extends BaseChartControl
{

	public PassThroughTransform()
	{

	}
	
	@Override
	protected final GraphicDataset processDataset(GraphicDataset input)
	{
		return input;
	}
	
	@Override
	protected final List<String> getCategories()
	{
		return this.categoryLabels;
	}

	@Override
	protected final void finalizeSeries()
	{
		
	}
	
	@Override
	protected final void finalizeScale()
	{
		
	}
}

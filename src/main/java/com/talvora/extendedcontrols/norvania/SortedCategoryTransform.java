/*
 * Chart data handler for charts whose categories are integers. processDataset expands each series
 * between each pair of neighbouring categories, filling the positions from createRange with values
 * from interpolate. finalizeSeries parses the category labels into categoryValues and must run
 * before finalizeScale, which reads that array and sorts it ascending, carrying the series values
 * along. getCategories then reports the sorted numbers as strings.
 */
package com.talvora.extendedcontrols.norvania;

import java.util.ArrayList;
import java.util.List;

final class SortedCategoryTransform extends BaseChartControl
{
	/**
	 * Integer forms of categoryLabels, with non-numeric labels stored as 0; null until
	 * finalizeSeries runs.
	 */
	private int[] categoryValues;
	
	public SortedCategoryTransform()
	{

	}
	
	@Override
	protected final GraphicDataset processDataset(GraphicDataset input)
	{
		GraphicDataset result = new GraphicDataset();
		
		ArrayList<List<Integer>> CategoryIntervals = new ArrayList<List<Integer>>();

		// Each pair of neighbouring categories forms one interval; a category that is not an
		// integer makes parseInt throw NumberFormatException out of this method.
		for (int i = 0; i < input.categories.size() - 1; i++)
		{
			List<Integer> interval = new ArrayList <Integer>();
			interval.add(Integer.parseInt(input.categories.get(i)));
			interval.add(Integer.parseInt(input.categories.get(i + 1)));

			CategoryIntervals.add(interval);
		}
		
		ArrayList<List<List<Float>>> segmentsValues = new ArrayList<List<List<Float>>>();
		
		for (int column = 0; column < input.columns.size(); column++)
		{		
			ArrayList<List<Float>> columnSegments = new ArrayList<List<Float>>();

			// Segment k of a column spans values k and k+1, matching interval k, so each column is
			// expected to have as many values as there are categories.
			for (int segment = 0; segment < input.columns.get(column).size() - 1; segment++)
			{
				List<Float> segmentValue = new ArrayList<Float>();
				segmentValue.add(input.columns.get(column).get(segment));
				segmentValue.add(input.columns.get(column).get(segment + 1));

				columnSegments.add(segmentValue);
			}
			
			segmentsValues.add(columnSegments);
		}
	    
		// This local list shadows the field categoryValues; it collects interpolated values per
		// series, in step with outCategoryInterval.
		ArrayList<List<Float>> categoryValues = new ArrayList<List<Float>>();
		ArrayList<List<Integer>> outCategoryInterval = new ArrayList<List<Integer>>();
	    List<String> labels = new ArrayList<String>();
	    
		for (int i = 0; i < segmentsValues.size(); i++)
		{
	        ArrayList<Float> categoriesSeries = new ArrayList<Float>();
	        ArrayList<Integer> intervalSeries = new ArrayList<Integer>();
	        
	        categoryValues.add(categoriesSeries);
	        outCategoryInterval.add(intervalSeries);
		}
	    
	    for (int seriesIndex = 0; seriesIndex < segmentsValues.size(); seriesIndex++)
	    {
	    	List<List<Float>> series = segmentsValues.get(seriesIndex);
	    	
	        for (int segmentIndex = 0; segmentIndex < series.size(); segmentIndex++)
	        {
				int xStart = CategoryIntervals.get(segmentIndex).get(0);
				int xEnd = CategoryIntervals.get(segmentIndex).get(1);
				
				float yStart = series.get(segmentIndex).get(0);
				float yEnd = series.get(segmentIndex).get(1);
				
				List<Integer> xIntervals = createRange(xStart, xEnd);
				
				for (int i = 0; i < xIntervals.size(); i++)
				{
					// Adjacent intervals share an end point, so positions already added for this
					// series are skipped and each position appears only once.
					if (!outCategoryInterval.get(seriesIndex).contains(xIntervals.get(i)))
					{
						outCategoryInterval.get(seriesIndex).add(xIntervals.get(i));
						categoryValues.get(seriesIndex).add(interpolate(xIntervals.get(i), xStart, yStart, xEnd, yEnd));
					}
				}
			}
		}

	    // Category labels come from the first series' positions, so at least one column is
	    // required.
	    for (int i = 0; i < outCategoryInterval.get(0).size(); i++)
	    {
			labels.add("" + outCategoryInterval.get(0).get(i));
	    }

		result.categories.clear();
		result.categories.addAll(labels);
		
		result.columns.clear();
		result.columns.addAll(categoryValues);
		
		return result;
	}
	
	@Override
	protected final List<String> getCategories()
	{
		List<String> categories = new ArrayList<String>();
		
		for (int i = 0; i < this.categoryValues.length; i++)
		{
			categories.add(new StringBuilder().append(categoryValues[i]).toString());
		}
		
		return categories;
	}
	
	@Override
	protected final void finalizeSeries()
	{
		this.categoryValues = new int[this.categoryLabels.size()];
		
		for (int i = 0; i < this.categoryLabels.size(); i++)
		{
			try
			{
			 this.categoryValues[i] = Integer.parseInt(this.categoryLabels.get(i));
			}
			catch (NumberFormatException e)
			{
				this.categoryValues[i] = 0;
			}
		}
	}
	
	@Override
	protected final void finalizeScale()
	{
		if (this.categoryValues.length > 0)
		{
			// Only strictly increasing values count as ordered; equal neighbours count as
			// unordered and trigger the sort.
			boolean ordered = true;
			int lastValue = this.categoryValues[0];
			
			//check if categories are in order
			for (int i = 1; i < this.categoryValues.length && ordered; i++)
			{
				int newValue = this.categoryValues[i];				
				ordered = newValue > lastValue;
				lastValue = newValue;
			}
			
			//order categories if require
			if (!ordered)
			{
				// Selection sort: each pass swaps the smallest remaining value into position i and
				// swaps the same two positions in every series array, so values stay with their
				// category; [3,1,2] becomes [1,3,2] and then [1,2,3].
				for (int i = 0; i < this.categoryValues.length; i++)
				{
					int lowestVal = this.categoryValues[i];
					int lowestPos = i;
					
					for (int j = i + 1; j < this.categoryValues.length; j++)
					{
						int currentVal = this.categoryValues[j];
						
						if (currentVal < lowestVal)
						{
							lowestPos = j;
							lowestVal = currentVal;
						}
					}
					
					if (lowestPos != i)
					{
						int higherVal = this.categoryValues[i];
						this.categoryValues[i] = this.categoryValues[lowestPos]; 
						this.categoryValues[lowestPos] = higherVal;
						
						for (int j = 0; j < this.seriesValues.size(); j++)
						{
							double[] series = this.seriesValues.get(j);
							
							double lowChartValue = series[i];
							series[i] = series[lowestPos];
							series[lowestPos] = lowChartValue;
						}
					}
				}
			}
		}
	}
}

/*
 * Turns view rows into a chart dataset in one pass. parseDataForChart fills categoryLabels and
 * seriesValues row by row and lets subclasses adjust them. It then copies them into a
 * GraphicDataset, with optional axis inversion, passes that through processDataset, and sets axis
 * limits on the result. The lists are only appended to here, so each parse needs a fresh instance.
 * applyRangeFromData must run beforehand when limits come from entity properties.
 */
package com.talvora.extendedcontrols.norvania;

import com.ralvono.base.model.Entity;
import com.ralvono.base.services.Services;
import com.ralvono.controllers.ViewData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract class BaseChartControl implements IDVChartControl
{
    /**
     * A row's position in this list is its index into every seriesValues array.
     */
    protected final ArrayList<String> categoryLabels = new ArrayList<String>();
	/**
	 * One array per series name, in definition order, each sized to the entity count.
	 */
	protected final List<double[]> seriesValues = new ArrayList<double[]>();

	protected BaseChartControl()
	{
	}

	/**
	 * Through (0, 0) and (10, 20) the slope is 2, so x = 5 gives 10. Equal x0 and x1 give a zero
	 * divisor, and float division then returns infinity or NaN rather than throwing.
	 */
	protected static float interpolate(final float x, final float x0, final float y0, final float x1, final float y1)
    {
        // Evaluates the line through (x0, y0) and (x1, y1) at x
        float pendiente;
        pendiente = (y0 - y1) / (x0 - x1);

        // y = mx + b, with b = y0 - m * x0
        return pendiente * x + y0 - pendiente * x0;
    }

    /**
     * Returns the Integers from min to max inclusive, so (3, 5) gives [3, 4, 5]; max below min
     * gives an empty list because the loop bound is negative.
     */
    protected static List createRange(final int min, final int max)
    {
        List result = new ArrayList();
        for (int i = 0; i <= max - min; i++)
        {
        	result.add(min + i);
        }

        return result;
    }

	/**
	 * Hooks called by parseDataForChart in this order: finalizeSeries and finalizeScale once
	 * seriesValues is filled, getCategories for the labels, and processDataset last, whose return
	 * value becomes the result.
	 */
	protected abstract GraphicDataset processDataset(final GraphicDataset originalDataset);
    protected abstract List getCategories();
    protected abstract void finalizeSeries();
    protected abstract void finalizeScale();

	/**
	 * A non-numeric Y limit names a property of the view's single entity, and that property's
	 * value, parsed as a float, becomes the limit; a missing property or an unparseable value
	 * keeps the current limit.
	 */
	protected static void applyRangeFromData(final ViewData viewData, final ChartProperties chartDefinition)
    {
        // Get and set the fix min and max value in the control
        if (chartDefinition.isYMinNotNumeric())
        {
            String minField;
            Object result;

            minField = chartDefinition.getYMinText();
	        result = viewData.getSingleEntity().getProperty(minField);
	        if (result != null)
	        {
		        try
		        {
			        chartDefinition.setYAxisMinimum(Float.parseFloat(result.toString()));
		        } catch (Exception ignored) {}
	        }
        }

        if (chartDefinition.isYMaxNotNumeric())
        {
            String maxField;
            Object result;

            maxField = chartDefinition.getYMaxText();
	        result = viewData.getSingleEntity().getProperty(maxField);
	        if (result != null)
            {
	            try
	            {
		            chartDefinition.setYAxisMaximum(Float.parseFloat(result.toString()));
	            } catch (Exception ignored) {}
            }
        }
    }

	/**
    * Convert a IViewData to a dataset populated by list of values and columns values.
    */
	@Override
	public final GraphicDataset parseDataForChart(final ViewData viewData, final ChartProperties chartDefinition)
	{
        int index;
        double[] columnVals;
		for (index = 0; index < chartDefinition.getSeriesNames().length; index++)
		{
			columnVals = new double[viewData.getEntities().size()];
			seriesValues.add(columnVals);
		}

		boolean stacked;
		boolean stacked100;

		stacked = chartDefinition.getDataMode() == ChartDataMode.Stacked;
		stacked100 = chartDefinition.getDataMode() == ChartDataMode.Stacked100;

		double dTotal;
		double dVal;
		double dStackedTotal;

		String[] seriesNames;

		int k;
		String sCatValue;

		seriesNames = chartDefinition.getSeriesNames();
        for (Entity entity : viewData.getEntities()) {

            // The label count before this row is added equals the row's index.
            index = categoryLabels.size();

            sCatValue = entity.optStringProperty(chartDefinition.getCategoryField());
            categoryLabels.add(sCatValue);

            dTotal = 0;
            // Series run from last to first, so in Stacked mode the last series keeps its own
            // value and each earlier one adds all later ones: values 1, 2, 3 store 6, 5, 3.
            for (int i = seriesNames.length - 1; i >= 0; i--) {
                columnVals = seriesValues.get(i);
                String sValue = entity.optStringProperty(seriesNames[i]);
                dVal = 0;
                try {
                    dVal = Double.parseDouble(sValue);
                } catch (NumberFormatException nfe) {
                    // A value that won't parse is logged and counts as 0, so the row is still
                    // stored.
                    Services.Log.Error("Could not parse chart value " + sValue, nfe);
                }
                dTotal += dVal;

                if (stacked) {
                    columnVals[index] = dTotal;
                } else {
                    columnVals[index] = dVal;
                }
            }
            // This works on the raw values stored above and turns them into cumulative
            // percentages. Values 1, 2, 3 with total 6 become 100, 83.3, 50; a row whose total is 0
            // stays at 0.
            if (stacked100) {
                dStackedTotal = 0;
                for (int i = seriesNames.length - 1; i >= 0; i--) {
                    columnVals = seriesValues.get(i);
                    dStackedTotal += dTotal != 0 ? 100 * columnVals[index] / dTotal : 0;
                    columnVals[index] = dStackedTotal;
                }
            }
        }
		finalizeSeries();
		finalizeScale();

    	final boolean invertXAxis = chartDefinition.isInvertXAxis();
        final boolean invertYAxis = chartDefinition.isInvertYAxis();

        GraphicDataset dataset;

		dataset = new GraphicDataset();
		// Counts source rows, not categories; the view drops its chart when this is zero.
		dataset.dataCount = viewData.getCount();

		List tempCol;

		List temp = getCategories();

		// With no series or a null category list, categories and columns stay empty and both data
		// extremes below fall back to 0.
		if (seriesValues.size() > 0 && temp != null)
		{
			for (int i1 = 0; i1 < temp.size(); i1++)
			{
				dataset.categories.add((String) temp.get(i1));
			}
			if (invertXAxis)
			{
				Collections.reverse(dataset.categories);
			}

			for (index = 0; index < seriesValues.size(); index++)
			{
				tempCol = new ArrayList();

				columnVals = seriesValues.get(index);
				for (k = 0; k < columnVals.length; k++)
				{
					float   dataVal;
					dataVal = (float) columnVals[k];
					if (invertYAxis)
					{
						tempCol.add(-dataVal);
					}
					else
					{
						tempCol.add(dataVal);
					}
				}
				// Columns are reversed the same way as the categories, so the k-th value stays
				// with the k-th label when both lists have the same length.
				if (invertXAxis)
				{
					Collections.reverse(tempCol);
				}
				dataset.columns.add(tempCol);
			}
		}

        GraphicDataset newDataset;

		newDataset = processDataset(dataset);

		Float dataMinValue;
		Float yAxisMinimum;
		Float yAxisMaximum;
		Float dataMaxValue;

        yAxisMinimum = chartDefinition.getYAxisMinimum();
        yAxisMaximum = chartDefinition.getYAxisMaximum();
		dataMinValue = yAxisMinimum;
		dataMaxValue = yAxisMaximum;
		// Limits swap and flip sign, so a range of 0 to 100 becomes -100 to 0; an unset limit
		// stays unset.
		if (invertYAxis)
		{
            dataMinValue = null;
            if (yAxisMaximum != null)
			{
				dataMinValue = -yAxisMaximum;
			}

            dataMaxValue = null;
            if (yAxisMinimum != null)
			{
				dataMaxValue = -yAxisMinimum;
			}
		}

        float dataMaxima;
        float dataMinima;
		// Any real value replaces these start values; the scan covers the dataset as built here,
		// before processDataset could return another object.
		dataMaxima = -Integer.MAX_VALUE;
		dataMinima = Integer.MAX_VALUE;

		for (index = 0; index < dataset.columns.size(); index++)
		{
			tempCol = dataset.columns.get(index);
			for (k = 0; k < tempCol.size(); k++)
			{
				if ((Float) tempCol.get(k) > dataMaxima)
				{
					dataMaxima = (Float)tempCol.get(k);
				}

				if ((Float) tempCol.get(k) < dataMinima)
				{
					dataMinima = (Float)tempCol.get(k);
				}
			}
		}
		if (dataset.columns.size() == 0)
		{
			dataMinima = 0;
			dataMaxima = 0;
		}
		// The step is one twentieth of the data span, truncated. Data from -40 to 160 gives 10, so
		// unset limits become -50 and 170; a span under 20 gives 0.
		int scale = (int)((dataMaxima - dataMinima) / 20f);
		// Without a fixed limit, the range comes from the data, widened by one scale step
		if (dataMinValue == null || dataMaxValue == null)
		{
			if (dataMinValue == null) {
				dataMinValue = dataMinima;
			    if (dataMinValue < 0) {
			        dataMinValue -= scale;
                }
            }

			if (dataMaxValue == null) {
				dataMaxValue = dataMaxima;
                if (dataMaxValue > 0) {
                    dataMaxValue += scale;
                }
            }
		}

		newDataset.realDataScale = scale;
		newDataset.realDataMaxValue = dataMaxima;
		newDataset.realDataMinValue = dataMinima;

		newDataset.dataMinValue = dataMinValue;
		newDataset.dataMaxValue = dataMaxValue;

		return newDataset;
	}
}

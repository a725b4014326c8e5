/*
 * Builds a category-by-value chart from a GraphicDataset and later restyles it, refreshes it or
 * limits its y range. buildChart adds one CategoryXAxis, one NumericYAxis and one value-category
 * series per data column. The other methods find those pieces again by scanning the chart's scales
 * and series, and they cast the y label formatter to DVValueAxisFormatter, so buildChart has to
 * run first. applyTheme copies colors, gaps and overlap from ChartThemeSettings onto the axes and
 * series. padAreaCategories edits dataSet.categories in place, and buildChart makes that same list
 * the x axis data source.
 */
package com.talvora.extendedcontrols.norvania;

import com.norvania.controls.Axis;
import com.norvania.controls.AxisLabelGravityType;
import com.norvania.controls.DataChart;
import com.norvania.controls.Series;
import com.norvania.controls.TrendlineType;
import com.norvania.controls.axes.CategoryXAxis;
import com.norvania.controls.axes.NumericYAxis;
import com.norvania.controls.valuecategory.AreaSeries;
import com.norvania.controls.valuecategory.ColumnSeries;
import com.norvania.controls.valuecategory.LineSeries;
import com.norvania.controls.valuecategory.SplineAreaSeries;
import com.norvania.controls.valuecategory.SplineSeries;
import com.norvania.controls.valuecategory.StepAreaSeries;
import com.norvania.controls.valuecategory.StepLineSeries;
import com.norvania.controls.valuecategory.ValueCategorySeries;
import com.norvania.graphics.Brush;
import com.norvania.graphics.LinearGradientBrush;
import com.norvania.graphics.SolidColorBrush;
import com.norvania.scales.IScale;

import java.util.List;
import java.util.Locale;

final class ChartBuilder
{
	/**
	 * Returns the first NumericYAxis among the chart's scales, or null when there is none;
	 * buildChart adds exactly one.
	 */
	private static final NumericYAxis findNumericYAxis(DataChart chart)
	{
		for (IScale scale : chart.scales())
		{
			if (scale instanceof NumericYAxis)
				return (NumericYAxis)scale;
		}
		return null;
	}

    /**
     * A null color gives a null brush, and applyTheme passes that brush on to the label, minor and
     * major setters unchanged.
     */
    private static final Brush toBrush(Integer color)
    {
        if (color != null) return new SolidColorBrush(color);
        return null;
    }

    // For area charts with more than four categories, the first and last category labels are doubled.
    private static final void padAreaCategories(GraphicDataset dataSet, ChartProperties cProperties) {
        ChartType cType = cProperties.getChartType();
        // Read with the negations removed, this is true only for an Area chart with more than four
        // categories, e.g. ["A","B","C","D","E"] becomes ["AA","B","C","D","EE"].
        if (!(dataSet.categories.size() <= 4 || cType != ChartType.Area )) {
            String categoria = dataSet.categories.get(0);
            String cat2 = categoria + categoria;
            dataSet.categories.remove(0);
            dataSet.categories.add(0, cat2);

            // The size is unchanged by the replacement at index 0, so last still indexes the final
            // element.
            int last = dataSet.categories.size() - 1;
            String categoria2 = dataSet.categories.get(last);
            String cat3 = categoria2 + categoria2;
            dataSet.categories.remove(last);
            dataSet.categories.add(cat3);

        }
    }

	/**
	 * Refreshes a chart built by buildChart after its dataset changed. The y range and its label
	 * window go back to the data bounds, which drops any limit set through applyAxisLimit.
	 */
	protected static final void updateChartData(DataChart chart, GraphicDataset dataSet, ChartProperties cProperties){

        padAreaCategories(dataSet,cProperties);

		for (Series serie : chart.series())
		{
			// The cast below assumes every series is a ValueCategorySeries, which holds for the
			// series buildChart creates.
			serie.notifyDataReset();
			((ValueCategorySeries)serie).getCategoryAxis().notifyDataReset();
		}

		for (IScale scale : chart.scales())
		{
			if (scale instanceof NumericYAxis) {
				NumericYAxis yAxis = (NumericYAxis)scale;
				// The formatter's min and max labels are set to the same bounds as the axis, so
				// the label window matches the range.
				yAxis.setMinimumValue(dataSet.dataMinValue);
				yAxis.setMaximumValue(dataSet.dataMaxValue);
				((DVValueAxisFormatter)yAxis.getLabelFormatter()).setMinLabel(dataSet.dataMinValue);
				((DVValueAxisFormatter)yAxis.getLabelFormatter()).setMaxLabel(dataSet.dataMaxValue);
			}
		}
	}

	protected static final void applyTheme(DataChart chart, ChartProperties cProperties)
	{
		// A null chart makes this a no-op; the theme's colors are read once, before the axis loop.
		if (chart != null)
		{
			ChartThemeSettings theme = cProperties.getTheme();
			ChartType cType = cProperties.getChartType();
			ChartDataMode datamode = cProperties.getDataMode();


			Brush catLabelColor = toBrush(theme.getCategoryLabelColor());
			Brush catMinorLinesColor = toBrush(theme.getCategoryMinorLinesColor());
			Brush catMajorLinesColor = toBrush(theme.getCategoryMajorLinesColor());

			Brush catStripColor = toBrush(theme.getCategoryStripColor());

			Brush lblColor = toBrush(theme.getLabelColor());
			Brush minorLineColor = toBrush(theme.getMinorLinesColor());
			Brush majorLineColor = toBrush(theme.getMajorLinesColor());

			Brush stripColor = toBrush(theme.getValueStripColor());

			float catGap = theme.getCategoryGap();


			for (IScale scale : chart.scales())
			{
                // Every scale is cast to Axis; the category axis takes the category colors, and
                // any other axis takes the value colors.
                Axis axis = (Axis)scale;
				if (axis instanceof CategoryXAxis)
				{
	                axis.setLabelBrush(catLabelColor);
	                axis.setMinorBrush(catMinorLinesColor);
	                axis.setMajorBrush(catMajorLinesColor);
					// The strip brush is only replaced when a color exists, whereas label, minor
					// and major brushes are overwritten even with null.
					if(catStripColor!= null)
						axis.setStripBrush(catStripColor);

                    CategoryXAxis xAxis = (CategoryXAxis)axis;

                    if( cType == ChartType.Column){

                            // -1 means no category gap was configured
                            if (catGap != -1 ){
                                xAxis.setGap(catGap );
                            }

                            // Non-stacked columns take the theme overlap, which is 0 when the
                            // theme gives no parsable value.
                            float overlap = theme.getOverlap();
                            xAxis.setOverlap(overlap);

                            // stacked columns are always drawn fully overlapped
                            if(datamode == ChartDataMode.Stacked || datamode == ChartDataMode.Stacked100)
                                xAxis.setOverlap(1.0f);

                    }else if (cType == ChartType.Line){

                            // Line charts never overlap; chart types other than Column and Line
                            // leave gap and overlap untouched.
                            xAxis.setOverlap(0);
                    }



				}
				else
				{
					axis.setLabelBrush(lblColor);
					axis.setMinorBrush(minorLineColor);
					axis.setMajorBrush(majorLineColor);

					if(stripColor!= null)
						axis.setStripBrush(stripColor);
				}
			}

			// One outline brush is shared by every series and is only applied when the theme
			// defines an outline color.
			SolidColorBrush outline = null;
			Integer outlineId = theme.getOutlineColor();
			if (outlineId != null)
				outline = new SolidColorBrush(outlineId);

			for (int i = 0; i < chart.series().size(); i++)
			{
				Series serie = chart.series().get(i);
				if (outline != null)
					serie.setOutline(outline);
                // The palette wraps by index: with six colors, the seventh series (i = 6) reuses
                // the first color.
                int systemColor = theme.seriesColorAt(i);

                LinearGradientBrush gradientBrush = new LinearGradientBrush();
                // Two stops in the series color followed by the same color with the theme alpha;
                // with no alpha set the three stops are equal, giving a flat fill.
                gradientBrush.setColors(new int[]{systemColor, systemColor,theme.applyAlpha(systemColor)});

                serie.setBrush(gradientBrush);
			}

		}
	}

   /**
    * Adds the axes and series to the chart and sets zoom, trend lines and animation;
    * updateChartData, applyTheme and applyAxisLimit rely on what it builds.
    */
   protected static final void buildChart(DataChart chart, ChartProperties cProperties, GraphicDataset dataSet){

       ZoomDirection zoomType = cProperties.getZoomDirection();
       ChartType chartType = cProperties.getChartType();
       String trendLine = cProperties.getTrendline();
       boolean animation = cProperties.isAnimation();

       // Any zoom direction also sets resolution 1.5; None leaves the resolution as it was.
       if (zoomType == ZoomDirection.None ) {
           chart.setHorizontalZoomEnabled(false);
           chart.setVerticalZoomEnabled(false);

       } else if (zoomType == ZoomDirection.Horizontal) {
           chart.setHorizontalZoomEnabled(true);
           chart.setVerticalZoomEnabled(false);
           chart.setResolution(1.5f);
       } else if (zoomType == ZoomDirection.Vertical) {
           chart.setHorizontalZoomEnabled(false);
           chart.setVerticalZoomEnabled(true);
           chart.setResolution(1.5f);
       } else if (zoomType == ZoomDirection.Both) {
           chart.setHorizontalZoomEnabled(true);
           chart.setVerticalZoomEnabled(true);
           chart.setResolution(1.5f);
       }

       CategoryXAxis xAxis = new CategoryXAxis();
       xAxis.setLabelGravity(AxisLabelGravityType.START);

       // Padding runs before the list becomes the axis data source, so the axis shows the doubled
       // end labels.
       padAreaCategories(dataSet, cProperties);

       xAxis.setDataSource(dataSet.categories);
       xAxis.setLabelFormatter(new DVCategoryAxisFormatter());

       chart.scales().add(xAxis);

       NumericYAxis yAxis = new NumericYAxis();
       yAxis.setLabelGravity(AxisLabelGravityType.CENTER);

       // The y range starts at the data bounds, and the formatter receives the invert flag and
       // those same bounds.
       yAxis.setMinimumValue(dataSet.dataMinValue);
       yAxis.setMaximumValue(dataSet.dataMaxValue);
       if(cProperties.isInvertYAxis())
           yAxis.setLabelFormatter(new DVValueAxisFormatter(cProperties.isInvertYAxis(), dataSet.dataMinValue, dataSet.dataMaxValue));
       else
           yAxis.setLabelFormatter(new DVValueAxisFormatter(cProperties.isInvertYAxis(), dataSet.dataMinValue, dataSet.dataMaxValue));


       chart.scales().add(yAxis);

       //default settings for theming
       xAxis.setMinorBrush(null); // for grayish lines hidden.
       yAxis.setMinorBrush(null);

       xAxis.setMajorBrush(null); // for grayish lines hidden.
       yAxis.setMajorBrush(null);


        // One series per data column; the chart type picks the series class, and value members are
        // named "Serie 1", "Serie 2" and so on.
        for (int i = 0; i < dataSet.columns.size(); i++) {

            ValueCategorySeries series = null;

            if(chartType == ChartType.Area)
                series = new AreaSeries();
            else if(chartType == ChartType.Column)
                series = new ColumnSeries();
            else if(chartType == ChartType.Line)
                series = new LineSeries();
            else if(chartType == ChartType.StepLine)
                series = new StepLineSeries();
            else if(chartType == ChartType.StepArea)
                series = new StepAreaSeries();
            else if(chartType == ChartType.SPLine)
                series = new SplineSeries();
            else if(chartType == ChartType.SPLineArea)
                series = new SplineAreaSeries();

            List<Float> column = dataSet.columns.get(i);
            series.setCategoryAxis(xAxis);
            series.setValueAxis(yAxis);
            series.setValueMember("Serie " + (i + 1));

            series.setDataSource(column);

            chart.series().add(series);
        }

       //Trend line

       if(!trendLine.toUpperCase(Locale.US).equals("NONE")){
            // The check ignores case under Locale.US, so "none" skips trend lines; any other name
            // must match a TrendlineType constant, or valueOf throws IllegalArgumentException.
            TrendlineType trendline = TrendlineType.valueOf(trendLine.toUpperCase(Locale.US));
           for (Series series: chart.series()) {
               series.setTrendlineType(trendline);
           }
       }

        // With animation off, interpolation duration is zero; with it on, the chart keeps its
        // default duration.
        if(!animation)
           chart.setInterpolationDuration(0);

   }

    /**
     * Only "YAxisMinimum" and "YAxisMaximum", compared without case, have an effect; other names
     * and a null chart do nothing.
     */
    protected static final void applyAxisLimit(String propertyName, DataChart chart, ChartProperties cProperties, GraphicDataset dataSet){
        if (chart != null)
        {

            if (propertyName.equalsIgnoreCase("YAxisMinimum"))
            {

                NumericYAxis yAxis = findNumericYAxis(chart);
                DVValueAxisFormatter yAxisFormatter = (DVValueAxisFormatter)yAxis.getLabelFormatter();

                Float yAxisMin = cProperties.getYAxisMinimum();

                if (yAxisMin != null) {

                    // On an inverted axis the minimum limit is negated and becomes the axis
                    // maximum, e.g. a minimum of 10 sets the maximum to -10.
                    if(cProperties.isInvertYAxis()){
                        yAxis.setMaximumValue(-yAxisMin);
                        yAxisFormatter.setMaxLabel(-yAxisMin);
                    }
                    else{
                        yAxis.setMinimumValue(yAxisMin);
                        yAxisFormatter.setMinLabel(yAxisMin);
                    }

                }
                else
                {
                    // Clearing the limit restores the data minimum on both the axis and its label
                    // window.
                    yAxis.setMinimumValue(dataSet.dataMinValue);
                    yAxisFormatter.setMinLabel(dataSet.dataMinValue);

                }
            }
            else if (propertyName.equalsIgnoreCase("YAxisMaximum"))
            {
                NumericYAxis yAxis = findNumericYAxis(chart);
                DVValueAxisFormatter yAxisFormatter = (DVValueAxisFormatter)yAxis.getLabelFormatter();

                Float yAxisMax = cProperties.getYAxisMaximum();

                if (yAxisMax != null) {

                    // On an inverted axis the maximum limit is negated and becomes the axis
                    // minimum, e.g. 50 sets the minimum to -50.
                    if(cProperties.isInvertYAxis()) {
                        yAxis.setMinimumValue(-yAxisMax);
                        yAxisFormatter.setMinLabel(-yAxisMax);
                    }else{
                        yAxis.setMaximumValue(yAxisMax);
                        yAxisFormatter.setMaxLabel(yAxisMax);
                    }
                }
                else {
                    yAxis.setMaximumValue(dataSet.dataMaxValue);
                    yAxisFormatter.setMaxLabel(dataSet.dataMaxValue);
                }
            }

        }


    }




}

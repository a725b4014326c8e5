/*
 * Hosts a chart and its legend in an inflated linear layout and keeps them in step with view data
 * and theme changes. Each update picks a category transform from the first row's category, applies
 * entity-driven Y limits and parses the rows into a GraphicDataset. With no chart present, the
 * dataset builds a new chart and legend; otherwise it is copied into the existing dataset in
 * place, and a failure there falls back to a full rebuild. Theme classes restyle the chart,
 * legend, padding, margins and background.
 */
package com.talvora.extendedcontrols.norvania;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralvono.R;
import com.ralvono.base.controls.IGxControlRuntime;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.metadata.theme.LayoutBoxMeasures;
import com.ralvono.base.metadata.theme.ThemeClassDefinition;
import com.ralvono.base.services.Services;
import com.ralvono.controllers.ViewData;
import com.ralvono.controls.GxLinearLayout;
import com.ralvono.controls.IGridView;
import com.ralvono.controls.IGxThemeable;
import com.ralvono.ui.Coordinator;
import com.ralvono.utils.BackgroundOptions;
import com.ralvono.utils.Cast;
import com.ralvono.utils.ThemeUtils;
import com.norvania.controls.DataChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DVChartView extends LinearLayout implements IGxControlRuntime, IGridView, IGxThemeable {

	private Context                 mContext;
	private LinearLayout            mLayoutComponente;
	private DataChart 				mDataChart;
	/**
	 * Starts empty; a rebuild replaces it, while an incremental update refills its existing lists.
	 */
	private GraphicDataset          mDataSet = new GraphicDataset();
	private ChartProperties         mChartDefinition;
	/**
	 * Kept so a property change can re-run the last update; null until update first runs.
	 */
	private ViewData                mLastViewData;
	private BaseChartControl        mChartControl;
	private Coordinator             mCoordinator;

    private GxLinearLayout mLeyendContainer;
    private List mLeyendContent;


	/**
	 * Series names are filled in before the theme is applied, and no chart or legend exists yet,
	 * so the chart and legend fields that applyClass passes on are still null.
	 */
	protected DVChartView(final Context context, final LayoutItemDefinition definition)
	{
		super(context);
        mContext = context;

		final LayoutInflater layoutInflater;
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater != null)
		{
			layoutInflater.inflate(R.layout.infragisticschartscontrol, this, true);
		}
		mLayoutComponente = (LinearLayout)findViewById(R.id.infragisticsChartsLinearLayout);

		mChartDefinition = new ChartProperties(definition);
		setChartsDataValue(definition);

		applyClass(mChartDefinition.getTheme().getThemeClass());
	}

	protected DVChartView(final Context context, final Coordinator coordinator, final LayoutItemDefinition definition)
	{
		this(context, definition);

		mCoordinator = coordinator;
	}

    /**
     * Makes a fresh legend container and content list on each call. The legend goes above the
     * chart for TOP gravity and below it for BOTTOM; any other gravity adds only the chart.
     */
    private void addChartLegend() {
        mLeyendContainer = new GxLinearLayout(mContext);
	    mLeyendContent = new ArrayList();

        LegendViews.populateLegendRows(mLeyendContainer, mLeyendContent, mChartDefinition, mContext);
        if (mChartDefinition.getLegendVerticalGravity() == Gravity.TOP) {
            mLayoutComponente.addView(mLeyendContainer);
        }
        mLayoutComponente.addView(mDataChart);
        if (mChartDefinition.getLegendVerticalGravity() == Gravity.BOTTOM) {
            mLayoutComponente.addView(mLeyendContainer);
        }
    }

    /**
     * Clears the layout and builds a DataChart that fills the width with weight 2, then adds the
     * legend. If building throws, theming is skipped and mDataChart still points at the new chart,
     * so the next update goes through updateChart. With zero rows, both references are cleared
     * after theming, so the next update rebuilds; the views already added stay in the layout.
     */
    private void createChart(final GraphicDataset substituteDataset) {
        boolean anyErrors;
        anyErrors = false;
        try
        {
            mDataSet = substituteDataset;

            mLayoutComponente.removeAllViews();

            mDataChart = new DataChart(mContext);
            mDataChart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
	        ChartBuilder.buildChart(mDataChart, mChartDefinition, mDataSet);
            addChartLegend();
        } catch (Exception e) {
            Services.Log.debug("NorvaNia", "cant create chart");
            Services.Log.debug("NorvaNia", e.getMessage());

            anyErrors = true;
        }

        if (!anyErrors) {
            try
            {
	            ChartBuilder.applyTheme(mDataChart, mChartDefinition);
	            LegendViews.applyLegendColors(mLeyendContainer, mLeyendContent, mChartDefinition);

	            if (mDataSet.dataCount == 0) {
                    mDataSet = null;
                    mDataChart = null;
                }
            } catch (Exception e) {
                Services.Log.debug("NorvaNia", "cant Apply chart theme");
                Services.Log.debug("NorvaNia", e.getMessage());
            }
        }
    }

    /**
     * Uses only the first row. A value SimpleDateFormat reads as yyyy-MM-dd gives
     * DateCategoryTransform with the configured format, and a value like 42 gives
     * SortedCategoryTransform. Anything else, including the empty string used when there are no
     * rows, gives PassThroughTransform.
     */
    private void createChartControl(final ViewData viewData) {
    	String firstValue;

    	firstValue = "";
	    if (viewData.getCount() > 0)
	    {
		    firstValue = viewData.getEntities().get(0).optStringProperty(mChartDefinition.getCategoryField());
	    }
        if (isValidDate(firstValue)) {
            mChartControl = new DateCategoryTransform(mChartDefinition.getDateFormat());
        } else if (isInteger(firstValue)) {
            mChartControl = new SortedCategoryTransform();
        } else {
            mChartControl = new PassThroughTransform();
    	}
    }

    /**
     * True only for text Integer.parseInt accepts, an optional sign and decimal digits within int
     * range; "3.5", "" and null give false.
     */
    public static boolean isInteger(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch( NumberFormatException e ) {
            return false;
        }
    }

	/**
	 * With no series names configured, every data item whose type is "numeric", ignoring case,
	 * becomes a series in layout order; configured names are left as they are.
	 */
	private void setChartsDataValue(final LayoutItemDefinition layoutAtt) {
        Vector<LayoutItemDefinition> dataAtts;

        dataAtts = new Vector<>();
        layoutAtt.getLayout().getDataItems(layoutAtt, dataAtts);

        String[] seriesArray;
		ArrayList series;
		series = new ArrayList();
        final boolean useAllNonTypeAttributes = mChartDefinition.getSeriesNames().length == 0;
        if (useAllNonTypeAttributes || !Services.Strings.hasValue(mChartDefinition.getCategoryField()))
		{
            for (int i = 0; i < dataAtts.size(); i++) {
                final LayoutItemDefinition attribute = dataAtts.elementAt(i);
                if (useAllNonTypeAttributes && attribute.getDataItem().getType().equalsIgnoreCase("numeric")) {
                    series.add(attribute.getName());
                }
            }

            if (useAllNonTypeAttributes) {
                seriesArray = new String[series.size()];
                seriesArray = (String[]) series.toArray(seriesArray);
                mChartDefinition.setSeriesNames(seriesArray);
            }
		}
	}

    /**
     * Copies categories, columns, limits and step into the current dataset's own lists instead of
     * replacing the dataset. Columns are matched by index, so more new series than current ones
     * throws; that or any other failure is logged and handled by a full rebuild through
     * createChart.
     */
    private void updateChart(final GraphicDataset updateDataset) {
		List row;
		try
		{
            mDataSet.categories.clear();
            mDataSet.categories.addAll(updateDataset.categories);

            for (int i = 0; i < updateDataset.columns.size(); i++)
			{
                row = updateDataset.columns.get(i);
                mDataSet.columns.get(i).clear();
                mDataSet.columns.get(i).addAll(row);
			}
            mDataSet.dataMaxValue = updateDataset.dataMaxValue;
            mDataSet.dataMinValue = updateDataset.dataMinValue;
            mDataSet.realDataMaxValue = updateDataset.realDataMaxValue;
            mDataSet.realDataMinValue = updateDataset.realDataMinValue;
            mDataSet.realDataScale = updateDataset.realDataScale;

            ChartBuilder.updateChartData(mDataChart, mDataSet, mChartDefinition);
        } catch (Exception e) {
        	Services.Log.debug("NorvaNia", "cant update chart");
            Services.Log.debug("NorvaNia", e.getMessage());

            createChart(updateDataset);
        }
	}

    @Override
    public void addListener(IGridView.GridEventsListener gridEventsListener) {
    }

	/**
	 * Runs from the constructor before any chart exists as well as on theme changes. Margins apply
	 * only when the current layout params are MarginLayoutParams, and setting them back makes the
	 * change take effect.
	 */
	@Override
	public void applyClass(final ThemeClassDefinition classDefinition)
	{
		ChartBuilder.applyTheme(mDataChart, mChartDefinition);
		LegendViews.applyLegendColors(mLeyendContainer, mLeyendContent, mChartDefinition);

		LayoutBoxMeasures newPadding = classDefinition.getPadding();
		if (newPadding != null) {
			setPadding(newPadding.left, newPadding.top, newPadding.right, newPadding.bottom);
		}

		LayoutBoxMeasures newMargins = classDefinition.getMargins();
		if (newMargins != null) {
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			if (layoutParams != null) {
				ViewGroup.MarginLayoutParams marginLayoutParams = Cast.as(ViewGroup.MarginLayoutParams.class, layoutParams);
				if (marginLayoutParams != null) {
					marginLayoutParams.setMargins(newMargins.left, newMargins.top, newMargins.right, newMargins.bottom);
					setLayoutParams(layoutParams);
				}
			}
		}
        ThemeUtils.setBackgroundBorderProperties(this, classDefinition, BackgroundOptions.defaultFor(mChartDefinition.getLayoutItem()));
	}

	@Override
	public Object getProperty(String name)
	{
		return mChartDefinition.getProperty(name);
	}

	@Override
	public ThemeClassDefinition getThemeClass()
	{
		return mChartDefinition.getTheme().getThemeClass();
	}

    /**
     * SimpleDateFormat is lenient by default and reads only a leading match, so text with trailing
     * characters or out-of-range month and day fields can still count as a date.
     */
    public boolean isValidDate(String inDate) {
        SimpleDateFormat dateFormat;
        boolean pass;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        pass = false;
        try
        {
            dateFormat.parse(inDate);
            pass = true;
        } catch (ParseException pe) {}

        return pass;
    }

	@Override
	public void runMethod(String methodName, List parameters) {
	}

	/**
	 * When ChartProperties.setProperty returns true, the chart reference is dropped so that update
	 * rebuilds it from the last view data. Before the first update that data is null, and update
	 * then logs the failure and draws nothing. The axis limit and legend label steps run for every
	 * name.
	 */
	@Override
	public void setProperty(String name, Object value)
	{
		if (mChartDefinition.setProperty(name, value)) {
			mDataChart = null;

			update(mLastViewData);
		}

        ChartBuilder.applyAxisLimit(name, mDataChart, mChartDefinition, mDataSet);

        LegendViews.updateLegendLabels(name, mLeyendContainer, mLeyendContent, mChartDefinition);
	}

	@Override
	public void setThemeClass(ThemeClassDefinition themeClass) {
		mChartDefinition.setThemeClass(themeClass);
		applyClass(themeClass);
	}

	/**
	 * The range must be applied before parsing because parseDataForChart reads the Y limits from
	 * the chart definition. A config error skips parsing and a parse error leaves the dataset
	 * null; in both cases the current chart stays as it is.
	 */
	@Override
	public void update(ViewData viewData) {
		boolean bErrors;

		GraphicDataset graphicDataset;

		mLastViewData = viewData;
		bErrors = false;
		try
		{
			createChartControl(mLastViewData);

			BaseChartControl.applyRangeFromData(mLastViewData, mChartDefinition);
		}
		catch (Exception e)
		{
            bErrors = true;

            Services.Log.Error("Error parsing chart config", e);
        }

		graphicDataset = null;

		if (!bErrors)
		{
			try
			{
				graphicDataset = mChartControl.parseDataForChart(mLastViewData, mChartDefinition);
            } catch (Exception e) {
				Services.Log.Error("Error parsing chart data", e);
            }
        }

		if (graphicDataset != null)
        {
	        // No chart
            if (mDataChart == null)
            {
                createChart(graphicDataset);
            }
            // Chart already created
            else
            {
                updateChart(graphicDataset);
            }
        }
	}
}

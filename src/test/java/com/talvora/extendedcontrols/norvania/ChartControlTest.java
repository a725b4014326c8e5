/*
 * Tests NorvaNiaChartView, the wrapper that turns grid rows into a DataChart. One test goes
 * through the Standings panel of a DetailActivity, fed by the server rule; the others build a
 * GridDefinition from JSON and call update directly. grid() fixes the category attribute to
 * PlayerName, with no trendline and no animation, and each test adds its own chart type and series
 * properties. chartOf builds the view and feeds it rows, and the helpers walk the view tree to
 * reach the chart, its numeric y axis, its text labels and each series' values.
 */
package com.talvora.extendedcontrols.norvania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvania.controls.DataChart;
import com.norvania.controls.Series;
import com.norvania.controls.axes.CategoryXAxis;
import com.norvania.controls.axes.NumericYAxis;
import com.norvania.controls.valuecategory.ValueCategorySeries;
import com.norvania.graphics.LinearGradientBrush;
import com.norvania.scales.IScale;
import com.ralvono.activities.DetailActivity;
import com.ralvono.base.metadata.SectionDefinition;
import com.ralvono.base.metadata.StructureDefinition;
import com.ralvono.base.metadata.enums.DisplayModes;
import com.ralvono.base.metadata.layout.GridDefinition;
import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.base.metadata.theme.ThemeClassDefinition;
import com.ralvono.base.model.Entity;
import com.ralvono.base.services.Services;
import com.ralvono.common.IntentHelper;
import com.ralvono.controllers.ViewData;
import com.talvora.extendedcontrols.wrappers.NorvaNiaChartView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubs.AppServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChartControlTest
{
	@Rule
	public final AppServerRule server = new AppServerRule();

	/**
	 * Writes a player straight into the server's records under its id. The inner map is a
	 * LinkedHashMap, so players come back in insertion order, which is the category order the
	 * panel test expects.
	 */
	private void storePlayer(String id, String name, String points, String goals)
	{
		Map<String, String> player = new LinkedHashMap<String, String>();
		player.put("PlayerId", id);
		player.put("PlayerName", name);
		player.put("PlayerPoints", points);
		player.put("PlayerGoals", goals);
		server.stub.records.computeIfAbsent("Player", n -> new LinkedHashMap<>()).put(id, player);
	}

	/**
	 * Depth-first search that returns the first view of the given type, the starting view
	 * included, or null. The loop condition ends at once for a view that is not a group.
	 */
	static <T> T find(View view, Class<T> type)
	{
		if (type.isInstance(view))
			return type.cast(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
		{
			T found = find(((ViewGroup)view).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Adds the text of every TextView in the tree to the given list in depth-first order, then
	 * returns that same list.
	 */
	private static List<String> texts(View view, List<String> into)
	{
		if (view instanceof TextView)
			into.add(((TextView)view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup)view).getChildCount(); i++)
			texts(((ViewGroup)view).getChildAt(i), into);
		return into;
	}

	/**
	 * The chart keeps its axes among its scales; the first NumericYAxis counts as the y axis, and
	 * null is returned when there is none.
	 */
	private static NumericYAxis yAxis(DataChart chart)
	{
		for (IScale scale : chart.scales())
			if (scale instanceof NumericYAxis)
				return (NumericYAxis)scale;
		return null;
	}

	private static GridDefinition grid(String properties) throws Exception
	{
		LayoutDefinition layout = ((SectionDefinition)Services.Application.getDataView("Standings")).getLayout("View");
		// The properties argument is spliced into ControlProperties after the three fixed entries,
		// so it must be one or more 'name':'value' pairs with no leading comma.
		return new GridDefinition(layout, new JSONObject("{Name:'G',Type:'grid',Control:'NorvaNiaCharts',DataSource:'Player',"
				+ "Items:[{Name:'PlayerName'},{Name:'PlayerPoints'},{Name:'PlayerGoals'}],ControlProperties:{"
				+ "'@NorvaNiaChartsCategoryAttribute':'PlayerName','@NorvaNiaChartsTrendline':'None','@NorvaNiaChartsAnimation':'false'," + properties + "}}"));
	}

	private static Entity row(String name, String points, String goals)
	{
		Entity entity = new Entity(Services.Application.getStructure("Player"));
		entity.setProperty("PlayerName", name);
		entity.setProperty("PlayerPoints", points);
		entity.setProperty("PlayerGoals", goals);
		return entity;
	}

	private static NorvaNiaChartView chartOf(GridDefinition grid, Entity... rows)
	{
		NorvaNiaChartView view = new NorvaNiaChartView(RuntimeEnvironment.getApplication(), grid);
		// update takes the rows and a form entity; the EMPTY structure gives a form with no
		// members.
		view.update(new ViewData(new ArrayList<Entity>(Arrays.asList(rows)), new Entity(StructureDefinition.EMPTY)));
		return view;
	}

	private static List<Float> values(DataChart chart, int series)
	{
		List<Float> values = new ArrayList<Float>();
		// Reads the series' data source, which holds the values after sorting, gap filling or
		// stacking, not the raw fields.
		for (Number value : ((ValueCategorySeries)chart.series().get(series)).getDataSource())
			values.add(value.floatValue());
		return values;
	}

	@Test
	public void standingsPanelShowsTheStoredPlayersChart() throws Exception
	{
		storePlayer("1", "Ann", "12", "4");
		storePlayer("2", "Bob", "9", "7");
		storePlayer("3", "Cid", "15", "2");
		// Opens the Standings panel in view mode with no parameters.
		Intent intent = IntentHelper.createIntent(RuntimeEnvironment.getApplication(), "Standings", DisplayModes.VIEW, null);
		DetailActivity panel = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();

		NorvaNiaChartView view = (NorvaNiaChartView)panel.findViewById(android.R.id.content).findViewWithTag("StandingsGrid");
		DataChart chart = null;
		// The chart appears only after the data arrives asynchronously, so the loop sleeps and
		// drains the main looper up to 100 times, about two seconds.
		for (int i = 0; i < 100 && (chart = find(view, DataChart.class)) == null; i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Two series, points and goals, over the three players in stored order; series 0 holds the
		// points 12, 9 and 15.
		assertEquals(2, chart.series().size());
		assertEquals(Arrays.asList("Ann", "Bob", "Cid"), ((ValueCategorySeries)chart.series().get(0)).getCategoryAxis().getDataSource());
		assertEquals(Arrays.asList(12f, 9f, 15f), values(chart, 0));
		// The axis starts at 0, so the smallest column (2 goals) has its height and 1 a label.
		assertEquals("1", yAxis(chart).getLabelFormatter().format(yAxis(chart), 1f, 0));
		assertTrue(texts(view, new ArrayList<String>()).containsAll(Arrays.asList("Points", "Goals")));

		// The panel's action sets the axis maximum as the action engine assigns a control property.
		panel.findViewById(android.R.id.content).findViewWithTag("Scale50").performClick();
		assertEquals(50f, yAxis(chart).getMaximumValue(), 0f);
	}

	@Test
	public void withoutConfiguredSeriesEveryNumericColumnIsOne() throws Exception
	{
		// One row with points 1 and goals 2. With no series collection, each numeric column
		// becomes a series, so series 1 (goals) holds 2.
		DataChart chart = find(chartOf(grid("'@NorvaNiaChartsChartType':'Line'"), row("Ann", "1", "2")), DataChart.class);
		assertEquals(2, chart.series().size());
		assertEquals(Arrays.asList(2f), values(chart, 1));

		// Fields without an attribute to qualify them name no series either.
		chart = find(chartOf(grid("'@NorvaNiaChartsChartType':'Line','@NorvaNiaChartsSeriesFieldCollection':'Q1'"), row("Ann", "1", "2")), DataChart.class);
		assertEquals(2, chart.series().size());
	}

	@Test
	public void categoryPicksTheTransform() throws Exception
	{
		GridDefinition grid = grid("'@NorvaNiaChartsChartType':'Column','@NorvaNiaChartsSeriesAttributeCollection':'PlayerPoints'");
		// Date categories are sorted and shown day first, and the values move with them: rows for
		// the 3rd (4) and the 1st (2) become 01/01, 03/01 with values 2, 4.
		DataChart dates = find(chartOf(grid, row("2024-01-03", "4", "0"), row("2024-01-01", "2", "0")), DataChart.class);
		assertEquals(Arrays.asList("01/01/2024", "03/01/2024"), ((ValueCategorySeries)dates.series().get(0)).getCategoryAxis().getDataSource());
		assertEquals(Arrays.asList(2f, 4f), values(dates, 0));

		// Daily values keep their days, across a daylight saving change as well.
		TimeZone zone = TimeZone.getDefault();
		// The three rows straddle a daylight saving change, yet each value must land on its own
		// day with none lost or doubled. The default zone is restored in finally so later tests
		// run in the original zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
		try
		{
			dates = find(chartOf(grid, row("2024-03-30", "1", "0"), row("2024-03-31", "2", "0"), row("2024-04-01", "3", "0")), DataChart.class);
			assertEquals(Arrays.asList(1f, 2f, 3f), values(dates, 0));
		}
		finally
		{
			TimeZone.setDefault(zone);
		}

		// Numeric categories are sorted and gaps filled: categories 3 and 1 become 1, 2, 3, and
		// the missing 2 gets 20, halfway between its neighbours 10 and 30.
		DataChart numbers = find(chartOf(grid, row("3", "30", "0"), row("1", "10", "0")), DataChart.class);
		assertEquals(Arrays.asList("1", "2", "3"), ((ValueCategorySeries)numbers.series().get(0)).getCategoryAxis().getDataSource());
		assertEquals(Arrays.asList(10f, 20f, 30f), values(numbers, 0));

		// Text categories are neither sorted nor filled; they keep row order, Bob before Ann.
		DataChart text = find(chartOf(grid, row("Bob", "3", "0"), row("Ann", "1", "0")), DataChart.class);
		assertEquals(Arrays.asList("Bob", "Ann"), ((ValueCategorySeries)text.series().get(0)).getCategoryAxis().getDataSource());
	}

	@Test
	public void stackedModesGiveRunningSumsAndPercentages() throws Exception
	{
		String series = "'@NorvaNiaChartsSeriesAttributeCollection':'PlayerPoints,PlayerGoals'";
		// Each stacked series holds its own value plus those of the series after it. For Ann,
		// series 1 (goals) stays 3, and series 0 (points) becomes 1 + 3 = 4.
		DataChart stacked = find(chartOf(grid("'@NorvaNiaChartsChartType':'ColumnStacked'," + series), row("Ann", "1", "3")), DataChart.class);
		assertEquals(Arrays.asList(4f), values(stacked, 0));
		assertEquals(Arrays.asList(3f), values(stacked, 1));

		// In percent mode each category is scaled to its own total: Ann's 1 + 3 = 4 gives 100 and
		// 75. Bob's total is 0, which yields 0 and not a division by zero.
		DataChart percent = find(chartOf(grid("'@NorvaNiaChartsChartType':'ColumnStacked100'," + series), row("Ann", "1", "3"), row("Bob", "0", "0")), DataChart.class);
		assertEquals(Arrays.asList(100f, 0f), values(percent, 0));
		assertEquals(Arrays.asList(75f, 0f), values(percent, 1));
	}

	@Test
	public void propertiesChangeTheChartAtRunTime() throws Exception
	{
		NorvaNiaChartView view = chartOf(grid("'@NorvaNiaChartsChartType':'Column','@NorvaNiaChartsSeriesAttributeCollection':'PlayerPoints',"
				+ "'@NorvaNiaChartsSeriesLabelCollection':'Points'"), row("Ann", "10", "3"), row("Bob", "20", "5"));

		// setProperty takes names without the @NorvaNiaCharts prefix used in the grid definition;
		// the change shows in the chart found afterwards.
		view.setProperty("YAxisMaximum", "40");
		assertEquals(40f, yAxis(find(view, DataChart.class)).getMaximumValue(), 0f);

		view.setProperty("SeriesAttributeCollection", "PlayerPoints,PlayerGoals");
		assertEquals(2, find(view, DataChart.class).series().size());
		// getProperty returns the value just set; a property never set keeps its value from the
		// grid definition.
		assertEquals("PlayerPoints,PlayerGoals", view.getProperty("SeriesAttributeCollection"));
		assertEquals("Points", view.getProperty("SeriesLabelCollection"));
	}

	@Test
	public void yLabelsFollowAReloadAndAnInvertedMaximum() throws Exception
	{
		String points = "'@NorvaNiaChartsChartType':'Column','@NorvaNiaChartsSeriesAttributeCollection':'PlayerPoints'";
		NorvaNiaChartView view = chartOf(grid(points), row("Ann", "10", "3"), row("Bob", "20", "5"));
		// A second update raises Bob to 33, and the y axis of the chart found afterwards must
		// still label 30 as "30".
		view.update(new ViewData(new ArrayList<Entity>(Arrays.asList(row("Ann", "10", "3"), row("Bob", "33", "5"))), new Entity(StructureDefinition.EMPTY)));
		NumericYAxis axis = yAxis(find(view, DataChart.class));
		assertEquals("30", axis.getLabelFormatter().format(axis, 30f, 0));

		// An inverted axis holds the negated values, labelled as they were.
		NorvaNiaChartView inverted = chartOf(grid(points + ",'@NorvaNiaChartsInvertYAxis':'true'"), row("Ann", "10", "3"), row("Bob", "20", "5"));
		// With an inverted axis, -15 stands for 15, so its label drops the sign.
		inverted.setProperty("YAxisMaximum", "40");
		axis = yAxis(find(inverted, DataChart.class));
		assertEquals("15", axis.getLabelFormatter().format(axis, -15f, 0));
	}

	@Test
	public void customThemeClassAppliesItsColours() throws Exception
	{
		NorvaNiaChartView view = chartOf(grid("'@NorvaNiaChartsChartType':'Column','@NorvaNiaChartsUseCustomThemeClass':'true',"
				+ "'@NorvaNiaChartsSeriesAttributeCollection':'PlayerPoints'"), row("Ann", "10", "3"));

		// SeriesColorCollection is given without "#" and still parses, so the first brush colour
		// becomes opaque green, 0xFF00FF00.
		view.setThemeClass(new ThemeClassDefinition(new JSONObject("{Name:'Green',NorvaNiaTheme:'custom',SeriesColorCollection:'00FF00',"
				+ "LabelColor:'#FF0000',CategoryLabelColor:'#0000FF',BackgroundColor:'#FFFFEE'}")));
		Series series = find(view, DataChart.class).series().get(0);
		assertEquals(0xFF00FF00, ((LinearGradientBrush)series.getBrush()).getColors()[0]);
		assertEquals("Green", view.getThemeClass().getName());

		// A class without label colours keeps the default black labels.
		view.setThemeClass(new ThemeClassDefinition(new JSONObject("{Name:'Plain',NorvaNiaTheme:'custom'}")));
		NumericYAxis axis = yAxis(find(view, DataChart.class));
		assertEquals(Color.BLACK, axis.getLabelBrush().paint(new RectF()).getColor());
		// So does a chart whose label class has no colour.
		view = chartOf(grid("'@NorvaNiaChartsChartType':'Column','@NorvaNiaChartsTheme':'plain','@NorvaNiaChartsLabelClass':'Attribute'"), row("Ann", "10", "3"));
		axis = yAxis(find(view, DataChart.class));
		assertEquals(Color.BLACK, axis.getLabelBrush().paint(new RectF()).getColor());
	}
}

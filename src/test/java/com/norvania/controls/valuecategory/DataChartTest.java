/*
 * Tests the value-category charts by drawing them into a 400x300 bitmap and counting pixels of the
 * series colour. One helper builds every chart the same way, with a category x axis of one
 * category per value, a numeric y axis from zero to a given maximum, and a single series brushed
 * and outlined in red. Its axis formatters log each label into a list the tests read. Other tests
 * check the trendline buckets a series prepares, the blend of two frames, and that a two-finger
 * pinch changes only the horizontal extent of the chart's window when vertical zoom is off.
 */
package com.norvania.controls.valuecategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.norvania.controls.DataChart;
import com.norvania.controls.TrendlineType;
import com.norvania.controls.axes.CategoryXAxis;
import com.norvania.controls.axes.NumericYAxis;
import com.norvania.graphics.SolidColorBrush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataChartTest
{
	/**
	 * Opaque red as ARGB; both the fill and the outline of each series use it, so any drawn part
	 * counts as red.
	 */
	private static final int RED = 0xFFFF0000;
	/**
	 * Filled by the axis formatters; JUnit makes a new test instance per test, so each test starts
	 * with an empty list.
	 */
	private final List<String> labels = new ArrayList<String>();

	/** A chart as ChartBuilder builds it: a category x axis, a numeric y axis, one series. */
	private DataChart chart(ValueCategorySeries series, List<Float> values, float max)
	{
		DataChart chart = new DataChart(RuntimeEnvironment.getApplication());
		// With a zero interpolation duration the first draw is expected to show the values
		// themselves.
		chart.setInterpolationDuration(0);
		CategoryXAxis x = new CategoryXAxis();
		List<String> categories = new ArrayList<String>();
		// Categories are named C0, C1 and so on, one per value, which is what the x labels check
		// for.
		for (int i = 0; i < values.size(); i++)
			categories.add("C" + i);
		x.setDataSource(categories);
		x.setLabelBrush(new SolidColorBrush(Color.BLACK));
		// Logs each x label as x: plus the category and shows the category itself.
		x.setLabelFormatter((axis, value) -> { labels.add("x:" + value); return (String)value; });
		NumericYAxis y = new NumericYAxis();
		y.setMinimumValue(0f);
		y.setMaximumValue(max);
		y.setLabelBrush(new SolidColorBrush(Color.BLACK));
		// Logs each y label with the value and the decimals asked for, as in y:5.0/0.
		y.setLabelFormatter((axis, value, decimals) -> { labels.add("y:" + value + "/" + decimals); return "" + value; });
		chart.scales().add(x);
		chart.scales().add(y);
		series.setCategoryAxis(x);
		series.setValueAxis(y);
		series.setDataSource(values);
		series.setBrush(new SolidColorBrush(RED));
		series.setOutline(new SolidColorBrush(RED));
		chart.series().add(series);
		// Lays the chart out at the bitmap's size, so view coordinates and pixel coordinates
		// match.
		chart.layout(0, 0, 400, 300);
		return chart;
	}

	private static Bitmap draw(DataChart chart)
	{
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static boolean isRed(int pixel)
	{
		// Loose bounds, so antialiased edges that are still mostly red count while black labels
		// and the white or transparent background do not.
		return Color.alpha(pixel) > 128 && Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
	}

	private static int redInColumn(Bitmap bitmap, int x)
	{
		// The count of red pixels down one column approximates the height of a column series bar
		// there.
		int count = 0;
		for (int y = 0; y < bitmap.getHeight(); y++)
			count += isRed(bitmap.getPixel(x, y)) ? 1 : 0;
		return count;
	}

	@Test
	public void eachSeriesTypeDrawsItsColourInsideThePlotArea()
	{
		// One of each of the seven series kinds, drawn with the same values 3, 8, 5 and 9 on a 0
		// to 10 axis.
		ValueCategorySeries[] all = { new AreaSeries(), new ColumnSeries(), new LineSeries(), new StepLineSeries(),
				new StepAreaSeries(), new SplineSeries(), new SplineAreaSeries() };
		for (ValueCategorySeries series : all)
		{
			DataChart chart = chart(series, Arrays.asList(3f, 8f, 5f, 9f), 10f);
			Bitmap bitmap = draw(chart);
			RectF plot = chart.plotAreaRect();
			int inside = 0;
			int outside = 0;
			for (int x = 0; x < 400; x++)
				for (int y = 0; y < 300; y++)
					if (isRed(bitmap.getPixel(x, y)))
					{
						// Red pixels beside the plot area, or less than 6 pixels above or below
						// it, are not counted, which leaves room for strokes at the edge.
						if (plot.contains(x, y)) inside++;
						else if (y < plot.top - 6 || y > plot.bottom + 6) outside++;
					}
			// The series name is the assertion message, so a failure says which series drew too
			// little or outside.
			assertTrue(series.getClass().getSimpleName(), inside > 50);
			assertEquals(series.getClass().getSimpleName(), 0, outside);
		}
	}

	@Test
	public void columnHeightsFollowTheValuesAndAxesLabelThroughTheirFormatters()
	{
		ColumnSeries series = new ColumnSeries();
		DataChart chart = chart(series, Arrays.asList(10f, 20f), 20f);
		Bitmap bitmap = draw(chart);
		CategoryXAxis x = (CategoryXAxis)series.getCategoryAxis();
		RectF plot = chart.plotAreaRect();
		// With two categories their centres are at 0.25 and 0.75 of the unit window; values 10 and
		// 20 on a 0 to 20 axis give bars of half and full plot height, within 4 pixels.
		int first = redInColumn(bitmap, (int)x.scaledPosition(0.25, chart.getWindow_2(), plot));
		int second = redInColumn(bitmap, (int)x.scaledPosition(0.75, chart.getWindow_2(), plot));
		assertEquals(plot.height() / 2, first, 4);
		assertEquals(plot.height(), second, 4);

		// The y axis is expected to label 0, 5 and 20 with no decimals, and the x axis each
		// category.
		assertTrue(labels.containsAll(Arrays.asList("x:C0", "x:C1", "y:0.0/0", "y:5.0/0", "y:20.0/0")));

		// Columns narrower than the resolution join into an area, outlined along their values' band.
		series = new ColumnSeries();
		// Eight columns share a plot narrower than 400 pixels, under 50 pixels each, which is
		// below the 60-pixel resolution set next.
		chart = chart(series, Arrays.asList(9f, 5f, 9f, 5f, 9f, 5f, 9f, 5f), 10f);
		chart.setResolution(60f);
		series.setOutline(new SolidColorBrush(Color.BLUE));
		bitmap = draw(chart);
		plot = chart.plotAreaRect();
		// Every value is at least 5 of 10, so 20% up the plot is inside the fill, while 70% up
		// lies between 5 and 9 where the blue outline band is expected.
		assertTrue(isRed(bitmap.getPixel((int)plot.centerX(), (int)(plot.bottom - plot.height() * 0.2f))));
		assertEquals(Color.BLUE, bitmap.getPixel((int)plot.centerX(), (int)(plot.bottom - plot.height() * 0.7f)));
	}

	@Test
	public void trendlineOverValuesOnALineLiesOnThatLine()
	{
		LineSeries series = new LineSeries();
		// Values 2, 4, 6, 8 lie on a straight line, so a linear fit passes through each point.
		series.setTrendlineType(TrendlineType.LINEARFIT);
		DataChart chart = chart(series, Arrays.asList(2f, 4f, 6f, 8f), 10f);
		draw(chart);

		ValueCategoryFrame frame = new ValueCategoryFrame();
		series.prepareValueFrame(frame, frame);
		// Four points give eight trendline floats, two per point, against three floats per point
		// in the buckets; the first two of each bucket must match the trendline pair.
		assertEquals(8, frame.trendlineBuckets.length);
		for (int i = 0; i < 4; i++)
		{
			assertEquals(frame.buckets[i * 3], frame.trendlineBuckets[i * 2], 0.01f);
			assertEquals(frame.buckets[i * 3 + 1], frame.trendlineBuckets[i * 2 + 1], 0.01f);
		}
	}

	@Test
	public void lerpBlendsBucketsAndTrendlineAndGrowsNewPointsFromTheLastOne()
	{
		ValueCategoryFrame from = new ValueCategoryFrame();
		// The from frame holds one bucket of three floats; the to frame holds two buckets.
		from.buckets = new float[] { 0, 10, 10 };
		from.trendlineBuckets = new float[] { 0, 10 };
		ValueCategoryFrame to = new ValueCategoryFrame();
		to.buckets = new float[] { 20, 30, 30, 40, 50, 50 };
		to.trendlineBuckets = new float[] { 20, 30, 40, 50 };
		to.bucketSize = 2;
		to.bucketsChunky = true;

		ValueCategoryFrame half = new ValueCategoryFrame();
		half.lerp(from, to, 0.5f);
		// At 0.5, the first bucket blends 0,10,10 with 20,30,30 to 10,20,20; the second has no
		// source and grows from the last one, blending 0,10,10 with 40,50,50 to 20,30,30.
		assertTrue(Arrays.equals(new float[] { 10, 20, 20, 20, 30, 30 }, half.buckets));
		// The trendline follows the same rule: 0,10 with 20,30 gives 10,20, and 0,10 with 40,50
		// gives 20,30.
		assertTrue(Arrays.equals(new float[] { 10, 20, 20, 30 }, half.trendlineBuckets));
		// Bucket size and chunkiness come from the target frame.
		assertEquals(2f, half.bucketSize, 0f);
		assertTrue(half.bucketsChunky);
	}

	private static MotionEvent touch(int action, float... xs)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their index, all fingers at y 150, so a pinch here moves only
			// horizontally.
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 150;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void pinchZoomsOnlyAlongTheEnabledDirection()
	{
		DataChart chart = chart(new LineSeries(), Arrays.asList(1f, 2f, 3f), 5f);
		chart.setVerticalZoomEnabled(false);
		draw(chart);

		chart.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));
		// The pointer index shifted into the action marks the second finger, index 1, as the one
		// going down.
		chart.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 150, 250));
		for (int spread = 10; spread <= 100; spread += 10)
			chart.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 150 - spread, 250 + spread));
		chart.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 350));
		chart.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50));

		RectF window = chart.getWindow_2();
		// The window's width shrinks below 0.6 of the whole, while its top and bottom stay at 0
		// and 1 because vertical zoom is off.
		assertTrue("width " + window.width(), window.width() < 0.6f);
		assertEquals(0f, window.top, 0f);
		assertEquals(1f, window.bottom, 0f);
	}
}

package com.norvania.controls.axes;

import android.graphics.RectF;

import com.norvania.controls.Axis;
import com.norvania.controls.Series;
import com.norvania.controls.category.CategoryMode;
import com.norvania.controls.valuecategory.ValueCategorySeries;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis of categories, the labels of its data source in order. Each category has a slot of
 * equal width; the columns of a slot leave a gap (a fraction of the slot) and overlap each other
 * by a fraction of their width.
 */
public abstract class CategoryAxis extends Axis {
  /**
   * Writes the label of a category.
   */
  public interface LabelFormatter {
    String format(CategoryAxis categoryAxis, Object value);
  }

  private List<?> dataSource = new ArrayList<Object>();
  private LabelFormatter labelFormatter;
  private float gap = 0.2f;
  private float overlap = 0f;

  public void setDataSource(List<?> dataSource) {
    this.dataSource = dataSource;
    notifyDataReset();
  }

  public List<?> getDataSource() {
    return dataSource;
  }

  public void setLabelFormatter(LabelFormatter formatter) {
    labelFormatter = formatter;
    invalidate();
  }

  public void setGap(float gap) {
    this.gap = gap;
    invalidate();
  }

  public void setOverlap(float overlap) {
    this.overlap = overlap;
    invalidate();
  }

  public int categoryCount() {
    return dataSource.size();
  }

  /**
   * The position of a category in 0..1 units: from edge to edge in NUMERIC mode, else the middle
   * of its slot.
   */
  public double categoryPosition(double index, CategoryMode mode) {
    int count = categoryCount();
    if (mode == CategoryMode.NUMERIC) return count > 1 ? index / (count - 1) : 0.5;
    return (index + 0.5) / Math.max(1, count);
  }

  /**
   * The width, in pixels, of one category's slot.
   */
  public float slotWidth(RectF window, RectF viewport) {
    return viewport.width() / (Math.max(1, categoryCount()) * window.width());
  }

  /**
   * The width of each of a category's columns: the slot less its gap, shared by the columns of
   * the series that spread over this axis, less their overlap.
   */
  public float groupSize(RectF window, RectF viewport) {
    int columns = Math.max(1, spreadSeries().size());
    float group = slotWidth(window, viewport) * (1f - gap);
    return group / (columns - (columns - 1) * overlap);
  }

  /**
   * How far, in pixels, a spread series' columns stand from their slot's middle.
   */
  public float spreadOffset(ValueCategorySeries series, RectF window, RectF viewport) {
    List<ValueCategorySeries> spread = spreadSeries();
    int index = Math.max(0, spread.indexOf(series));
    float column = groupSize(window, viewport);
    float group = column * (spread.size() - (spread.size() - 1) * overlap);
    return -group / 2f + column / 2f + index * column * (1f - overlap);
  }

  /**
   * The chart's series bound to this axis, in the chart's order.
   */
  private List<ValueCategorySeries> boundSeries() {
    List<ValueCategorySeries> bound = new ArrayList<ValueCategorySeries>();
    for (Series series : dataChart() != null ? dataChart().series() : new ArrayList<Series>()) {
      if (series instanceof ValueCategorySeries && ((ValueCategorySeries) series).getCategoryAxis() == this) {
        bound.add((ValueCategorySeries) series);
      }
    }
    return bound;
  }

  private List<ValueCategorySeries> spreadSeries() {
    List<ValueCategorySeries> spread = boundSeries();
    for (int i = spread.size() - 1; i >= 0; i--) {
      if (spread.get(i).categoryMode() != CategoryMode.SPREAD) spread.remove(i);
    }
    return spread;
  }

  protected String label(int index) {
    Object value = dataSource.get(index);
    return labelFormatter != null ? labelFormatter.format(this, value) : String.valueOf(value);
  }

  /**
   * The category axis ticks each category, where the chart's series place it.
   */
  protected CategoryMode tickMode() {
    List<ValueCategorySeries> bound = boundSeries();
    return bound.isEmpty() ? CategoryMode.DISCRETE : bound.get(0).categoryMode();
  }

  @Override
  protected String[] majorLabels(RectF window, RectF viewport) {
    String[] labels = new String[categoryCount()];
    for (int i = 0; i < labels.length; i++) labels[i] = label(i);
    return labels;
  }

  @Override
  protected float[] majorTicks(RectF window, RectF viewport) {
    float[] ticks = new float[categoryCount()];
    CategoryMode mode = tickMode();
    for (int i = 0; i < ticks.length; i++) ticks[i] = scaledPosition(categoryPosition(i, mode), window, viewport);
    return ticks;
  }
}

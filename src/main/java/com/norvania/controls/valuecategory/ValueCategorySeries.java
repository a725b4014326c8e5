package com.norvania.controls.valuecategory;

import android.graphics.Path;
import android.graphics.RectF;

import com.norvania.controls.Series;
import com.norvania.controls.TrendlineType;
import com.norvania.controls.axes.CategoryAxis;
import com.norvania.controls.axes.NumericAxis;
import com.norvania.controls.category.CategoryMode;
import com.norvania.motionframwork.IFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * A series of numbers, one per category of its category axis, scaled by its value axis. Its
 * frames hold buckets of categories (more than one when categories are narrower than the chart's
 * resolution) and the trendline's points.
 */
public abstract class ValueCategorySeries extends Series {
  private static final int SPLINE_STEPS = 8;

  private CategoryAxis categoryAxis;
  private NumericAxis valueAxis;
  private List<? extends Number> dataSource = new ArrayList<Number>();

  public abstract CategoryMode categoryMode();

  @Override
  protected IFrame createFrame() {
    return new ValueCategoryFrame();
  }

  public CategoryAxis getCategoryAxis() {
    return categoryAxis;
  }

  public void setCategoryAxis(CategoryAxis axis) {
    categoryAxis = axis;
    notifyDataReset();
  }

  public NumericAxis getValueAxis() {
    return valueAxis;
  }

  public void setValueAxis(NumericAxis axis) {
    valueAxis = axis;
    notifyDataReset();
  }

  public void setValueMember(String member) {}

  public List<? extends Number> getDataSource() {
    return dataSource;
  }

  public void setDataSource(List<? extends Number> dataSource) {
    this.dataSource = dataSource;
    notifyDataReset();
  }

  private RectF window() {
    return dataChart().getWindow_2();
  }

  private RectF viewport() {
    return dataChart().plotAreaRect();
  }

  /**
   * The screen y of the value 0.
   */
  protected float zero() {
    return valueAxis.scaledPosition(0, window(), viewport());
  }

  private float x(double index) {
    float x = categoryAxis.scaledPosition(categoryAxis.categoryPosition(index, categoryMode()), window(), viewport());
    return categoryMode() == CategoryMode.SPREAD ? x + categoryAxis.spreadOffset(this, window(), viewport()) : x;
  }

  private float y(double value) {
    return valueAxis.scaledPosition(value, window(), viewport());
  }

  private int count() {
    return Math.min(dataSource.size(), categoryAxis.categoryCount());
  }

  /**
   * Fills the frame with buckets of categories, as flat triples (x, top y, bottom y): one per
   * category, or per group of categories when one category is narrower than the chart's
   * resolution; and with the trendline's points.
   */
  protected void prepareValueFrame(ValueCategoryFrame fromFrame, ValueCategoryFrame toFrame) {
    int count = count();
    float slot = categoryMode() == CategoryMode.NUMERIC && count > 1
        ? categoryAxis.slotWidth(window(), viewport()) * count / (count - 1) : categoryAxis.slotWidth(window(), viewport());
    int bucketSize = slot < dataChart().getResolution() ? (int) Math.ceil(dataChart().getResolution() / slot) : 1;
    int buckets = (count + bucketSize - 1) / bucketSize;
    toFrame.buckets = new float[buckets * 3];
    for (int b = 0; b < buckets; b++) {
      int first = b * bucketSize;
      int last = Math.min(count, first + bucketSize) - 1;
      float high = Float.NEGATIVE_INFINITY;
      float low = Float.POSITIVE_INFINITY;
      for (int i = first; i <= last; i++) {
        high = Math.max(high, dataSource.get(i).floatValue());
        low = Math.min(low, dataSource.get(i).floatValue());
      }
      toFrame.buckets[b * 3] = x((first + last) / 2.0);
      toFrame.buckets[b * 3 + 1] = y(high);
      toFrame.buckets[b * 3 + 2] = y(low);
    }
    toFrame.bucketSize = bucketSize;
    toFrame.bucketsChunky = bucketSize > 1;
    prepareTrendline(toFrame);
  }

  /**
   * Like prepareValueFrame, with points of a Catmull-Rom spline between each pair of categories;
   * chunky buckets are not smoothed.
   */
  protected void prepareSplineFrame(ValueCategoryFrame fromFrame, ValueCategoryFrame toFrame) {
    prepareValueFrame(fromFrame, toFrame);
    int count = count();
    if (toFrame.bucketsChunky || count < 3) return;
    float[] points = new float[((count - 1) * SPLINE_STEPS + 1) * 3];
    for (int i = 0; i < count - 1; i++) {
      float p0 = dataSource.get(Math.max(0, i - 1)).floatValue();
      float p1 = dataSource.get(i).floatValue();
      float p2 = dataSource.get(i + 1).floatValue();
      float p3 = dataSource.get(Math.min(count - 1, i + 2)).floatValue();
      for (int s = 0; s < SPLINE_STEPS; s++) {
        float t = s / (float) SPLINE_STEPS;
        double value = 0.5 * (2 * p1 + (p2 - p0) * t + (2 * p0 - 5 * p1 + 4 * p2 - p3) * t * t + (3 * p1 - p0 - 3 * p2 + p3) * t * t * t);
        int at = (i * SPLINE_STEPS + s) * 3;
        points[at] = x(i + t);
        points[at + 1] = points[at + 2] = y(value);
      }
    }
    int end = points.length - 3;
    points[end] = x(count - 1);
    points[end + 1] = points[end + 2] = y(dataSource.get(count - 1).floatValue());
    toFrame.buckets = points;
  }

  /**
   * The least squares line through the values (by category index), as points at each category.
   */
  private void prepareTrendline(ValueCategoryFrame frame) {
    int count = count();
    if (getTrendlineType() == TrendlineType.NONE || count < 2) {
      frame.trendlineBuckets = new float[0];
      return;
    }
    double sumX = 0, sumY = 0, sumXY = 0, sumXX = 0;
    for (int i = 0; i < count; i++) {
      double v = dataSource.get(i).doubleValue();
      sumX += i;
      sumY += v;
      sumXY += i * v;
      sumXX += (double) i * i;
    }
    double slope = (count * sumXY - sumX * sumY) / (count * sumXX - sumX * sumX);
    double intercept = (sumY - slope * sumX) / count;
    frame.trendlineBuckets = new float[count * 2];
    for (int i = 0; i < count; i++) {
      frame.trendlineBuckets[i * 2] = x(i);
      frame.trendlineBuckets[i * 2 + 1] = y(intercept + slope * i);
    }
  }

  /**
   * The band of chunky buckets: their tops forward, then their bottoms back.
   */
  private static void band(Path path, float[] buckets) {
    for (int i = 0; i < buckets.length; i += 3) {
      if (i == 0) path.moveTo(buckets[i], buckets[i + 1]);
      else path.lineTo(buckets[i], buckets[i + 1]);
    }
    for (int i = buckets.length - 3; i >= 0; i -= 3) path.lineTo(buckets[i], buckets[i + 2]);
    path.close();
  }

  /**
   * The line through the buckets' tops; stepped: level to each next x, then up or down.
   */
  private static void line(Path path, float[] buckets, boolean stepped) {
    for (int i = 0; i < buckets.length; i += 3) {
      if (i == 0) path.moveTo(buckets[i], buckets[i + 1]);
      else {
        if (stepped) path.lineTo(buckets[i], buckets[i - 2]);
        path.lineTo(buckets[i], buckets[i + 1]);
      }
    }
  }

  /**
   * The area between the line through the buckets' tops and the zero line.
   */
  private void area(Path path, float[] buckets, boolean stepped) {
    if (buckets.length == 0) return;
    float zero = zero();
    path.moveTo(buckets[0], zero);
    for (int i = 0; i < buckets.length; i += 3) {
      if (stepped && i > 0) path.lineTo(buckets[i], buckets[i - 2]);
      path.lineTo(buckets[i], buckets[i + 1]);
    }
    path.lineTo(buckets[buckets.length - 3], zero);
    path.close();
  }

  private void validate(Path fillPath, Path linePath, ValueCategoryFrame frame, boolean filled, boolean stepped) {
    fillPath.rewind();
    linePath.rewind();
    if (filled) area(fillPath, frame.buckets, stepped);
    if (frame.bucketsChunky) band(linePath, frame.buckets);
    else line(linePath, frame.buckets, stepped);
    pathsValid = true;
  }

  protected void validateAreaPaths(Path fillPath, Path linePath, ValueCategoryFrame frame) {
    validate(fillPath, linePath, frame, true, false);
  }

  protected void validateLinePaths(Path fillPath, Path linePath, ValueCategoryFrame frame) {
    validate(fillPath, linePath, frame, false, false);
  }

  protected void validateStepLinePaths(Path fillPath, Path linePath, ValueCategoryFrame frame) {
    validate(fillPath, linePath, frame, false, true);
  }

  protected void validateStepAreaPaths(Path fillPath, Path linePath, ValueCategoryFrame frame) {
    validate(fillPath, linePath, frame, true, true);
  }

  /**
   * The trendline through the frame's trendline points.
   */
  protected void validateTrendlinePath(Path trendlinePath, ValueCategoryFrame frame) {
    trendlinePath.rewind();
    for (int i = 0; i + 1 < frame.trendlineBuckets.length; i += 2) {
      if (i == 0) trendlinePath.moveTo(frame.trendlineBuckets[i], frame.trendlineBuckets[i + 1]);
      else trendlinePath.lineTo(frame.trendlineBuckets[i], frame.trendlineBuckets[i + 1]);
    }
    trendlinePathValid = true;
  }
}

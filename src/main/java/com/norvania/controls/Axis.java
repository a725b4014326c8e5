package com.norvania.controls;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.norvania.graphics.Brush;
import com.norvania.scales.IScale;

/**
 * An axis of a chart: it scales values to positions and draws its strips, major and minor lines
 * and labels with the brushes set on it; a null brush draws nothing.
 */
public abstract class Axis implements IScale {
  private DataChart chart;
  private Brush labelBrush;
  private Brush majorBrush;
  private Brush minorBrush;
  private Brush stripBrush;
  private AxisLabelGravityType labelGravity = AxisLabelGravityType.CENTER;

  public DataChart dataChart() {
    return chart;
  }

  void setDataChart(DataChart chart) {
    this.chart = chart;
  }

  public void setLabelBrush(Brush brush) {
    labelBrush = brush;
    invalidate();
  }

  public void setMajorBrush(Brush brush) {
    majorBrush = brush;
    invalidate();
  }

  public void setMinorBrush(Brush brush) {
    minorBrush = brush;
    invalidate();
  }

  public void setStripBrush(Brush brush) {
    stripBrush = brush;
    invalidate();
  }

  public Brush getLabelBrush() {
    return labelBrush;
  }

  public void setLabelGravity(AxisLabelGravityType gravity) {
    labelGravity = gravity;
    invalidate();
  }

  /**
   * The axis's data changed: it is read again at the next draw.
   */
  public void notifyDataReset() {
    invalidate();
  }

  protected void invalidate() {
    if (chart != null) chart.invalidate();
  }

  @Override
  public abstract double unscaledPosition(float position, RectF window, RectF viewport);

  /**
   * The positions, in pixels, of the visible major ticks, in increasing value order.
   */
  protected abstract float[] majorTicks(RectF window, RectF viewport);

  /**
   * The label of each major tick, through the axis's label formatter.
   */
  protected abstract String[] majorLabels(RectF window, RectF viewport);

  /**
   * Whether the axis runs along x (its lines are vertical).
   */
  protected abstract boolean isHorizontal();

  /**
   * The widest label's width, in pixels, that the plot area must leave room for.
   */
  float labelExtent(Paint text, RectF window) {
    float widest = 0f;
    if (labelBrush == null) return widest;
    for (String label : majorLabels(window, new RectF(0f, 0f, 1f, 1f))) {
      widest = Math.max(widest, text.measureText(label));
    }
    return widest;
  }

  /**
   * Draws strips between every other pair of major ticks, minor lines halfway between them, and
   * the major lines, across the plot area.
   */
  void drawLines(Canvas canvas, RectF window, RectF plot) {
    float[] ticks = majorTicks(window, plot);
    Paint strip = stripBrush != null ? stripBrush.paint(plot) : null;
    Paint minor = minorBrush != null ? minorBrush.paint(plot) : null;
    Paint major = majorBrush != null ? majorBrush.paint(plot) : null;
    for (int i = 0; i + 1 < ticks.length; i++) {
      float a = ticks[i];
      float b = ticks[i + 1];
      if (strip != null && i % 2 == 0) {
        if (isHorizontal()) canvas.drawRect(a, plot.top, b, plot.bottom, strip);
        else canvas.drawRect(plot.left, Math.min(a, b), plot.right, Math.max(a, b), strip);
      }
      if (minor != null) line(canvas, (a + b) / 2f, plot, minor);
    }
    for (int i = 0; major != null && i < ticks.length; i++) {
      line(canvas, ticks[i], plot, major);
    }
  }

  private void line(Canvas canvas, float at, RectF plot, Paint paint) {
    if (isHorizontal()) canvas.drawLine(at, plot.top, at, plot.bottom, paint);
    else canvas.drawLine(plot.left, at, plot.right, at, paint);
  }

  /**
   * Draws the labels beside the plot area: below it for a horizontal axis, left of it otherwise.
   * Labels that would overlap the previous one are skipped.
   */
  void drawLabels(Canvas canvas, RectF window, RectF plot, Paint text) {
    if (labelBrush == null) return;
    Paint paint = labelBrush.paint(plot);
    paint.setTextSize(text.getTextSize());
    float[] ticks = majorTicks(window, plot);
    String[] labels = majorLabels(window, plot);
    float end = Float.NEGATIVE_INFINITY;
    for (int i = 0; i < ticks.length; i++) {
      float width = paint.measureText(labels[i]);
      if (isHorizontal()) {
        if (ticks[i] < plot.left - 1f || ticks[i] > plot.right + 1f) continue;
        float left = labelGravity == AxisLabelGravityType.START ? ticks[i] : ticks[i] - width / 2f;
        if (left < end) continue;
        canvas.drawText(labels[i], left, plot.bottom + paint.getTextSize() * 1.2f, paint);
        end = left + width + paint.getTextSize() / 2f;
      } else {
        if (ticks[i] < plot.top - 1f || ticks[i] > plot.bottom + 1f) continue;
        float baseline = labelGravity == AxisLabelGravityType.START ? ticks[i] : ticks[i] + paint.getTextSize() / 3f;
        canvas.drawText(labels[i], plot.left - width - paint.getTextSize() / 2f, baseline, paint);
      }
    }
  }
}

/*
 * Lays out and draws a chart view. Each draw sizes the plot area from the axes' label needs, then
 * draws axis lines, then the series clipped to the plot area, then the labels on top. Adding to
 * the scale or series lists links the item back to this chart so that its setters can request
 * redraws. The window rectangle is shared mutable state in 0..1 units: pinch and drag gestures
 * rewrite it, and axes read it at each draw to map values to pixels. The view keeps redrawing
 * while any series reports that it is still animating.
 */
package com.norvania.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.norvania.scales.IScale;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart: its scales (axes) and series, drawn in a plot area that leaves room for the axes'
 * labels. The window is the visible part of the data in 0..1 units; pinching zooms it and
 * dragging moves it, along the directions where zoom is enabled.
 */
public class DataChart extends View {
  /**
   * Only Axis scales are linked back to the chart; other scales are just stored, but each add
   * still requests a redraw.
   */
  private final List<IScale> scales = new ArrayList<IScale>() {
    @Override
    public boolean add(IScale scale) {
      if (scale instanceof Axis) ((Axis) scale).setDataChart(DataChart.this);
      invalidate();
      return super.add(scale);
    }
  };
  private final List<Series> series = new ArrayList<Series>() {
    @Override
    public boolean add(Series item) {
      item.setDataChart(DataChart.this);
      invalidate();
      return super.add(item);
    }
  };
  /**
   * Starts as all the data in both directions; zoom and move keep it within 0..1, each side at
   * least 0.01 long.
   */
  private final RectF window = new RectF(0f, 0f, 1f, 1f);
  private final RectF plotArea = new RectF();
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final ScaleGestureDetector scaleDetector;
  private final GestureDetector dragDetector;
  private boolean horizontalZoomEnabled = true;
  private boolean verticalZoomEnabled = true;
  private float resolution = 1f;
  private long interpolationDuration = 500;

  public DataChart(Context context) {
    super(context);
    // Label text is 12 scaled pixels, so it follows the user's font size setting.
    textPaint.setTextSize(12f * context.getResources().getDisplayMetrics().scaledDensity);
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
      }
    });
    dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onScroll(MotionEvent first, MotionEvent event, float dx, float dy) {
        // Scroll distances in pixels become window units: for example, 100 px over a 500 px plot
        // with window width 0.5 moves the window by 0.1.
        move(dx / plotArea.width() * window.width(), dy / plotArea.height() * window.height());
        return true;
      }
    });
  }

  public List<IScale> scales() {
    return scales;
  }

  public List<Series> series() {
    return series;
  }

  public void setHorizontalZoomEnabled(boolean enabled) {
    horizontalZoomEnabled = enabled;
  }

  public void setVerticalZoomEnabled(boolean enabled) {
    verticalZoomEnabled = enabled;
  }

  /**
   * The least width, in pixels, of one bucket of categories.
   */
  public void setResolution(float resolution) {
    this.resolution = resolution;
    invalidate();
  }

  public float getResolution() {
    return resolution;
  }

  /**
   * How long, in milliseconds, series take to move to new data (0: at once).
   */
  public void setInterpolationDuration(long duration) {
    interpolationDuration = duration;
  }

  /**
   * The visible part of the data, in 0..1 units.
   */
  public RectF getWindow_2() {
    return window;
  }

  /**
   * The plot area, in pixels of this view.
   */
  public RectF plotAreaRect() {
    return plotArea;
  }

  private void layoutPlotArea() {
    // Half the text size pads every side; a labelled horizontal axis reserves 1.6 text heights at
    // the bottom, and each labelled vertical axis asks for its widest label plus one text size on
    // the left, the largest request winning.
    float pad = textPaint.getTextSize() / 2f;
    float left = getPaddingLeft() + pad;
    float bottom = getHeight() - getPaddingBottom() - pad;
    for (IScale scale : scales) {
      if (!(scale instanceof Axis) || ((Axis) scale).getLabelBrush() == null) continue;
      if (((Axis) scale).isHorizontal()) bottom = getHeight() - getPaddingBottom() - textPaint.getTextSize() * 1.6f;
      else left = Math.max(left, getPaddingLeft() + ((Axis) scale).labelExtent(textPaint, window) + textPaint.getTextSize());
    }
    // The bottom is kept at least 1 px below the top, so a tiny view still gets a plot area of
    // positive height.
    plotArea.set(left, getPaddingTop() + pad, getWidth() - getPaddingRight() - pad, Math.max(getPaddingTop() + pad + 1f, bottom));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Layout is redone at each draw because label widths depend on the current window.
    layoutPlotArea();
    for (IScale scale : scales) {
      if (scale instanceof Axis) ((Axis) scale).drawLines(canvas, window, plotArea);
    }
    boolean moving = false;
    // Every series is given the same time, so they animate in step.
    long now = SystemClock.uptimeMillis();
    canvas.save();
    // The clip reaches 5 px above and below the plot area but not past its sides.
    canvas.clipRect(plotArea.left, plotArea.top - 5f, plotArea.right, plotArea.bottom + 5f);
    for (Series item : series) {
      moving |= item.draw(canvas, now, interpolationDuration);
    }
    canvas.restore();
    for (IScale scale : scales) {
      if (scale instanceof Axis) ((Axis) scale).drawLabels(canvas, window, plotArea, textPaint);
    }
    // Another frame is requested only while some series has not yet reached its new data.
    if (moving) postInvalidateOnAnimation();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean handled = scaleDetector.onTouchEvent(event);
    // During a pinch, events are not passed to the drag detector, so the pinch does not also move
    // the window.
    if (!scaleDetector.isInProgress()) handled |= dragDetector.onTouchEvent(event);
    return handled || super.onTouchEvent(event);
  }

  /**
   * Zooms the window by scale around a point of the view, along the enabled directions.
   */
  private void zoom(float scale, float focusX, float focusY) {
    if (horizontalZoomEnabled) {
      // unit is the window position under the focus, and it stays there after zooming: window
      // 0..1, plot 0..100 px, focus 25, scale 2 give unit 0.25, width 0.5, left 0.125 and right
      // 0.625.
      float unit = window.left + (focusX - plotArea.left) / plotArea.width() * window.width();
      // Width is held between 0.01 (100 times zoom) and 1.
      float width = Math.min(1f, Math.max(0.01f, window.width() / scale));
      window.left = unit - (unit - window.left) * width / window.width();
      window.right = window.left + width;
    }
    if (verticalZoomEnabled) {
      float unit = window.top + (focusY - plotArea.top) / plotArea.height() * window.height();
      float height = Math.min(1f, Math.max(0.01f, window.height() / scale));
      window.top = unit - (unit - window.top) * height / window.height();
      window.bottom = window.top + height;
    }
    // Shifts the window back inside 0..1 if zooming pushed it past an edge, and requests a redraw.
    move(0f, 0f);
  }

  /**
   * Moves the window by units along the enabled directions, keeping it within 0..1.
   */
  private void move(float dx, float dy) {
    if (!horizontalZoomEnabled) dx = 0f;
    if (!verticalZoomEnabled) dy = 0f;
    // Each offset is clamped so the window stops at 0 and 1: a window of 0.8..1 with dx 0.3 gives
    // an offset of 0.
    window.offset(Math.max(-window.left, Math.min(1f - window.right, dx)), Math.max(-window.top, Math.min(1f - window.bottom, dy)));
    invalidate();
  }
}

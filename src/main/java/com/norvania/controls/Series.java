package com.norvania.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.norvania.graphics.Brush;
import com.norvania.graphics.SolidColorBrush;
import com.norvania.motionframwork.IFrame;

/**
 * A series of a chart. At each draw it prepares the frame of its data and draws the current
 * frame, which moves from the last frame shown before a data reset to the new one over the
 * chart's interpolation duration.
 */
public abstract class Series {
  private DataChart chart;
  private Brush brush = new SolidColorBrush(Color.DKGRAY);
  private Brush outline = new SolidColorBrush(Color.BLACK);
  private TrendlineType trendlineType = TrendlineType.NONE;
  private boolean dataReset = true;
  private long resetTime;
  private final IFrame fromFrame;
  private final IFrame toFrame;

  /**
   * The frame that is drawn.
   */
  protected IFrame currFrame;
  protected final Path fillPath = new Path();
  protected final Path linePath = new Path();
  protected final Path trendlinePath = new Path();
  /**
   * Whether fillPath and linePath (trendlinePath) hold the current frame's shapes.
   */
  protected boolean pathsValid;
  protected boolean trendlinePathValid;

  protected Series() {
    currFrame = createFrame();
    fromFrame = createFrame();
    toFrame = createFrame();
  }

  protected abstract IFrame createFrame();

  /**
   * The index of the data point at a screen position, or -1.
   */
  public abstract int dataPoint(PointF screenPt);

  /**
   * Fills toFrame with the frame of the series' data as the chart shows it now; fromFrame is the
   * frame the animation starts from.
   */
  public abstract void prepareFrame(IFrame fromFrame, IFrame toFrame);

  public abstract void onDrawFrame(Canvas canvas);

  public DataChart dataChart() {
    return chart;
  }

  void setDataChart(DataChart chart) {
    this.chart = chart;
  }

  public void setBrush(Brush brush) {
    this.brush = brush;
    invalidate();
  }

  public Brush getBrush() {
    return brush;
  }

  public void setOutline(Brush outline) {
    this.outline = outline;
    invalidate();
  }

  public void setTrendlineType(TrendlineType type) {
    trendlineType = type;
    invalidate();
  }

  public TrendlineType getTrendlineType() {
    return trendlineType;
  }

  /**
   * The series' data changed: the next draw animates to it.
   */
  public void notifyDataReset() {
    dataReset = true;
    invalidate();
  }

  private void invalidate() {
    if (chart != null) chart.invalidate();
  }

  /**
   * A paint of the brush (2dp wide where it strokes), or null when there is none.
   */
  protected Paint brushPaint() {
    if (brush == null) return null;
    Paint paint = brush.paint(chart.plotAreaRect());
    paint.setStrokeWidth(2f * chart.getResources().getDisplayMetrics().density);
    return paint;
  }

  /**
   * A stroke paint of the outline, or null when there is none.
   */
  protected Paint outlinePaint() {
    if (outline == null) return null;
    Paint paint = outline.paint(chart.plotAreaRect());
    paint.setStrokeWidth(2f * chart.getResources().getDisplayMetrics().density);
    paint.setStyle(Paint.Style.STROKE);
    return paint;
  }

  /**
   * A dashed stroke of the outline's colour (else the brush's) for the trendline.
   */
  protected Paint trendlinePaint() {
    Paint paint = (outline != null ? outline : brush).paint(chart.plotAreaRect());
    float density = chart.getResources().getDisplayMetrics().density;
    paint.setShader(null);
    paint.setAlpha(255);
    paint.setStrokeWidth(1.5f * density);
    paint.setStyle(Paint.Style.STROKE);
    paint.setPathEffect(new DashPathEffect(new float[] { 6f * density, 4f * density }, 0f));
    return paint;
  }

  /**
   * Draws the frame of this moment; true while the series still moves toward its data.
   */
  boolean draw(Canvas canvas, long now, long duration) {
    if (dataReset) {
      fromFrame.lerp(currFrame, currFrame, 1f);
      resetTime = now;
      dataReset = false;
    }
    prepareFrame(fromFrame, toFrame);
    float time = duration > 0 ? Math.min(1f, (now - resetTime) / (float) duration) : 1f;
    currFrame.lerp(fromFrame, toFrame, time);
    pathsValid = false;
    trendlinePathValid = false;
    onDrawFrame(canvas);
    return time < 1f;
  }
}

package com.norvania.controls.valuecategory;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.norvania.controls.Axis;
import com.norvania.controls.TrendlineType;
import com.norvania.controls.category.CategoryMode;
import com.norvania.motionframwork.IFrame;

/**
 * An area series draws a list of values as a filled area.
 * <p>
 * An area series is bound to two axes: a category axis and a value axis.
 */
public final class AreaSeries extends ValueCategorySeries {
  /**
   * Looking up a data point by screen position is not supported by this series.
   * @param screenPt the point in screen coordinates.
   * @return always -1.
   */
  @Override
  public int dataPoint(PointF screenPt) {
    Axis caxis = getCategoryAxis();
    Axis vaxis = getValueAxis();
    // Both axes are needed to map a screen point; if either is missing the lookup returns -1 at
    // once.
    if (caxis == null || vaxis == null) {
      return -1;
    }

    caxis.unscaledPosition(screenPt.x, dataChart().getWindow_2(), dataChart().plotAreaRect());
    vaxis.unscaledPosition(screenPt.y, dataChart().getWindow_2(), dataChart().plotAreaRect());

    return -1;
  }
  
   @Override
  public CategoryMode categoryMode() {
    // Area series place categories in NUMERIC mode, while the other line and area series here use
    // DISCRETE.
    return CategoryMode.NUMERIC;
  }
  

  @Override
  public void prepareFrame(IFrame fromFrame, IFrame toFrame) {
    prepareValueFrame((ValueCategoryFrame) fromFrame, (ValueCategoryFrame) toFrame);
  }

  @Override
  public void onDrawFrame(Canvas canvas) {
    ValueCategoryFrame frame = (ValueCategoryFrame) currFrame;

    // Paths are rebuilt only when marked stale; otherwise the paths kept from an earlier draw are
    // reused.
    if (!pathsValid) {
      validateAreaPaths(fillPath, linePath, frame);
    }

    // Draw the area under the curve.
    Paint brush = brushPaint();
    brush.setStyle(Paint.Style.FILL);
    canvas.drawPath(fillPath, brush);

    // Draw the line connecting the data points.
    Paint line = outlinePaint();
    // With chunky buckets the outline is filled as well as stroked and drawn at half opacity (128
    // of 255); otherwise it is an opaque stroke.
    line.setAlpha(frame.bucketsChunky ? 128 : 255);
    line.setStyle(frame.bucketsChunky ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
    canvas.drawPath(linePath, line);
    
    // Draw the trendline, if enabled.
    if(getTrendlineType() != TrendlineType.NONE) {
    	// The trendline path is cached separately and rebuilt only when its own flag is cleared.
    	if (!trendlinePathValid) {
    		validateTrendlinePath(trendlinePath, frame);
    	}
    	Paint trendline = trendlinePaint();
    	canvas.drawPath(trendlinePath, trendline);
    }
  }
}

package com.norvania.controls.valuecategory;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.norvania.controls.TrendlineType;
import com.norvania.controls.category.CategoryMode;
import com.norvania.motionframwork.IFrame;

/**
 * A spline series draws a list of values as a line built from a spline frame.
 * <p>
 * A spline series is bound to two axes: a category axis and a value axis.
 */
public final class SplineSeries extends ValueCategorySeries {
  /**
   * Looking up a data point by screen position is not supported by this series.
   * @param screenPt the point in screen coordinates.
   * @return always -1.
   */
  @Override
  public int dataPoint(PointF screenPt) {
    return -1;
  }
  
   @Override
  public CategoryMode categoryMode() {
    return CategoryMode.DISCRETE;
  }
  

  @Override
  public void prepareFrame(IFrame fromFrame, IFrame toFrame) {
    // Spline frame preparation is what sets this series apart from LineSeries; the drawing code
    // matches.
    prepareSplineFrame((ValueCategoryFrame) fromFrame, (ValueCategoryFrame) toFrame);
  }

  @Override
  public void onDrawFrame(Canvas canvas) {
    ValueCategoryFrame frame = (ValueCategoryFrame) currFrame;

    if (!pathsValid) {
      // Paths are rebuilt only when marked stale; otherwise the cached ones are reused.
      validateLinePaths(fillPath, linePath, frame);
    }

    // Draw the line connecting the data points.
    Paint line = brushPaint();
    // Chunky buckets also fill the path's interior; otherwise only the stroke is drawn.
    if (frame.bucketsChunky) {
      line.setStyle(Paint.Style.FILL_AND_STROKE);
      canvas.drawPath(linePath, line);
    } else {
      line.setStyle(Paint.Style.STROKE);
      canvas.drawPath(linePath, line);
    }
    
    // Draw the trendline, if enabled.
    if(getTrendlineType() != TrendlineType.NONE) {
    	if (!trendlinePathValid) {
    		// The trendline path is cached and rebuilt only when its own flag is cleared.
    		validateTrendlinePath(trendlinePath, frame);
    	}
    	Paint trendline = trendlinePaint();
    	canvas.drawPath(trendlinePath, trendline);
    }

  }
}

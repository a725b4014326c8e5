package com.norvania.controls.valuecategory;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.norvania.controls.TrendlineType;
import com.norvania.controls.category.CategoryMode;
import com.norvania.motionframwork.IFrame;

/**
 * A column series draws a list of values as columns whose height corresponds to the value.
 * <p>
 * A column series is bound to two axes: a category axis and a value axis.
 */
public final class ColumnSeries extends ValueCategorySeries {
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
    return CategoryMode.SPREAD;
  }
  

  @Override
  public void prepareFrame(IFrame fromFrame, IFrame toFrame) {
    prepareValueFrame((ValueCategoryFrame) fromFrame, (ValueCategoryFrame) toFrame);
  }

  @Override
  public void onDrawFrame(Canvas canvas) {
    ValueCategoryFrame frame = (ValueCategoryFrame) currFrame;

    // All three paths are cleared and rebuilt on every draw here; the valid flags are never
    // consulted.
    fillPath.rewind();
    linePath.rewind();
    trendlinePath.rewind();

    // An empty frame draws nothing, not even the trendline.
    if(frame.buckets.length > 0) {
      Paint brush = brushPaint();
      Paint line = outlinePaint();

      if (frame.bucketSize > 1f) {
        // When a bucket holds more than one category, draw an area instead of
        // separate columns.
        validateAreaPaths(fillPath, linePath, frame);
        // Either paint may be null, and each part is skipped on its own when its paint is missing.
        if (brush != null) {
          brush.setStyle(Paint.Style.FILL);
          canvas.drawPath(fillPath, brush);
        }
        if (line != null) {
          // The outline paint fills and strokes the band of the values, over the brush fill.
          line.setStyle(Paint.Style.FILL_AND_STROKE);
          canvas.drawPath(linePath, line);
        }
      } else if (brush != null || line != null) {
        RectF plotBounds = dataChart().plotAreaRect();
        RectF viewBounds = dataChart().getWindow_2();
        float colWidth = getCategoryAxis().groupSize(viewBounds, plotBounds);

        // Buckets are flat triples, and only the first two of each are read, as centre x and value
        // y. For example, 9 floats give 3 columns, and a trailing 1 or 2 floats are ignored.
        int numSegs = frame.buckets.length / 3;
        float zeroPoint = zero();

        if (brush != null) brush.setStyle(Paint.Style.FILL);
        if (line != null) line.setStyle(Paint.Style.STROKE);

        for (int i = 0; i < numSegs; ++i) {
          float midX = frame.buckets[i * 3 + 0];
          float yLo = frame.buckets[i * 3 + 1];
          float yHi = yLo;

          // Each column runs from its value to the zero line, ordered so yLo <= yHi whatever the
          // sign. For example, a value at 40 with zero at 100 spans 40 to 100.
          yLo = Math.min(yHi, zeroPoint);
          yHi = Math.max(yHi, zeroPoint);

          // Only draw columns that overlap the plot area, clamped to it with
          // a small margin beyond its top and bottom.
          if (yHi > plotBounds.top && yLo < plotBounds.bottom) {
            // For example, with the plot top at 0, a column reaching -300 is cut to -5.
            yLo = Math.max(plotBounds.top - 5f, yLo);
            yHi = Math.min(plotBounds.bottom + 5f, yHi);

            if (brush != null) {
              // Each column is colWidth wide and centred on midX.
              canvas.drawRect(midX - 0.5f * colWidth, yLo, midX + 0.5f * colWidth, yHi, brush);
            }
            if (line != null) {
              canvas.drawRect(midX - 0.5f * colWidth, yLo, midX + 0.5f * colWidth, yHi, line);
            }
          }
        }
      }
      
      // Draw the trendline (if enabled)
      if (getTrendlineType() != TrendlineType.NONE) {
        // The trendline is rebuilt on every draw, because the path was rewound above.
        validateTrendlinePath(trendlinePath, frame);
        
        Paint trend = trendlinePaint();
        if (trend != null) {
          trend.setStyle(Paint.Style.STROKE);
          canvas.drawPath(trendlinePath, trend);
        }
      }
    }
  }
}

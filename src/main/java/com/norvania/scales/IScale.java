package com.norvania.scales;

import android.graphics.RectF;

/**
 * Maps data values to screen positions and back, through the chart's visible window (in 0..1
 * units) and its viewport (the plot area, in pixels).
 */
public interface IScale {
  float scaledPosition(double value, RectF window, RectF viewport);
  double unscaledPosition(float position, RectF window, RectF viewport);
}

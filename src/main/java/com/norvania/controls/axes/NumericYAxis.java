package com.norvania.controls.axes;

import android.graphics.RectF;

/**
 * A numeric axis along y: the maximum value at the top (0 in window units), the minimum at the
 * bottom (1).
 */
public class NumericYAxis extends NumericAxis {
  @Override
  public float scaledPosition(double value, RectF window, RectF viewport) {
    double unit = (getMaximumValue() - value) / span();
    return (float) (viewport.top + (unit - window.top) / window.height() * viewport.height());
  }

  @Override
  public double unscaledPosition(float position, RectF window, RectF viewport) {
    double unit = window.top + (position - viewport.top) / viewport.height() * window.height();
    return getMaximumValue() - unit * span();
  }

  @Override
  protected double[] visibleRange(RectF window) {
    return new double[] { getMaximumValue() - window.bottom * span(), getMaximumValue() - window.top * span() };
  }

  @Override
  protected boolean isHorizontal() {
    return false;
  }
}

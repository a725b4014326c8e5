package com.norvania.controls.axes;

import android.graphics.RectF;

/**
 * A category axis along x: 0..1 units run from the viewport's left to its right.
 */
public class CategoryXAxis extends CategoryAxis {
  @Override
  public float scaledPosition(double unit, RectF window, RectF viewport) {
    return (float) (viewport.left + (unit - window.left) / window.width() * viewport.width());
  }

  @Override
  public double unscaledPosition(float position, RectF window, RectF viewport) {
    return window.left + (position - viewport.left) / viewport.width() * window.width();
  }

  @Override
  protected boolean isHorizontal() {
    return true;
  }
}

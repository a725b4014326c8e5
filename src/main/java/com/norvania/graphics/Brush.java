package com.norvania.graphics;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * How a shape, line or text is painted.
 */
public abstract class Brush {
  /**
   * A new anti-aliased paint of this brush for shapes drawn within bounds.
   */
  public abstract Paint paint(RectF bounds);
}

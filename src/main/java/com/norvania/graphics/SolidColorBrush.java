/*
 * Paints with one fixed colour, anti-aliased; the bounds are ignored, unlike the gradient brush,
 * which spans them.
 */
package com.norvania.graphics;

import android.graphics.Paint;
import android.graphics.RectF;

public class SolidColorBrush extends Brush {
  private final int color;

  public SolidColorBrush(int color) {
    this.color = color;
  }

  @Override
  public Paint paint(RectF bounds) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(color);
    return paint;
  }
}

package com.norvania.graphics;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A vertical gradient through its colours, evenly spaced from the top of the bounds to their
 * bottom.
 */
public class LinearGradientBrush extends Brush {
  private int[] colors = new int[] { 0xFF000000, 0xFF000000 };

  public void setColors(int[] colors) {
    this.colors = colors;
  }

  public int[] getColors() {
    return colors;
  }

  @Override
  public Paint paint(RectF bounds) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(colors[0]);
    paint.setShader(new LinearGradient(0f, bounds.top, 0f, Math.max(bounds.bottom, bounds.top + 1f), colors, null, Shader.TileMode.CLAMP));
    return paint;
  }
}

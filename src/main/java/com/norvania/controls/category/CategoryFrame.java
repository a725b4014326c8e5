package com.norvania.controls.category;

import com.norvania.motionframwork.IFrame;

/**
 * A frame of a category series: its buckets as flat triples (x, top y, bottom y) in pixels, one
 * per bucket of bucketSize categories. Chunky buckets hold more than one category, from their
 * largest value (top) to their smallest (bottom); otherwise both are the value's position.
 */
public abstract class CategoryFrame implements IFrame {
  public float[] buckets;
  public float bucketSize = 1f;
  public boolean bucketsChunky;

  /**
   * Blends the buckets as ValueCategoryFrame blends its trendline: the shared triples linearly,
   * those only in the longer frame from or to the last triple of the shorter one.
   */
  @Override
  public void lerp(IFrame fromFrame_in, IFrame toFrame_in, float time) {
    float[] from = ((CategoryFrame) fromFrame_in).buckets;
    float[] to = ((CategoryFrame) toFrame_in).buckets;
    float invTime = 1f - time;
    float[] result = new float[Math.max(from.length, to.length)];

    for (int i = 0; i < result.length; i++) {
      boolean inFrom = i < from.length;
      boolean inTo = i < to.length;
      float fromValue = inFrom ? from[i] : (from.length >= 3 ? from[from.length - 3 + i % 3] : 0f);
      float toValue = inTo ? to[i] : (to.length >= 3 ? to[to.length - 3 + i % 3] : 0f);
      result[i] = fromValue * invTime + toValue * time;
    }
    buckets = result;
    bucketSize = ((CategoryFrame) toFrame_in).bucketSize;
    bucketsChunky = ((CategoryFrame) toFrame_in).bucketsChunky;
  }
}

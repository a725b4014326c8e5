/*
 * Holds one animation frame for a value-category series: the inherited buckets plus trendline
 * points. lerp lets the base class blend its own data first, then blends the trendline point by
 * point by time. Its own trendline array is resized to the longer input. Points that only one
 * input has are blended against the shorter input's last point, or against zero if that input is
 * empty.
 */
package com.norvania.controls.valuecategory;

import com.norvania.controls.category.CategoryFrame;
import com.norvania.motionframwork.IFrame;

/**
 * An animation frame for value category series. In addition to the category buckets it holds
 * the trendline buckets. Two frames can be interpolated with the lerp method to produce an
 * intermediate frame.
 */
final class ValueCategoryFrame extends CategoryFrame {
  /**
   * Trendline points stored as interleaved x,y pairs; lerp steps by two and reads the last pair at
   * length-2 and length-1, so the length must be even.
   */
  public float[] trendlineBuckets;

  /**
   * Both arrays start empty rather than null, so lerp can read their lengths at once.
   */
  ValueCategoryFrame() {
    super();

    buckets = new float[0];
    trendlineBuckets = new float[0];
  }

  @Override
  public int size() {
    return 0;
  }

  @Override
  public void add(int start, int count) { }
  @Override
  public void remove(int start, int count) { }

  @Override
  public void lerp(IFrame fromFrame_in, IFrame toFrame_in, float time) {
    super.lerp(fromFrame_in, toFrame_in, time);

    ValueCategoryFrame fromFrame = (ValueCategoryFrame)fromFrame_in;
    ValueCategoryFrame toFrame = (ValueCategoryFrame)toFrame_in;

    // Weight of the from frame: time 0 yields fromFrame's values, time 1 yields toFrame's.
    float invTime = (1f - time);

    // Interpolate the trendline buckets; points present only in the longer frame are blended
    // with the last point of the shorter frame.
    if (trendlineBuckets.length != Math.max(fromFrame.trendlineBuckets.length, toFrame.trendlineBuckets.length)) {
      // Reallocates only when the length changes, so repeated lerp calls reuse the array; from 4
      // and to 6 floats gives 6.
      trendlineBuckets = new float[Math.max(fromFrame.trendlineBuckets.length, toFrame.trendlineBuckets.length)];
    }

    // Blends the pairs both frames share; from x 10, to x 20, time 0.25 gives 12.5.
    for (int i=0; i < Math.min(fromFrame.trendlineBuckets.length, toFrame.trendlineBuckets.length); i += 2) {
      trendlineBuckets[i + 0] = fromFrame.trendlineBuckets[i + 0] * invTime + toFrame.trendlineBuckets[i + 0] * time;
      trendlineBuckets[i + 1] = fromFrame.trendlineBuckets[i + 1] * invTime + toFrame.trendlineBuckets[i + 1] * time;
    }

    // Extra points start on fromFrame's last point at time 0 and reach their own position at time
    // 1.
    if (toFrame.trendlineBuckets.length > fromFrame.trendlineBuckets.length) {
      float offsetX = 0f;
      float offsetY = 0f;
      if (fromFrame.trendlineBuckets.length > 0) {
        offsetX = fromFrame.trendlineBuckets[fromFrame.trendlineBuckets.length - 2] * invTime;
        offsetY = fromFrame.trendlineBuckets[fromFrame.trendlineBuckets.length - 1] * invTime;
      }

      for (int i = fromFrame.trendlineBuckets.length; i < toFrame.trendlineBuckets.length; i += 2) {
        trendlineBuckets[i + 0] = toFrame.trendlineBuckets[i + 0] * time + offsetX;
        trendlineBuckets[i + 1] = toFrame.trendlineBuckets[i + 1] * time + offsetY;
      }
    }

    // Extra points end on toFrame's last point at time 1.
    if (fromFrame.trendlineBuckets.length > toFrame.trendlineBuckets.length) {
      float offsetX = 0f;
      float offsetY = 0f;
      if (toFrame.trendlineBuckets.length > 0) {
        offsetX = toFrame.trendlineBuckets[toFrame.trendlineBuckets.length - 2] * time;
        offsetY = toFrame.trendlineBuckets[toFrame.trendlineBuckets.length - 1] * time;
      }

      for (int i = toFrame.trendlineBuckets.length; i < fromFrame.trendlineBuckets.length; i += 2) {
        trendlineBuckets[i + 0] = fromFrame.trendlineBuckets[i + 0] * invTime + offsetX;
        trendlineBuckets[i + 1] = fromFrame.trendlineBuckets[i + 1] * invTime + offsetY;
      }
    }
  }
}

package com.norvania.controls;

/**
 * The trendline a series draws over its values: none, or the least squares line through them.
 */
public enum TrendlineType {
  NONE,
  LINEARFIT
}

package com.norvania.controls.category;

/**
 * How a series places its points along a category axis: NUMERIC from edge to edge, DISCRETE at
 * the middle of each category's slot, SPREAD side by side within each slot (columns).
 */
public enum CategoryMode {
  NUMERIC,
  DISCRETE,
  SPREAD
}

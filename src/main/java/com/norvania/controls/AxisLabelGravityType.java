package com.norvania.controls;

/**
 * Where an axis label stands against its tick: starting at it, or centred on it.
 */
public enum AxisLabelGravityType {
  START,
  CENTER
}

package com.norvania.controls.axes;

import android.graphics.RectF;

import com.norvania.controls.Axis;

/**
 * An axis of numbers from its minimum to its maximum value, ticked at a round step that gives
 * about five intervals over the visible values.
 */
public abstract class NumericAxis extends Axis {
  /**
   * Writes the label of a value, with the given number of decimals.
   */
  public interface LabelFormatter {
    String format(NumericAxis numericAxis, float value, int numberAfterComma);
  }

  private float minimumValue = 0f;
  private float maximumValue = 10f;
  private LabelFormatter labelFormatter;

  public void setMinimumValue(float value) {
    minimumValue = value;
    invalidate();
  }

  public void setMaximumValue(float value) {
    maximumValue = value;
    invalidate();
  }

  public float getMaximumValue() {
    return maximumValue;
  }

  public void setLabelFormatter(LabelFormatter formatter) {
    labelFormatter = formatter;
    invalidate();
  }

  public LabelFormatter getLabelFormatter() {
    return labelFormatter;
  }

  /**
   * The span of values, never 0.
   */
  protected float span() {
    return maximumValue != minimumValue ? maximumValue - minimumValue : 1f;
  }

  /**
   * The values visible through the window: the lowest and the highest.
   */
  protected abstract double[] visibleRange(RectF window);

  /**
   * The round step between ticks: 1, 2 or 5 times a power of ten.
   */
  private double step(RectF window) {
    double[] range = visibleRange(window);
    double raw = Math.abs(range[1] - range[0]) / 5.0;
    if (raw <= 0 || Double.isNaN(raw) || Double.isInfinite(raw)) return 1.0;
    double power = Math.pow(10, Math.floor(Math.log10(raw)));
    double fraction = raw / power;
    return (fraction < 1.5 ? 1 : fraction < 3.5 ? 2 : fraction < 7.5 ? 5 : 10) * power;
  }

  private double[] tickValues(RectF window) {
    double[] range = visibleRange(window);
    double step = step(window);
    double first = Math.ceil(Math.min(range[0], range[1]) / step - 1e-6) * step;
    int count = (int) Math.floor((Math.max(range[0], range[1]) - first) / step + 1e-6) + 1;
    double[] values = new double[Math.max(0, Math.min(count, 1000))];
    for (int i = 0; i < values.length; i++) values[i] = first + i * step;
    return values;
  }

  @Override
  protected float[] majorTicks(RectF window, RectF viewport) {
    double[] values = tickValues(window);
    float[] ticks = new float[values.length];
    for (int i = 0; i < values.length; i++) ticks[i] = scaledPosition(values[i], window, viewport);
    return ticks;
  }

  @Override
  protected String[] majorLabels(RectF window, RectF viewport) {
    double[] values = tickValues(window);
    int decimals = Math.max(0, (int) -Math.floor(Math.log10(step(window)) + 1e-9));
    String[] labels = new String[values.length];
    for (int i = 0; i < values.length; i++) {
      float value = (float) values[i];
      labels[i] = labelFormatter != null ? labelFormatter.format(this, value, decimals)
          : String.format(java.util.Locale.US, "%." + decimals + "f", value);
    }
    return labels;
  }
}

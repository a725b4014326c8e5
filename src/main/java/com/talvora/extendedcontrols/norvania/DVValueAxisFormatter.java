/*
 * Turns numeric axis values into labels. The bounds check runs on the plotted value, and only then
 * is the sign flipped back for an inverted axis, so bounds are in plotted, negated terms.
 */
package com.talvora.extendedcontrols.norvania;

import com.norvania.controls.axes.NumericAxis;

import java.text.NumberFormat;

final class DVValueAxisFormatter implements NumericAxis.LabelFormatter {

    private boolean mIsInvertedValueAxis;
    private float mAxisMinLabel;
    private float mAxisMaxLabel;

    protected DVValueAxisFormatter(final boolean isInvertedValueAxis, final float axisMinLabel, final float axisMaxLabel) {
        mIsInvertedValueAxis = isInvertedValueAxis;
        mAxisMinLabel = axisMinLabel;
        mAxisMaxLabel = axisMaxLabel;
    }

    /**
     * Shared by every formatter, so fraction digits set by one call persist into later calls from
     * any instance.
     */
    static final NumberFormat numberFormat = NumberFormat.getInstance();

	@Override
	public final String format(final NumericAxis numericAxis, float value, final int numberAfterComma) {
        String valueString;

        // Only values strictly inside the label range get a label
        valueString = "";
        if (!Float.isNaN(value) && value > mAxisMinLabel && value < mAxisMaxLabel)
        {
            if (mIsInvertedValueAxis) {
                value = -value;
            }
            // With 2 digits, 3.5 prints as 3.50, using the default locale's separators.
            if (numberAfterComma != numberFormat.getMinimumFractionDigits()) {
                numberFormat.setMinimumFractionDigits(numberAfterComma);
                numberFormat.setMaximumFractionDigits(numberAfterComma);
            }
            valueString = DVValueAxisFormatter.numberFormat.format(value);
        }

        return valueString;
    }

    protected final void setMaxLabel(final float maxLabel)
    {
        mAxisMaxLabel = maxLabel;
    }

    protected final void setMinLabel(final float minLabel)
    {
        mAxisMinLabel = minLabel;
    }
}

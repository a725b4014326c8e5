/*
 * Formats category axis labels by casting each value to String and returning it unchanged, so a
 * non-String value throws ClassCastException.
 */
package com.talvora.extendedcontrols.norvania;

import com.norvania.controls.axes.CategoryAxis;

final class DVCategoryAxisFormatter implements CategoryAxis.LabelFormatter {
    @Override
    public final String format(final CategoryAxis categoryAxis, final Object value) {
        String valueString;
        valueString = (String) value;
        return valueString;
    }
}

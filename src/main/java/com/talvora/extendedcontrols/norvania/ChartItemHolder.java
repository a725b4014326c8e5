/*
 * Holds an ImageView icon and a TextView label as one unit.
 */
package com.talvora.extendedcontrols.norvania;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChartItemHolder {
	protected ImageView icon;
	protected TextView label;

	protected ChartItemHolder() {
	}
}

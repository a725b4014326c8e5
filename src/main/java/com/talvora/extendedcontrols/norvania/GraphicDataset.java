/*
 * Holds parsed chart data: category labels, one Float list per series, axis limits, raw extremes,
 * scale step and row count.
 */
package com.talvora.extendedcontrols.norvania;

import java.util.ArrayList;
import java.util.List;

final class GraphicDataset {
	float dataMaxValue;
	float dataMinValue;
	float realDataScale;
	float realDataMaxValue;
	float realDataMinValue;
	int dataCount;

	final List<String> categories = new ArrayList<String>();
	final ArrayList<List<Float>> columns = new ArrayList<List<Float>>();
}

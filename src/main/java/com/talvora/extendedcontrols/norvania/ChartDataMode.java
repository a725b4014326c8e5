/*
 * Modes for series values: raw, running totals, or cumulative percentages per row.
 */
package com.talvora.extendedcontrols.norvania;

enum ChartDataMode
{
	Normal,
	Stacked,
	Stacked100
}

/*
 * Lists the chart kinds: area, column, line, step and SPLine variants.
 */
package com.talvora.extendedcontrols.norvania;

enum ChartType
{
	Area,
	Column,
	Line,
	StepLine,
	StepArea,
	SPLine,
	SPLineArea
}

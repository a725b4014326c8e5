/*
 * Turns view data and chart settings into a GraphicDataset ready for drawing.
 */
package com.talvora.extendedcontrols.norvania;

import com.ralvono.controllers.ViewData;

interface IDVChartControl {
	GraphicDataset parseDataForChart(ViewData viewData, ChartProperties chartDefinition);
}

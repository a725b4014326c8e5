/*
 * Builds and updates the chart legend as rows of colour icons with text labels. populateLegendRows
 * creates one ChartItemHolder per label, in label order, and lays the holders out in a grid or a
 * single scrolling row. applyLegendColors and updateLegendLabels later walk that same holder list
 * by index, so holder i matches series i for both colour and label.
 */
package com.talvora.extendedcontrols.norvania;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvono.base.metadata.theme.ThemeClassDefinition;
import com.ralvono.base.services.Services;
import com.ralvono.controls.GxLinearLayout;

import java.util.List;

final class LegendViews 
{
	protected static final void populateLegendRows(LinearLayout containerGroup, List<ChartItemHolder> legendRows, ChartProperties properties, Context ctx)
	{
		// Explicit labels win; with none, the resolved series names are shown instead.
		String[] labelNames = properties.getSeriesLabels();

		if (labelNames.length == 0)
			labelNames = properties.getSeriesNames();

		// Obtener tamaño de mayor nombre de etiqueta
		int maxLabel = 0;

		for (String name : labelNames)
		{
			if (name.length() > maxLabel)
				maxLabel = name.length();
		}

		// The column count shrinks as the longest label grows: 3 columns below 10 characters, 2
		// from 10 to 14, and 1 from 15 up.
		int columnCount = 3;
		// Establecer cantidad de columnas segun cantidad de caracteres de nombre
		if (maxLabel >= 15)
			columnCount = 1;
		else if (maxLabel >= 10)
			columnCount = 2;

		// Ceiling division of labels by columns: 7 labels with a 12-character longest name give 2
		// columns and (6 / 2) + 1 = 4 rows. With no labels, -1 / 3 truncates to 0, so one empty
		// row is still made.
		int necessaryRows = ((labelNames.length - 1) / columnCount) + 1;

		boolean scroll = properties.isLegendHorizontalScroll();

		if (scroll)
		{
			// Scrolling puts every label in one row inside a HorizontalScrollView, which holds
			// only one child; with no labels columnCount becomes 0, but the placement loop never
			// runs, so nothing divides by it.
			necessaryRows = 1;
			columnCount = labelNames.length;
		}

		int gravity = properties.getLegendHorizontalGravity();
		gravity |= Gravity.CENTER_VERTICAL;

		int legendSize = Services.Device.dipsToPixels(40);
		// The container's height is 40 dp per row, with a layout weight of 1.
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, legendSize * necessaryRows, 1f);
		linearParams.setMargins(0, 0, 0, 5);
		containerGroup.setLayoutParams(linearParams);
		containerGroup.setGravity(gravity);
		containerGroup.setOrientation(LinearLayout.VERTICAL);

		HorizontalScrollView scrollView = null;

		if (scroll)
		{
			scrollView = new HorizontalScrollView(ctx);
			FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, legendSize, gravity);
			scrollView.setLayoutParams(scrollParams);
			containerGroup.addView(scrollView);
		}

		LinearLayout[] groups = new LinearLayout[necessaryRows];

		// Crear todos los StackPanel segun las filas y columnas de acuerdo al tamaño

		for (int i = 0; i < necessaryRows; i++)
		{
			LinearLayout sp = new LinearLayout(ctx);
			LinearLayout.LayoutParams spLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, legendSize, 1f);
			sp.setLayoutParams(spLayout);

			sp.setGravity(gravity);
			sp.setOrientation(LinearLayout.HORIZONTAL);
			sp.setPadding(5, 0, 5, 0);

			if (scroll)
				scrollView.addView(sp);			
			else
				containerGroup.addView(sp);

			groups[i] = sp;
		}

		// Colocar a cada StackPanel segun la cantidad de columnas por fila
		for (int i = 0; i < labelNames.length; i++)
		{
			ChartItemHolder holder = new ChartItemHolder();
			legendRows.add(holder);

			holder.icon = new ImageView(ctx);
			holder.icon.setLayoutParams(new ViewGroup.LayoutParams(Services.Device.dipsToPixels(15), Services.Device.dipsToPixels(15)));
			holder.icon.setAdjustViewBounds(true);

			// Crear Label & ColorRectangle y ponerlos en un StackPanel
			holder.label = new TextView(ctx);
			holder.label.setText(labelNames[i]);
			holder.label.setPadding(5, 0, 5, 0);
			holder.label.setGravity(gravity);
			holder.label.setLines(1);

			// Items fill rows left to right; with 2 columns, item 5 lands in row 2 (0-based).
			int groupIndex = i / columnCount;
			groups[groupIndex].addView(holder.icon);
			groups[groupIndex].addView(holder.label);
		}
	}
	
	/**
	 * Does nothing without a legend view. The background comes from the legend theme class when
	 * one is set, otherwise from the axis colour; icon i gets series colour i.
	 */
	protected static final void applyLegendColors(GxLinearLayout legendView, List<ChartItemHolder> legendItems, ChartProperties properties)
	{
		if (legendView != null)
		{
			ChartThemeSettings theme = properties.getTheme();
			ThemeClassDefinition legendClass = theme.getLegendClass();
						
			if (legendClass == null)
				legendView.setBackgroundColor(theme.getAxisColor());
			else
				legendView.setThemeClass(legendClass);
			
			for (int i = 0; i < legendItems.size(); i++)
			{
				ChartItemHolder holder = legendItems.get(i);
				holder.icon.setBackgroundColor(theme.seriesColorAt(i));
				holder.label.setTextColor(theme.resolveLegendColor(i));
			}
		}
	}
	
	/**
	 * Reacts only to SeriesLabelCollection changes and rewrites the label texts in place by index;
	 * the label array must have at least as many entries as there are holders, or the indexing
	 * throws.
	 */
	protected static final void updateLegendLabels(String propName, GxLinearLayout legendView, List<ChartItemHolder> legendItems, ChartProperties properties)
	{
		if (legendView != null && propName.equalsIgnoreCase("SeriesLabelCollection"))
		{
			String[] seriesLabels = properties.getSeriesLabels();
			
			for (int i = 0; i < legendItems.size(); i++)
			{
				ChartItemHolder holder = legendItems.get(i);
				holder.label.setText(seriesLabels[i]);				
			}
		}
	}
}

/*
 * Holds the colors, palette, alpha, gap and overlap values that ChartBuilder.applyTheme reads for
 * one chart. Values come from a built-in dark, light or default preset, or from a theme class
 * definition when the custom theme is on. The theme class's "NorvaNiaTheme" property chooses the
 * source: missing or "dark" means dark, "light" means light, and anything else applies the default
 * preset and then overrides it with individual theme class properties. Category gap and overlap
 * are read from the theme class on each call, and setters can override single values afterwards.
 */
package com.talvora.extendedcontrols.norvania;

import android.graphics.Color;

import com.ralvono.base.metadata.theme.ThemeClassDefinition;
import com.ralvono.base.services.Services;
import com.ralvono.base.utils.PlatformHelper;
import com.ralvono.utils.ThemeUtils;

final class ChartThemeSettings
{

    /**
     * Source of theme properties; getCategoryGap and getOverlap read it on every call.
     */
    private ThemeClassDefinition themeClass;
    private ThemeClassDefinition legendClass;
    private Integer outlineColor;
    private Integer categoryStripColor;
    private int categoryLabelColor;
	private Integer categoryMinorLinesColor;
	private Integer categoryMajorLinesColor;
	private Integer legendColor;
    private int labelColor;
	private Integer minorLinesColor;
	private Integer majorLinesColor;
	private Integer axisColor;
	private Integer valueStripColor;
	/**
	 * Indexed with wrap-around by seriesColorAt; it stays null until a preset or parseSeriesColors
	 * assigns it.
	 */
	private int[] seriesColors;
	/**
	 * The light palette has eight colors and the dark palette six, all with alpha 200.
	 */
	private final int[] lightPalette = new int[] { Color.argb(200, 59, 98, 153), Color.argb(200, 252, 194, 60), Color.argb(200, 249, 102, 80), Color.argb(200, 80, 166, 189), Color.argb(200, 168, 168, 168), Color.argb(200, 74, 74, 74), Color.argb(200, 70, 170, 214), Color.argb(200, 33, 110, 152) };
	private final int[] darkPalette = new int[] {Color.argb(200, 173, 217, 255), Color.argb(200, 25, 116, 155), Color.argb(200, 131, 128, 23), Color.argb(200, 255, 202, 38), Color.argb(200, 194, 30, 255), Color.argb(200, 255, 117, 19) };
	/**
	 * When null, applyAlpha returns colors unchanged.
	 */
	private Integer seriesAlpha;
	/**
	 * Once set, this takes precedence over the theme class's Overlap property.
	 */
	private Float overlap;

	/**
	 * False by default, so the constructor's setThemeClass applies nothing; values come only from
	 * setCustomTheme(true) or a direct preset call.
	 */
	private boolean customThemeEnabled =  false;

	private ChartType chartType;


	protected ChartThemeSettings(ThemeClassDefinition aThemeClass, ChartType cType)
	{
		// The chart type is stored before the theme class because the light and dark presets check
		// it.
		chartType = cType;
		setThemeClass(aThemeClass);
	}

	/**
	 * Strips every space and splits on commas, e.g. "#FF0000, 00FF00" gives ["#FF0000", "00FF00"];
	 * an empty string, or any exception such as a null input, gives an empty array.
	 */
	private static String[] splitColorList(String colorList) {
		try {
			if (colorList.length() == 0)
				return new String[0];

			colorList = colorList.replace(" ", "");
			return colorList.split(",");
		}
		catch (Exception ex) {
			return new String[0];
		}
	}

	private void applyThemeFromThemeClass() {
		String theme = themeClass.optStringProperty("NorvaNiaTheme");
		if (!Services.Strings.hasValue(theme) || theme.equalsIgnoreCase("dark")) {
			applyDarkTheme();
		}
		else if (theme.equalsIgnoreCase("light")) {
			applyLightTheme();
		}
		else {
			// Only this branch reads individual properties; the dark and light presets are fixed.
			applyDefaultTheme();

			setLegendClass(PlatformHelper.getThemeClass(themeClass.optStringProperty("LegendClass")));

			String alpha = themeClass.optStringProperty("SeriesTransparencyGradient");
			if (Services.Strings.hasValue(alpha))
			{
				if (alpha.startsWith("#"))
					alpha = alpha.substring(1);

				// The hex digits go after six zeros, and only the alpha channel of the resulting
				// color is kept.
				Integer color = ThemeUtils.getColorId("#000000" + alpha);
				seriesAlpha = Color.alpha(color);
			}

			String seriesColors = themeClass.optStringProperty("SeriesColorCollection");
			// A missing or empty collection leaves the palette set by the default preset.
			parseSeriesColors(seriesColors);

			outlineColor = ThemeUtils.getColorId(themeClass.optStringProperty("OutlineColor"));

			// labelColor and categoryLabelColor are ints, so they keep the default black unless
			// these two properties resolve to a color. The other colors may be null, which leaves
			// those lines without a brush.
			Integer color = ThemeUtils.getColorId(themeClass.optStringProperty("LabelColor"));
			if (color != null)
				labelColor = color;
			majorLinesColor = ThemeUtils.getColorId(themeClass.optStringProperty("MajorLinesColor"));
			minorLinesColor = ThemeUtils.getColorId(themeClass.optStringProperty("MinorLinesColor"));
			valueStripColor = ThemeUtils.getColorId(themeClass.optStringProperty("ValueStripColor"));

			color = ThemeUtils.getColorId(themeClass.optStringProperty("CategoryLabelColor"));
			if (color != null)
				categoryLabelColor = color;
			categoryMajorLinesColor = ThemeUtils.getColorId(themeClass.optStringProperty("CategoryMajorLinesColor"));
			categoryMinorLinesColor = ThemeUtils.getColorId(themeClass.optStringProperty("CategoryMinorLinesColor"));
			categoryStripColor = ThemeUtils.getColorId(themeClass.optStringProperty("CategoryStripColor"));
		}
	}

	protected final int applyAlpha(int color)
	{
		// Keeps red, green and blue and replaces alpha, e.g. Color.argb(200, 59, 98, 153) with
		// seriesAlpha 64 becomes Color.argb(64, 59, 98, 153).
		return seriesAlpha != null ? Color.argb(seriesAlpha, Color.red(color), Color.green(color), Color.blue(color)) : color;
	}
	
	protected final ThemeClassDefinition getThemeClass() {
		return themeClass;
	}
	
	protected final void setThemeClass(ThemeClassDefinition themeClass) {
		this.themeClass = themeClass;
		if (customThemeEnabled) {
			applyThemeFromThemeClass();
		}
	}
	
	protected final void setOverlap(Float overlap) {
		this.overlap = overlap;
	}	

	protected final void setMajorLinesColor(Integer majorLinesColor) {
		this.majorLinesColor = majorLinesColor;
	}
	
	protected final void parseSeriesColors(String seriesColors) {
		// The new array has one slot per entry, and an empty list leaves the current palette
		// unchanged.
		String[] colors = splitColorList(seriesColors);
		
		if (colors.length > 0) {
			this.seriesColors = new int[colors.length];
			
			for (int i = 0; i < colors.length; i++) {
				String color = colors[i];
				if (Services.Strings.hasValue(color)) {
					// A missing "#" is added and "FF" is appended to entries shorter than nine
					// characters, e.g. "3B6299" becomes "#3B6299FF"; blank entries leave 0 in
					// their slot.
					if (!color.startsWith("#"))
						color = "#" + color;
					
					if (color.length() < 9)
						color += "FF";
					
					this.seriesColors[i] = ThemeUtils.getColorId(color);
				}
			}
		}
	}
	
	public final void setCustomTheme(boolean custom) {
		// Enabling reapplies the current theme class; disabling only clears the flag and keeps the
		// current values.
		customThemeEnabled = custom;
		
		if (customThemeEnabled) {
			Services.Log.debug("Using custom theme class definition");
			applyThemeFromThemeClass();
		}
	}

	protected final int seriesColorAt(int index)
	{
		// With the eight light colors, index 9 maps to color 1.
		return seriesColors[index % seriesColors.length];
	}
	
	protected final ThemeClassDefinition getLegendClass() {
		return legendClass;
	}

	protected final void setMinorLinesColor(Integer minorLinesColor) {
		this.minorLinesColor = minorLinesColor;
	}
	
	protected final void setLegendClass(ThemeClassDefinition legendClass) {
		this.legendClass = legendClass;
		
		// A null legend class leaves the previous legend color in place.
		if (this.legendClass != null) {
			legendColor = ThemeUtils.getColorId(this.legendClass.getColor());
		}
	}

	protected final int resolveLegendColor(int i)
	{
		// A single legend color, when set, applies to every index; otherwise the legend follows
		// that series' palette color.
		return (legendColor != null ? legendColor : seriesColorAt(i));
	}

	protected final Integer getAxisColor()
	{
		return axisColor;
	}
	
	protected final void setCategoryMajorLinesColor(Integer categoryMajorLinesColor)
	{
		this.categoryMajorLinesColor = categoryMajorLinesColor;
	}
	
	protected final void setCategoryMinorLinesColor(Integer categoryMinorLinesColor)
	{
		this.categoryMinorLinesColor = categoryMinorLinesColor;
	}

	protected final Integer getMinorLinesColor()
	{
		return minorLinesColor;
	}
	
	protected final void setLabelColor(int labelColor)
	{
		this.labelColor = labelColor;
	}


	protected final Integer getMajorLinesColor()
	{
		return majorLinesColor;
	}
	
	protected final void setCategoryLabelColor(int categoryLabelColor)
	{
		this.categoryLabelColor = categoryLabelColor;
	}
	
    protected final void setOutlineColor(Integer outlineColor)
    {
    	this.outlineColor = outlineColor;
    }

	protected final Integer getValueStripColor()
	{
		return valueStripColor;
	}
	
	protected final void setSeriesAlpha(Integer seriesAlpha)
	{
		this.seriesAlpha = seriesAlpha;
	}

	protected final Integer getLabelColor()
	{
		return labelColor;
	}
	
    protected final Integer getCategoryMinorLinesColor()
    {
    	return categoryMinorLinesColor;
    }

    protected final Integer getCategoryMajorLinesColor()
    {
    	return categoryMajorLinesColor;
    }
    
    protected final Integer getCategoryStripColor()
    {
    	return categoryStripColor;
    }

    protected final Integer getCategoryLabelColor()
    {
    	return categoryLabelColor;
    }
	
    protected final Integer getOutlineColor()
    {
    	return outlineColor;
    }
    
    // returns -1 when no valid gap is configured
    protected final float getCategoryGap() {
    	float value = -1;    	
    	String stringvalue = themeClass.optStringProperty("CategoryGap");
    	try {
    		// Float.parseFloat failures, including on a null property, are swallowed, leaving -1.
    		value = Float.parseFloat(stringvalue);
    	}
   		catch (Exception ex) {}

    	return value;
    }
    
    protected final float getOverlap() {
    	float value = 0;

    	// An explicit overlap wins; otherwise the property is parsed, and a failure is logged and
    	// yields 0.
    	if (overlap == null) {
	    	String stringvalue = themeClass.optStringProperty("Overlap");
	    	try {
	    		value = Float.parseFloat(stringvalue);
	    	}
	   		catch (Exception ex) { 
	   			Services.Log.debug("NorvaNia", "error loading overplap form class definition");
	   		}
    	}
    	else
    		value = overlap;

    	return value;
    }

    protected final void applyLightTheme()
    {
        majorLinesColor = Color.LTGRAY;
		minorLinesColor = Color.argb(100, 196, 196, 196);
        labelColor = Color.BLACK;

		valueStripColor = null;

		// Column charts keep their category line colors unchanged; other chart types get the light
		// grid colors.
		if(chartType != ChartType.Column) {
			categoryMajorLinesColor = Color.LTGRAY;
			categoryMinorLinesColor = Color.argb(100, 196, 196, 196);
		}

		categoryLabelColor = Color.BLACK;
		categoryStripColor = null;

        outlineColor = Color.argb(100, 150, 150, 150);
        legendColor = Color.BLACK;
		axisColor = Color.LTGRAY;
		seriesAlpha = Color.alpha(ThemeUtils.getColorId("#00000040"));
        seriesColors = lightPalette;
    }

    protected  final void applyDarkTheme()
    {
		majorLinesColor = Color.argb(100, 150, 150, 150);
		minorLinesColor = Color.argb(100, 75, 75, 75);

        labelColor = Color.WHITE;
		valueStripColor = null;

		// As in the light preset, Column charts keep their category line colors unchanged.
		if(chartType != ChartType.Column) {
			categoryMajorLinesColor = Color.argb(100, 150, 150, 150);
			categoryMinorLinesColor = Color.argb(100, 75, 75, 75);
		}

		categoryLabelColor = Color.WHITE;
		categoryStripColor = null;
		
		outlineColor = Color.argb(100, 200, 200, 200);
		legendColor = Color.WHITE;
		axisColor = Color.DKGRAY;
		seriesAlpha = Color.alpha(ThemeUtils.getColorId("#00000040"));
		seriesColors = darkPalette;

    }

    // base values used before a custom theme class overrides them
    protected  final void applyDefaultTheme()
    {
        // Null line colors leave applyTheme with null major and minor brushes; the palette is the
        // dark one.
        majorLinesColor = null;
		minorLinesColor = null;

        labelColor = Color.BLACK;
		valueStripColor = null;

		categoryLabelColor = Color.BLACK;
		categoryMajorLinesColor = null;
		categoryMinorLinesColor = null;
		categoryStripColor = null;
				
		outlineColor = Color.argb(100, 150, 150, 150);
		axisColor = Color.DKGRAY;
		legendColor = Color.BLACK;
		seriesAlpha = Color.alpha(ThemeUtils.getColorId("#00000040"));
		seriesColors = darkPalette;

    }
}

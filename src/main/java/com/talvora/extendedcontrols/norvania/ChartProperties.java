/*
 * Reads a chart control's design-time settings, each stored on the control under the
 * "@NorvaNiaCharts" prefix, and turns them into typed values the chart code queries: chart type
 * and stacking mode, series and category field names, legend gravity, Y-axis limits, zoom and
 * theme settings. The constructor parses everything once, in a fixed order: the theme object needs
 * the parsed chart type, and series names need both field lists. Afterwards, setProperty and
 * setThemeClass apply runtime changes to series lists, labels, axis limits or the theme class, and
 * re-derive dependent values such as series names.
 */
package com.talvora.extendedcontrols.norvania;

import android.graphics.Color;
import android.view.Gravity;

import com.ralvono.base.metadata.layout.ControlInfo;
import com.ralvono.base.metadata.layout.GridDefinition;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.metadata.theme.ThemeClassDefinition;
import com.ralvono.base.services.Services;
import com.ralvono.base.utils.PlatformHelper;
import com.ralvono.base.utils.Strings;
import com.ralvono.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Vector;

final class ChartProperties
{
	private final String propertyPrefix = "@NorvaNiaCharts";
	
	private String categoryField;
	private ChartType chartType;
	/**
	 * Set from the stacking suffix of the ChartType property; stays Normal when there is no
	 * suffix.
	 */
	private ChartDataMode dataMode;
	/**
	 * Raw Zoom text; it becomes a ZoomDirection only when getZoomDirection is called.
	 */
	private String zoomName;
	/**
	 * Both lists come from comma-separated properties with "(none)" and spaces removed;
	 * seriesNames is derived from the two together.
	 */
	private String[] seriesAttributes;
	private String[] seriesFields;

	private String trendline;
	
	private boolean animation;
	private int legendHorizontalGravity;
	private int legendVerticalGravity;
	/**
	 * Each Y-axis limit is held either as a Float, with its text cleared to null after a
	 * successful parse, or as the original text with the Float left null when the text is not a
	 * number.
	 */
	private Float yAxisMaximum;
	private String yAxisMaximumText;
	private Float yAxisMinimum;
	private String yAxisMinimumText;
	
	/**
	 * Display labels, translated and split without removing spaces; when empty, the legend falls
	 * back to seriesNames.
	 */
	private String[] seriesLabels;
	private String[] seriesNames;
	private final ControlInfo controlInfo;
	private final LayoutItemDefinition layoutItem;
	/**
	 * Created on the first setThemeClass call and reused afterwards; applyTheme dereferences it,
	 * so it must exist before applyTheme runs.
	 */
	private ChartThemeSettings theme;
	
	protected ChartProperties(LayoutItemDefinition definition)
	{
		this.categoryField = "";
		this.chartType = ChartType.Area;
		this.dataMode = ChartDataMode.Normal;
		this.zoomName = "";
		this.trendline = "";
		this.animation = true;
		
		this.layoutItem = definition;
		this.controlInfo = this.layoutItem.getControlInfo();
		
		// The chart type text may carry a stacking suffix, which is split off before the enum
		// lookup.
		String ctypeName = getStringProperty("ChartType");
		
		if (Services.Strings.hasValue(ctypeName))
		{
			// Stacked100 is tested before Stacked because "Stacked" is also a substring of it;
			// e.g. "BarStacked100" sets Stacked100 and leaves "Bar" for ChartType.valueOf.
			if (ctypeName.contains("Stacked100"))
			{
				this.dataMode = ChartDataMode.Stacked100;
				ctypeName = ctypeName.replace("Stacked100", "");
			}
			else if (ctypeName.contains("Stacked"))
			{
				this.dataMode = ChartDataMode.Stacked;
				ctypeName = ctypeName.replace("Stacked", "");
			}
			
			try
			{
				// The enum lookup is exact and case-sensitive; any name that matches no constant
				// falls back to Area.
				this.chartType = ChartType.valueOf(ctypeName);
			}
			catch (Exception e)
			{
				this.chartType = ChartType.Area;
			}
		}
		
		// Must come after chart type parsing, since the theme settings are built with the chart
		// type; setThemeClass creates the theme and also calls applyTheme itself.
		this.setThemeClass(this.layoutItem.getThemeClass());
		
		this.applyTheme();

		Vector<LayoutItemDefinition> dataItems  = new Vector<LayoutItemDefinition>();
		definition.getLayout().getDataItems(definition, dataItems);
		
		// Series
		String fieldList = getStringProperty("SeriesAttributeCollection");
		this.seriesAttributes = splitValues(fieldList, true);
		fieldList = getStringProperty("SeriesFieldCollection");
		this.seriesFields = splitValues(fieldList, true);
		// Runs only after both lists above are set, since each name pairs the first attribute with
		// one field.
		this.resolveSeriesNames();
		// Labels use the translated property value and keep their spaces, so "Q1, Q2" yields "Q1"
		// and " Q2".
		this.seriesLabels = splitValues(this.controlInfo.getTranslatedProperty(this.propertyPrefix + "SeriesLabelCollection"), false);

		// Category
		this.categoryField = qualifyField(getStringProperty("CategoryAttribute"), getStringProperty("CategoryField"));

		// qualifyField returns null when no usable attribute is set; both null and "(none)" become
		// the empty string, which is what getCategoryField callers see when there is no category.
		if (categoryField == null || categoryField.equalsIgnoreCase("(none)"))
			categoryField = "";

		// Zoom options
		this.zoomName = getStringProperty("Zoom");
		this.trendline = getStringProperty("Trendline");
		// Replaces the true default set at the start with the property's boolean value.
		this.animation = getBooleanProperty("Animation");

		String legendaligmnHz = getStringProperty("LegendHorizontalAlignment");

		// Centred unless the property says left or right; any other text keeps the centre.
		this.legendHorizontalGravity = Gravity.CENTER_HORIZONTAL;

		if (Services.Strings.hasValue(legendaligmnHz))
		{
			if (legendaligmnHz.equalsIgnoreCase("left"))
				this.legendHorizontalGravity = Gravity.LEFT;

			if (legendaligmnHz.equalsIgnoreCase("right"))
				this.legendHorizontalGravity = Gravity.RIGHT;
		}

		String legendAligmentVr = getStringProperty("LegendVerticalAlignment");

		// Top is both the default and the value for "top"; "none" gives NO_GRAVITY, and unknown
		// text keeps top.
		this.legendVerticalGravity = Gravity.TOP;

		if (Services.Strings.hasValue(legendAligmentVr))
		{
			if (legendAligmentVr.equalsIgnoreCase("bottom"))
				this.legendVerticalGravity = Gravity.BOTTOM;
			
			if (legendAligmentVr.equalsIgnoreCase("top"))
				this.legendVerticalGravity = Gravity.TOP;

			if (legendAligmentVr.equalsIgnoreCase("none"))
				this.legendVerticalGravity = Gravity.NO_GRAVITY;
		}

		//Y axis
		this.yAxisMaximumText = getStringProperty("YAxisMaximum");

		if (Services.Strings.hasValue(this.yAxisMaximumText))
		{
			try
			{
				// On success the numeric limit wins and the text is cleared. On failure the
				// exception is swallowed, the Float stays null and the text is kept for
				// getYMaxText and isYMaxNotNumeric.
				this.yAxisMaximum = Float.parseFloat(this.yAxisMaximumText);
				this.yAxisMaximumText = null;
			}
			catch(Exception e)
			{

			}
		}

		this.yAxisMinimumText = getStringProperty("YAxisMinimum");

		if (Services.Strings.hasValue(this.yAxisMinimumText))
		{
			try
			{
				// Same rule as for the maximum: numeric text becomes a Float, and anything else
				// stays as text.
				this.yAxisMinimum = Float.parseFloat(this.yAxisMinimumText);
				this.yAxisMinimumText = null;
			}
			catch(Exception e)
			{

			}
		}
	}
	
	/**
	 * Builds a field path from an attribute and a field name: attribute "Sales" with value "Q1"
	 * gives "Sales.Q1". When the attribute equals the grid's data source member, the value is
	 * returned alone, minus a leading "Item(0)." (8 characters) if present. An empty value returns
	 * the attribute, and a missing or "(none)" attribute returns null. The layout item must be a
	 * GridDefinition, or the cast throws ClassCastException.
	 */
	private String qualifyField(String attribute, String value)
	{
		if (Services.Strings.hasValue(attribute) && !attribute.equalsIgnoreCase("(none)"))
		{
			if (Services.Strings.hasValue(value))
				value = attribute.equalsIgnoreCase(((GridDefinition)this.layoutItem).getDataSourceMember()) ? Strings.starsWithIgnoreCase(value, "Item(0).") ? value.substring(8) : value : attribute + "." + value;
			else
				value = attribute;
		}
		else
			value = null;
		
		return value;
	}
	
	/**
	 * Removes every "(none)", optionally all spaces, then splits on commas: "A, B,(none)" with
	 * noSpaces becomes "A,B," and then ["A","B"], since String.split drops trailing empty strings.
	 * Null input, or input that is empty after removal, yields an empty array, never null.
	 */
	private static String[] splitValues(String value, boolean noSpaces)
	{
		try
		{
			String collection = value.replace("(none)", "");
			
			if (collection.length() != 0)
				return (noSpaces ? collection.replace(" ", "") : collection).split(",");
		}
		catch (Exception e)
		{
			return new String[0];
		}
		
		return new String[0];
	}
	
	private String getStringProperty(String property)
	{
		return controlInfo.optStringProperty(propertyPrefix + property);
	}
	
	private boolean getBooleanProperty(String property)
	{
		return controlInfo.optBooleanProperty(propertyPrefix + property);
	}
	
	/**
	 * Returns 0 when the property is missing or not a valid float, so callers cannot tell an
	 * explicit 0 from an absent value.
	 */
	private float getFloatProperty(String property)
	{
		String propertyValue = controlInfo.optStringProperty(propertyPrefix + property);
		float parsedValue = 0f;
		
		try
		{
			parsedValue = Float.parseFloat(propertyValue);
		}
		catch (Exception e)
		{
		}
		
		return parsedValue;
	}
	
	/**
	 * Every field is qualified with the first attribute, so ["Sales"] with ["Q1","Q2"] gives
	 * ["Sales.Q1","Sales.Q2"]. An empty field takes the attribute itself. With no fields or no
	 * attributes, the names are the attribute array itself.
	 */
	private final void resolveSeriesNames()
	{
		if (this.seriesFields.length > 0 && this.seriesAttributes.length > 0)
		{
			this.seriesNames = new String[this.seriesFields.length];
			
			for (int i = 0; i < this.seriesFields.length; i++)
			{
				String attribute = this.seriesAttributes[0];
				String value = this.seriesFields[i];
				
				// qualifyField does not always add a prefix: when the attribute is the grid's data
				// source member, the field stays bare and loses any "Item(0)." prefix.
				if (Services.Strings.hasValue(value))
					value = qualifyField(attribute, value);
				else
					value = attribute;
				
				this.seriesNames[i] = value;
			}
		}
		else
			this.seriesNames = this.seriesAttributes;
	}
	
	/**
	 * Pushes theme properties into this.theme; when a custom theme class is used, nothing else is
	 * read. Otherwise an empty or "dark" Theme applies the dark preset and "light" the light
	 * preset. Any other value applies the default preset plus the per-element class overrides
	 * below, which only this branch reads.
	 */
	private void applyTheme()
	{
		boolean customTheme = getBooleanProperty("UseCustomThemeClass");
		this.theme.setCustomTheme(customTheme);

		if (!customTheme)
		{
			// A missing or invalid Overlap becomes 0 through getFloatProperty.
			Float overlap = getFloatProperty("Overlap");
			this.theme.setOverlap(overlap);

			String selectedTheme = getStringProperty("Theme");

			if (!Services.Strings.hasValue(selectedTheme) || selectedTheme.equalsIgnoreCase("dark"))
				this.theme.applyDarkTheme();
			else if (selectedTheme.equalsIgnoreCase("light"))
				this.theme.applyLightTheme();
			else
			{
				this.theme.applyDefaultTheme();
	
				ThemeClassDefinition labelClass = PlatformHelper.getThemeClass(getStringProperty("LabelClass"));
	
				// Label colours change only if the class exists and its colour resolves; the same
				// colour is used for both value and category labels.
				if (labelClass != null && ThemeUtils.getColorId(labelClass.getColor()) != null)
				{
					this.theme.setLabelColor(ThemeUtils.getColorId(labelClass.getColor()));
					this.theme.setCategoryLabelColor(ThemeUtils.getColorId(labelClass.getColor()));
				}
	
				//Theme legend
				String legendClass = getStringProperty("LegendClass");
				this.theme.setLegendClass(PlatformHelper.getThemeClass(legendClass));
	
				//Theme series
				String transparencyGradient = getStringProperty("SeriesTransparencyGradient");
	
				if (Services.Strings.hasValue(transparencyGradient))
				{
					// The gradient text, with its own leading # dropped, is appended to a black
					// "#000000" base, and only the alpha channel of the parsed colour is kept as
					// the series transparency.
					if (transparencyGradient.startsWith("#"))
						transparencyGradient = transparencyGradient.substring(1);
	
					int gradient = ThemeUtils.getColorId("#000000" + transparencyGradient);
					this.theme.setSeriesAlpha(Color.alpha(gradient));
				}
	
				//Theme lines
				ThemeClassDefinition majorLinesClass = PlatformHelper.getThemeClass(getStringProperty("MajorLinesClass"));
	
				// Each line class sets both the value-axis and the category-axis colour; a missing
				// class leaves the preset's colours.
				if (majorLinesClass != null)
				{
					this.theme.setMajorLinesColor(ThemeUtils.getColorId(majorLinesClass.getColor()));
					this.theme.setCategoryMajorLinesColor(ThemeUtils.getColorId(majorLinesClass.getColor()));
				}
	
				ThemeClassDefinition minorLinesClass = PlatformHelper.getThemeClass(getStringProperty("MinorLinesClass"));
	
				if (minorLinesClass != null)
				{
					this.theme.setMinorLinesColor(ThemeUtils.getColorId(minorLinesClass.getColor()));
					this.theme.setCategoryMinorLinesColor(ThemeUtils.getColorId(minorLinesClass.getColor()));
				}
	
				//Theme outline
				ThemeClassDefinition outlineClass = PlatformHelper.getThemeClass(getStringProperty("OutlineClass"));
	
				if (outlineClass != null)
					this.theme.setOutlineColor(ThemeUtils.getColorId(outlineClass.getColor()));
	
				String colorCollection = getStringProperty("SeriesColorCollection");
				this.theme.parseSeriesColors(colorCollection);
			}
		}
	}
	
	protected final ChartType getChartType()
	{
		return this.chartType;
	}
	
	/**
	 * Returns the current value of a property readable at runtime. The three collections are
	 * rejoined with commas, without restoring spaces removed when they were split. The Y-axis
	 * limits come back as Float, null when the limit was non-numeric text. Any other name gives
	 * null.
	 */
	protected final Object getProperty(String name)
	{
		if (name.equalsIgnoreCase("SeriesLabelCollection"))
		{
			ArrayList<String> joined = new ArrayList<String>();
			
			for (String work : this.seriesLabels)
			{
				joined.add(work);
			}

			return Services.Strings.join(joined, ",");
		}
		else if (name.equalsIgnoreCase("YAxisMinimum"))
			return this.yAxisMinimum;
		else if (name.equalsIgnoreCase("YAxisMaximum"))
			return this.yAxisMaximum;
		else if (name.equalsIgnoreCase("SeriesAttributeCollection"))
		{
			ArrayList<String> joined = new ArrayList<String>();
			
			for (String work : this.seriesAttributes)
			{
				joined.add(work);
			}

			return Services.Strings.join(joined, ",");
		}
		else if (name.equalsIgnoreCase("SeriesFieldCollection"))
		{
			ArrayList<String> joined = new ArrayList<String>();
			
			for (String work : this.seriesFields)
			{
				joined.add(work);
			}

			return Services.Strings.join(joined, ",");
		}
		
		return null;
	}
	
	/**
	 * Unlike setProperty, this leaves yAxisMinimumText untouched, so a stored non-numeric text is
	 * still reported by getYMinText.
	 */
	protected final void setYAxisMinimum(float yAxisMinimum)
	{
		this.yAxisMinimum = yAxisMinimum;
	}
	
	/**
	 * The first call creates the theme settings with the current chart type; later calls only swap
	 * the theme class. Both paths then rerun applyTheme.
	 */
	protected final void setThemeClass(ThemeClassDefinition theme)
	{
		if (this.theme == null)
			this.theme = new ChartThemeSettings(theme, this.chartType);
		else
			this.theme.setThemeClass(theme);

		this.applyTheme();		
	}
	
	/**
	 * Replaces the derived names directly; a later change to the attribute or field collection
	 * recomputes and overwrites them.
	 */
	protected final void setSeriesNames(String[] names)
	{
		this.seriesNames = names;
	}
	
	/**
	 * Applies a runtime property change by name. Only the attribute and field collections return
	 * true, and they also recompute seriesNames. Labels, which are translated first, and Y-axis
	 * limits are stored but return false, as do unknown names. A null value or a non-numeric limit
	 * throws inside the try, is logged, and returns false.
	 */
	protected final boolean setProperty(String name, Object value)
	{
		try
		{
			if (name.equalsIgnoreCase("SeriesLabelCollection"))
				this.seriesLabels = splitValues(Services.Resources.getTranslation(value.toString()), false);
			else if (name.equalsIgnoreCase("YAxisMinimum"))
			{
				this.yAxisMinimum = Float.parseFloat(value.toString());
				// Clearing the text keeps the Float/text pair consistent, so isYMinNotNumeric now
				// returns false.
				this.yAxisMinimumText = null;
			}
			else if (name.equalsIgnoreCase("YAxisMaximum"))
			{
				this.yAxisMaximum = Float.parseFloat(value.toString());
				this.yAxisMaximumText = null;
			}
			else if (name.equalsIgnoreCase("SeriesAttributeCollection"))
			{
				this.seriesAttributes = splitValues(value.toString(), true);
				this.resolveSeriesNames();
				return true;
			}
			else if (name.equalsIgnoreCase("SeriesFieldCollection"))
			{
				this.seriesFields = splitValues(value.toString(), true);
				this.resolveSeriesNames();
				return true;
			}
		}
		catch (Exception e)
		{
			Services.Log.Error("SD+ Chart", "Could not apply chart property", e);
		}
		
		return false;
	}
	
	protected final void setYAxisMaximum(float yAxisMaximum)
	{
		this.yAxisMaximum = yAxisMaximum;
	}
	
	protected final boolean isAnimation()
	{
		return this.animation;
	}
	
	protected final String getCategoryField()
	{
		return this.categoryField;
	}
	
	protected final String[] getSeriesLabels()
	{
		return this.seriesLabels;
	}
	
	protected final String[] getSeriesNames()
	{
		return this.seriesNames;
	}
	
	protected final ChartDataMode getDataMode()
	{
		return this.dataMode;
	}
	
	/**
	 * An empty, null or unrecognised Zoom value makes valueOf throw and maps to None.
	 */
	protected final ZoomDirection getZoomDirection()
	{
		try
		{
			return ZoomDirection.valueOf(this.zoomName);
		}
		catch (Exception e)
		{
			return ZoomDirection.None;
		}
	}
	
	protected final Float getYAxisMinimum()
	{
		return this.yAxisMinimum;
	}
	
	protected final String getYMinText()
	{
		return this.yAxisMinimumText;
	}
	
	/**
	 * True only when text is present and fails to parse; null or empty text counts as numeric.
	 */
	protected final boolean isYMinNotNumeric()
	{
		if (Services.Strings.hasValue(this.yAxisMinimumText))
		{
			try
			{
				Float.parseFloat(this.yAxisMinimumText);
			}
			catch (Exception e)
			{
				return true;
			}
		}
		
		return false;
	}
	
	protected final Float getYAxisMaximum()
	{
		return this.yAxisMaximum;
	}
	
	protected final String getYMaxText()
	{
		return this.yAxisMaximumText;
	}
	
	protected final boolean isYMaxNotNumeric()
	{
		if (Services.Strings.hasValue(this.yAxisMaximumText))
		{
			try
			{
				Float.parseFloat(this.yAxisMaximumText);
			}
			catch (Exception e)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Read from the control on each call rather than cached, like the date format and legend
	 * scroll settings.
	 */
	protected final boolean isInvertXAxis()
	{
		return getBooleanProperty("InvertXAxis");
	}
	
	protected final boolean isInvertYAxis()
	{
		return getBooleanProperty("InvertYAxis");
	}
	
	protected final String getDateFormat()
	{
		return getStringProperty("DateFormat");
	}
	
	protected final String getTrendline()
	{
		return this.trendline;
	}
	
	protected final int getLegendHorizontalGravity()
	{
		return this.legendHorizontalGravity;
	}
	
	protected final int getLegendVerticalGravity()
	{
		return this.legendVerticalGravity;
	}
	
	protected final ChartThemeSettings getTheme()
	{
		return this.theme;
	}
	
	protected final LayoutItemDefinition getLayoutItem()
	{
		return this.layoutItem;
	}
	
	protected final boolean isLegendHorizontalScroll()
	{
		return getBooleanProperty("LegendHorizontalScroll");
	}
}

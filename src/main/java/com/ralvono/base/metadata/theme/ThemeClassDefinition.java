package com.ralvono.base.metadata.theme;

import com.ralvono.base.services.Services;

import org.json.JSONObject;

/**
 * A class of the theme: colours, padding and margins, and the properties that controls read by
 * name.
 */
public class ThemeClassDefinition
{
	private final JSONObject mProperties;

	public ThemeClassDefinition(JSONObject properties)
	{
		mProperties = properties;
	}

	public String getName()
	{
		return mProperties.optString("Name");
	}

	/**
	 * The property's text, or "" when it is not set.
	 */
	public String optStringProperty(String name)
	{
		return mProperties.optString(name);
	}

	/**
	 * The fore colour, as #RRGGBB or #RRGGBBAA.
	 */
	public String getColor()
	{
		return optStringProperty("ForeColor");
	}

	public String getBackgroundColor()
	{
		return optStringProperty("BackgroundColor");
	}

	public String getBorderColor()
	{
		return optStringProperty("BorderColor");
	}

	public int getBorderWidth()
	{
		return Services.Device.dipsToPixels(mProperties.optInt("BorderWidth"));
	}

	public LayoutBoxMeasures getPadding()
	{
		return getMeasures("Padding");
	}

	public LayoutBoxMeasures getMargins()
	{
		return getMeasures("Margins");
	}

	/**
	 * Reads "left,top,right,bottom" in dips; null when the class does not set them.
	 */
	private LayoutBoxMeasures getMeasures(String name)
	{
		String[] values = optStringProperty(name).split(",");
		if (values.length != 4)
			return null;
		LayoutBoxMeasures measures = new LayoutBoxMeasures();
		measures.left = Services.Device.dipsToPixels(Integer.parseInt(values[0].trim()));
		measures.top = Services.Device.dipsToPixels(Integer.parseInt(values[1].trim()));
		measures.right = Services.Device.dipsToPixels(Integer.parseInt(values[2].trim()));
		measures.bottom = Services.Device.dipsToPixels(Integer.parseInt(values[3].trim()));
		return measures;
	}
}

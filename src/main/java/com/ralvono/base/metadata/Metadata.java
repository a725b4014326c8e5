/*
 * Parses the whole metadata JSON in the constructor into maps keyed by name. Every work-with
 * section and every panel share the one data-view map, so a later entry replaces an earlier one of
 * the same name. Dashboards, theme classes, settings and the default theme class are read in the
 * same pass. Data sources are built lazily from structures on first lookup.
 */
package com.ralvono.base.metadata;

import com.ralvono.base.metadata.settings.WorkWithSettings;
import com.ralvono.base.metadata.theme.ThemeClassDefinition;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's metadata, read from one JSON file of its assets.
 */
public class Metadata
{
	public static final String FILE = "metadata.json";

	public final Map<String, StructureDefinition> structures = new HashMap<String, StructureDefinition>();
	public final Map<String, IDataViewDefinition> dataViews = new HashMap<String, IDataViewDefinition>();
	public final Map<String, DashboardDefinition> dashboards = new HashMap<String, DashboardDefinition>();
	public final Map<String, ThemeClassDefinition> themeClasses = new HashMap<String, ThemeClassDefinition>();
	private final Map<String, DataSourceDefinition> dataSources = new HashMap<String, DataSourceDefinition>();
	public final WorkWithSettings settings;
	public final String defaultThemeClass;

	public Metadata(InputStream input) throws Exception
	{
		JSONObject json;
		try
		{
			// The stream is read whole as UTF-8 and closed in every case, even when reading or
			// parsing throws.
			json = new JSONObject(IOUtils.toString(input, StandardCharsets.UTF_8));
		}
		finally
		{
			input.close();
		}
		for (JSONObject item : items(json, "Structures"))
		{
			StructureDefinition structure = new StructureDefinition(item);
			structures.put(structure.getName(), structure);
		}
		for (JSONObject item : items(json, "WorkWith"))
		{
			WorkWithDefinition workWith = new WorkWithDefinition(item);
			for (SectionDefinition section : workWith.getDetail().getSections())
				dataViews.put(section.getName(), section);
		}
		for (JSONObject item : items(json, "Panels"))
		{
			// A panel has no owning work-with, so it gets a null pattern.
			SectionDefinition panel = new SectionDefinition(null, item);
			dataViews.put(panel.getName(), panel);
		}
		for (JSONObject item : items(json, "Dashboards"))
		{
			DashboardDefinition dashboard = new DashboardDefinition(item);
			dashboards.put(dashboard.getName(), dashboard);
		}
		// The Theme member must be present, because items and optString are called on it without a
		// null check.
		JSONObject theme = json.optJSONObject("Theme");
		for (JSONObject item : items(theme, "Classes"))
			themeClasses.put(item.optString("Name"), new ThemeClassDefinition(item));
		defaultThemeClass = theme.optString("DefaultClass");
		settings = new WorkWithSettings(json.optJSONObject("Settings"));
	}

	/**
	 * The objects of a JSON object's array member; none when it has no such member.
	 */
	public static List<JSONObject> items(JSONObject json, String name)
	{
		JSONArray array = json.optJSONArray(name);
		List<JSONObject> list = new ArrayList<JSONObject>();
		// Entries that are not objects become null elements, since optJSONObject gives null for
		// them.
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.optJSONObject(i));
		return list;
	}

	public DataSourceDefinition getDataSource(String name)
	{
		// Only names of known structures get a data source; any other name returns null. Each
		// created source is cached, so repeat calls return the same instance.
		if (!dataSources.containsKey(name) && structures.containsKey(name))
			dataSources.put(name, new DataSourceDefinition(name, structures.get(name)));
		return dataSources.get(name);
	}
}

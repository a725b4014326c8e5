package com.ralvono.base.metadata;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a work-with object: its sections.
 */
public class DetailDefinition
{
	private final List<SectionDefinition> mSections = new ArrayList<SectionDefinition>();

	DetailDefinition(WorkWithDefinition pattern, JSONObject json)
	{
		JSONArray sections = json.optJSONArray("Sections");
		for (int i = 0; sections != null && i < sections.length(); i++)
			mSections.add(new SectionDefinition(pattern, sections.optJSONObject(i)));
	}

	public List<SectionDefinition> getSections() { return mSections; }
}

/*
 * Builds a work-with detail's sections from JSON, in array order, each tied to the owning
 * work-with definition.
 */
package com.ralvono.base.metadata;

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
		// A missing Sections array gives an empty list.
		for (JSONObject section : Metadata.items(json, "Sections"))
			mSections.add(new SectionDefinition(pattern, section));
	}

	public List<SectionDefinition> getSections()
	{
		return mSections;
	}
}

/*
 * Looks up the definition named by an intent's DATA_VIEW extra and wraps it as a section. It
 * supplies the section's caption as the screen title, plus its work-with pattern and that
 * pattern's detail.
 */
package com.ralvono.activities;

import android.app.Activity;
import android.content.Intent;

import com.ralvono.base.metadata.DetailDefinition;
import com.ralvono.base.metadata.SectionDefinition;
import com.ralvono.base.metadata.WorkWithDefinition;
import com.ralvono.base.services.Services;
import com.ralvono.common.IntentHelper;

/**
 * The section that an intent names, with its work-with object and detail.
 */
public class DataViewHelper
{
	private final SectionDefinition mSection;

	private DataViewHelper(SectionDefinition section)
	{
		mSection = section;
	}

	public static DataViewHelper fromIntent(Intent intent)
	{
		// The definition is cast to a section, so the extra must name one.
		return new DataViewHelper((SectionDefinition)Services.Application.getDataView(intent.getStringExtra(IntentHelper.DATA_VIEW)));
	}

	public void setTitle(Activity activity)
	{
		activity.setTitle(mSection.getCaption());
	}

	public WorkWithDefinition getPattern()
	{
		return mSection.getPattern();
	}

	public DetailDefinition getDetail()
	{
		// Null when the section has no pattern.
		return mSection.getPattern() != null ? mSection.getPattern().getDetail() : null;
	}
}

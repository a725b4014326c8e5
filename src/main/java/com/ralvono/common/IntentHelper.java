package com.ralvono.common;

import android.content.Context;
import android.content.Intent;

import com.ralvono.activities.DetailActivity;
import com.ralvono.activities.EditFormActivity;
import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.base.metadata.SectionDefinition;
import com.ralvono.base.services.Services;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentHelper
{
	/**
	 * The extra that names the data view a screen shows.
	 */
	public static final String DATA_VIEW = "DataView";

	/**
	 * The intent that opens a data view: a work-with section in the edit form, in the mode and with
	 * the member values (its key) given; a panel in a DetailActivity.
	 */
	public static Intent createIntent(Context context, String dataView, short mode, Map<String, String> fieldParameters)
	{
		IDataViewDefinition definition = Services.Application.getDataView(dataView);
		boolean form = definition instanceof SectionDefinition && ((SectionDefinition)definition).getPattern() != null;
		Intent intent = new Intent(context, form ? EditFormActivity.class : DetailActivity.class);
		intent.putExtra(DATA_VIEW, dataView);
		intent.putExtra("Mode", mode);
		if (fieldParameters != null && fieldParameters.size() != 0)
			intent.putExtra("BCFieldParameters", new HashMap<String, String>(fieldParameters));
		return intent;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, String> getMap(Intent intent, String name)
	{
		return (Map<String, String>)intent.getSerializableExtra(name);
	}

	public static List<String> getList(Intent intent, String name)
	{
		ArrayList<String> list = intent.getStringArrayListExtra(name);
		return list != null ? list : new ArrayList<String>();
	}

	public static <T extends Serializable> void putObject(Intent intent, String name, Class<T> type, T object)
	{
		intent.putExtra(name, type.cast(object));
	}
}

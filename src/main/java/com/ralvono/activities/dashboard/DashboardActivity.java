/*
 * Lists the captions of the dashboard named by the loaded app's entry point in a plain list;
 * tapping row n opens item n's object with its mode and parameters. Row positions match item
 * indices because captions are added in item order.
 */
package com.ralvono.activities.dashboard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralvono.activities.GxActivity;
import com.ralvono.base.metadata.DashboardDefinition;
import com.ralvono.base.services.Services;
import com.ralvono.common.IntentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the dashboard that the app's AppEntry names: its caption as title and one entry per item;
 * an item opens its object.
 */
public class DashboardActivity extends GxActivity implements AdapterView.OnItemClickListener
{
	private DashboardDefinition mDashboard;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// With no app definitions loaded there is nothing to show, so the screen closes at once.
		if (!Services.Application.isLoaded())
		{
			finish();
			return;
		}

		mDashboard = Services.Application.getDashboard(Services.Application.getApp().getAppEntry());
		setTitle(mDashboard.getCaption());
		List<String> captions = new ArrayList<String>();
		for (DashboardDefinition.Item item : mDashboard.getItems())
			captions.add(item.getCaption());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, captions));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The position indexes getItems() directly, relying on the same order used to build the
		// list.
		DashboardDefinition.Item item = mDashboard.getItems().get(position);
		startActivity(IntentHelper.createIntent(this, item.getObject(), item.getMode(), item.getParameters()));
	}
}

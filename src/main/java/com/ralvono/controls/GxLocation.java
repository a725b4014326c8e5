package com.ralvono.controls;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.ralvono.activities.GxActivity;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.services.Services;

/**
 * The control of a location member ("latitude,longitude"): a tap asks a maps program for a
 * location, whose result (request 150) comes back through the screen.
 */
public class GxLocation extends TextView implements IGxEdit, View.OnClickListener
{
	/**
	 * The request that maps programs answer with a location.
	 */
	public static final String PICK_LOCATION = "com.ralvono.android.maps.PICK_LOCATION";
	public static final int PICK_LOCATION_REQUEST = 150;

	private final String mTag;

	public GxLocation(Activity activity, LayoutItemDefinition item, boolean editable)
	{
		super(activity);
		mTag = item.getName();
		setMinHeight(Services.Device.dipsToPixels(48));
		if (editable)
			setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		GxActivity activity = (GxActivity)getContext();
		Intent pick = new Intent(PICK_LOCATION);
		if (activity.getPackageManager().queryIntentActivities(pick, PackageManager.MATCH_DEFAULT_ONLY).size() == 0)
			return;
		activity.PickingElementId = mTag;
		activity.startActivityForResult(pick, PICK_LOCATION_REQUEST);
	}

	@Override
	public String getGx_Tag()
	{
		return mTag;
	}

	@Override
	public String getGx_Value()
	{
		return getText().toString();
	}

	@Override
	public void setGx_Value(String value)
	{
		setText(value);
	}

	/**
	 * A result without a "location" string tells the latitude and longitude apart.
	 */
	@Override
	public void setValueFromIntent(Intent data)
	{
		setGx_Value(data.getDoubleExtra("latitude", 0) + "," + data.getDoubleExtra("longitude", 0));
	}
}

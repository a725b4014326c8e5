package com.ralvono.controls;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralvono.base.metadata.DataItem;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * A combo of a member's enumerated values: it shows their descriptions, its value is the chosen
 * value.
 */
public class GxComboBox extends Spinner implements IGxEdit
{
	private final String mTag;
	private final DataItem mDataItem;
	private final List<String> mValues = new ArrayList<String>();
	private String mPendingValue;

	public GxComboBox(Context context, LayoutItemDefinition item)
	{
		super(context, MODE_DROPDOWN);
		mTag = item.getName();
		mDataItem = item.getDataItem();
	}

	/**
	 * Fills the combo with its member's values, then chooses the value it was given before.
	 */
	public void loadValues()
	{
		mValues.clear();
		mValues.addAll(mDataItem.getEnumValues().keySet());
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new ArrayList<String>(mDataItem.getEnumValues().values())));
		if (mPendingValue != null)
			setGx_Value(mPendingValue);
	}

	@Override
	public String getGx_Tag()
	{
		return mTag;
	}

	@Override
	public String getGx_Value()
	{
		int position = getSelectedItemPosition();
		return position >= 0 && position < mValues.size() ? mValues.get(position) : mPendingValue;
	}

	@Override
	public void setGx_Value(String value)
	{
		mPendingValue = value;
		if (mValues.contains(value))
			setSelection(mValues.indexOf(value));
	}

	@Override
	public void setValueFromIntent(Intent data)
	{
		setGx_Value(data.getDataString());
	}
}

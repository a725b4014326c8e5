/*
 * Its tag is the member's name and its value the typed text, read back as a plain String.
 */
package com.ralvono.controls;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import com.ralvono.base.metadata.layout.LayoutItemDefinition;

/**
 * A text edit of a member; numbers are typed with the numeric keyboard.
 */
public class GxEdit extends EditText implements IGxEdit
{
	private final String mTag;

	public GxEdit(Context context, LayoutItemDefinition item)
	{
		super(context);
		mTag = item.getName();
		// Only a data item typed exactly "numeric" switches the keyboard; with no data item the
		// text keyboard stays.
		if (item.getDataItem() != null && "numeric".equals(item.getDataItem().getType()))
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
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

	@Override
	public void setValueFromIntent(Intent data)
	{
		// The result's data URI string becomes the text.
		setGx_Value(data.getDataString());
	}
}

package com.ralvono.ui;

import android.view.View;

/**
 * The view that an action was started from.
 */
public class Anchor
{
	private final View mView;

	public Anchor(View view)
	{
		mView = view;
	}

	public View getView()
	{
		return mView;
	}
}

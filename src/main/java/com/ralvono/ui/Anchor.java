package com.ralvono.ui;

import android.view.View;

/**
 * The view that an action was started from.
 */
public class Anchor
{
	public Anchor(View view)
	{
	}
}

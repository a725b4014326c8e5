package com.ralvono.activities;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * The base of the framework's screens, with the ActionBarSherlock application bar.
 */
public class GxActivity extends SherlockActivity
{
	/**
	 * The tag of the control that asked another program for a value (a picture, a location), so
	 * that its result goes to that control.
	 */
	public String PickingElementId;
}

package com.ralvono.actions;

import android.app.Activity;
import android.view.View;

import com.ralvono.base.metadata.enums.Connectivity;
import com.ralvono.fragments.IDataView;
import com.ralvono.ui.Anchor;

/**
 * Where an action runs: the screen, its data view and controls, and the view it started from.
 */
public class UIContext
{
	private final Activity mActivity;
	private final View mRootView;

	public UIContext(Activity activity, IDataView dataView, View rootView, Connectivity connectivity)
	{
		mActivity = activity;
		mRootView = rootView;
	}

	public Activity getActivity()
	{
		return mActivity;
	}

	public void setAnchor(Anchor anchor) {}

	/**
	 * The control of the screen whose tag is the name, or null.
	 */
	public View findControl(String name)
	{
		return mRootView != null ? mRootView.findViewWithTag(name) : null;
	}
}

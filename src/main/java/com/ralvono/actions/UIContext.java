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
	private final IDataView mDataView;
	private final View mRootView;
	private final Connectivity mConnectivity;
	private Anchor mAnchor;

	public UIContext(Activity activity, IDataView dataView, View rootView, Connectivity connectivity)
	{
		mActivity = activity;
		mDataView = dataView;
		mRootView = rootView;
		mConnectivity = connectivity;
	}

	public Activity getActivity() { return mActivity; }
	public IDataView getDataView() { return mDataView; }
	public Connectivity getConnectivity() { return mConnectivity; }
	public void setAnchor(Anchor anchor) { mAnchor = anchor; }
	public Anchor getAnchor() { return mAnchor; }

	/**
	 * The control of the screen whose tag is the name, or null.
	 */
	public View findControl(String name)
	{
		return mRootView != null ? mRootView.findViewWithTag(name) : null;
	}
}

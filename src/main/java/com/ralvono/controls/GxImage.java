package com.ralvono.controls;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.ralvono.android.downloader.FileDownloader;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.services.Services;
import com.ralvono.common.StorageHelper;

/**
 * The control of a photo, video or audio member. Its value is the member's file (a local path or
 * a URL); a photo shows its picture, a URL's after downloading it.
 */
public class GxImage extends ImageView implements IGxEdit, FileDownloader.FileDownloaderListener
{
	private final LayoutItemDefinition mItem;
	private final boolean mEditable;
	private String mValue = "";

	public GxImage(Context context, LayoutItemDefinition item, boolean editable)
	{
		super(context);
		mItem = item;
		mEditable = editable;
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}

	/**
	 * "PhotoEditor", "VideoView" or "AudioView".
	 */
	public String getControlType()
	{
		return mItem.getControlType();
	}

	public String getLabel()
	{
		return mItem.getCaption();
	}

	public boolean isEditable()
	{
		return mEditable;
	}

	public int getMaximumUploadSizeMode()
	{
		return mItem.getDataItem().getMaximumUploadSizeMode();
	}

	@Override
	public String getGx_Tag()
	{
		return mItem.getName();
	}

	@Override
	public String getGx_Value()
	{
		return mValue;
	}

	@Override
	public void setGx_Value(String value)
	{
		mValue = value != null ? value : "";
		if (!Services.Strings.hasValue(mValue))
			setImageDrawable(null);
		else if (!"PhotoEditor".equals(getControlType()))
			return; // a video or audio keeps the placeholder that the form shows
		else if (StorageHelper.isLocalFile(mValue))
			setImageBitmap(BitmapFactory.decodeFile(Uri.parse(mValue).getPath()));
		else
			FileDownloader.downloadMediaFile(getContext(), this, Uri.parse(mValue));
	}

	@Override
	public void OnFileDownloaded(Uri fileUri)
	{
		setImageBitmap(BitmapFactory.decodeFile(fileUri.getPath()));
	}

	@Override
	public void setValueFromIntent(Intent data)
	{
		setGx_Value(data.getDataString());
	}
}

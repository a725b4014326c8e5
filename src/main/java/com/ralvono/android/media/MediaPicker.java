/*
 * Lets the user choose an existing image, video or audio item and delivers it to a listener as a
 * file URI, downloading it first when it is remote. Static factories build an instance whose
 * constructor starts an ACTION_GET_CONTENT picker filtered by MIME type, using the pick type as
 * request code. The caller forwards the result to passActivityResult, which checks the code and
 * resolves the URI. Content URIs become paths, file URIs go straight to the listener, and http or
 * https URIs go to FileDownloader, whose OnFileDownloaded callback passes the downloaded URI to
 * the same listener.
 */
package com.ralvono.android.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.ralvono.android.downloader.FileDownloader;
import com.ralvono.android.media.utils.FileUtils;

import java.util.List;

public class MediaPicker implements FileDownloader.FileDownloaderListener
{
	/**
	 * Request codes; the chosen one is kept in mMediaPickerType to check the result later.
	 */
	public static final int PICK_IMAGE = 801;
	public static final int PICK_VIDEO = 802;
	public static final int PICK_AUDIO = 803;
	
	private static final String TAG = "MediaPicker";
	
	private final static String HTTP_SCHEME  = "http";	
	private final static String HTTPS_SCHEME = "https";	

	private Context mContext;
	private MediaPickerListener mMediaPickerListener;
	private int mMediaPickerType;
	
	public interface MediaPickerListener 
	{
		void onMediaPicked(Uri fileUri);
	}
	
	public interface MediaDownloadListener
	{
		void onDownloadProgressChange(int progress);
	}

	public static MediaPicker pickImage(Activity activity, MediaPickerListener listener)
	{
		return new MediaPicker(activity, listener, PICK_IMAGE);
	}

	public static MediaPicker pickVideo(Activity activity, MediaPickerListener listener)
	{
		return new MediaPicker(activity, listener, PICK_VIDEO);
	}

	public static MediaPicker pickAudio(Activity activity, MediaPickerListener listener)
	{
		return new MediaPicker(activity, listener, PICK_AUDIO);
	}

	private MediaPicker(Activity activity, MediaPickerListener listener, int mediaPickerType)
	{
		this.mContext = null;
		this.mMediaPickerListener = null;

		this.mContext = activity.getApplicationContext();
		this.mMediaPickerListener = listener;
		this.mMediaPickerType = mediaPickerType;
		
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
	    // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
	    intent.addCategory(Intent.CATEGORY_OPENABLE);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

	    switch (this.mMediaPickerType)
		{
			case PICK_IMAGE:
				intent.setType("image/*");
				break;
				
			case PICK_VIDEO:
				intent.setType("video/*");
				break;
	
			case PICK_AUDIO:
				intent.setType("audio/*");
				break;
		}
	    
		// Start activity
		List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// When no app can handle the intent only a debug log is written and the listener is never
		// called.
		if (list.size() > 0)
		{
			activity.startActivityForResult(intent, this.mMediaPickerType);
		}
		else
		{
			Log.d(TAG, "Unable to pick.");
		}			
	} 
	
	public void setListener(MediaPickerListener listener)
	{
		this.mMediaPickerListener = listener;
	}

	/**
	 * Throws IllegalArgumentException for a foreign code, e.g. 701 from CameraHelper.TAKE_PICTURE
	 * given to an image picker expecting 801, so callers should check the code before forwarding.
	 */
	public void passActivityResult(int requestCode, Intent data)
	{
		if (requestCode != mMediaPickerType)
			throw new IllegalArgumentException("requestCode(" + requestCode + ") doesn't match expected actionCode(" + mMediaPickerType + ").");
		
		getMediaPicked(data);
	}

	private void getMediaPicked(Intent data)
	{
		// A missing intent or URI only logs; the listener is not called.
		if (data != null && data.getData() != null)
		{
			Uri fileUri = data.getData();
			String scheme = fileUri.getScheme();
			
			// Get file path.
			if (scheme != null && scheme.equals("content"))
			{
				String filePath = FileUtils.getPath(mContext, fileUri);
				
				if (!filePath.contains("://"))
					filePath = "file://" + filePath;
				
				fileUri = Uri.parse(filePath);
				// The scheme is read again so the dispatch below sees the converted URI rather
				// than "content".
				scheme = fileUri.getScheme();
			}
			
			if (scheme != null && (scheme.equals(HTTP_SCHEME) || scheme.equals(HTTPS_SCHEME) || scheme.equals("file")))
			{
				if (scheme.equals("file"))
				{
					mMediaPickerListener.onMediaPicked(fileUri);
				}				
				else if (scheme.equals(HTTP_SCHEME) || scheme.equals(HTTPS_SCHEME))
				{
					// The listener is not called here; it is reached later through
					// OnFileDownloaded with the downloaded file's URI.
					FileDownloader.downloadMediaFile(mContext, this, fileUri);
				}
				else
					Log.e(TAG, "Invalid scheme received: " + scheme);
			}
			else
			{
				Log.d(TAG, "Invalid scheme.");
			}
		}
		else
		{
			Log.d(TAG, "Intent received from the activity or its data was null.");
		}
	}
	
    /* **************************************************************************
     * FileDownloader Listener
     * ************************************************************************* */
	@Override
	public void OnFileDownloaded(Uri fileUri)
	{
		// Uses whatever listener is set when the download finishes, so a setListener call made
		// after the pick still takes effect.
		mMediaPickerListener.onMediaPicked(fileUri);
	}
}

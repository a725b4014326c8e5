/*
 * Launches a device capture activity for a photo, a video or a sound recording, and afterwards
 * gives the path of the captured file. A static factory builds the helper; its constructor
 * reserves a new output file through StorageHelper, builds the capture intent, and starts it only
 * if some activity can handle it, using the action constant as request code. When the result
 * arrives, getMediaPath turns a content URI into a file URI and passes any other location to
 * CameraUtils. It then returns the reserved file's path, so the same instance must be kept from
 * launch until the result.
 */
package com.ralvono.android.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.ralvono.android.media.utils.CameraUtils;
import com.ralvono.android.media.utils.FileUtils;
import com.ralvono.common.StorageHelper;

import java.io.File;
import java.util.List;

public class CameraHelper
{
	/**
	 * Request codes given to startActivityForResult; the caller compares the code in
	 * onActivityResult with these.
	 */
	public static final int TAKE_PICTURE = 701;
	public static final int CAPTURE_VIDEO = 702;
	public static final int CAPTURE_AUDIO = 703;

	private Context mContext;
	private File mTakenMediaFile;

	public static CameraHelper takePicture(Activity activity)
	{
		return new CameraHelper(activity, TAKE_PICTURE);
	}

	public static CameraHelper captureVideo(Activity activity)
	{
		return new CameraHelper(activity, CAPTURE_VIDEO);
	}

	public static CameraHelper captureAudio(Activity activity)
	{
		return new CameraHelper(activity, CAPTURE_AUDIO);
	}

	/**
	 * The action is also the request code; any value other than the three constants leaves the
	 * intent null, so nothing starts and no file is reserved.
	 */
	private CameraHelper(Activity activity, int action)
	{
		mContext = null;
		mTakenMediaFile = null;

		mContext = activity.getApplicationContext();

		// Create the intent
		Intent intent = null;
		switch(action)
		{
			case TAKE_PICTURE:
				intent = createTakeMediaIntent(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg");
				break;

			case CAPTURE_VIDEO:
				intent = createTakeMediaIntent(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4");
				break;

			case CAPTURE_AUDIO:
				intent = createTakeMediaIntent("android.provider.MediaStore.RECORD_SOUND", ".mp3");
				break;
		}

		// Start activity.
		if (intent != null)
		{
			// With no matching activity the capture silently does not start, though the reserved
			// file is already recorded in mTakenMediaFile.
			List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (list.size() > 0)
				activity.startActivityForResult(intent, action);
		}
	}

	/**
	 * With null data or no data URI nothing is moved and the reserved path is returned as is,
	 * relying on the capture app having written to the output extra.
	 */
	public String getMediaPath(Intent data)
	{
		if (data != null && data.getData() != null)
		{
			Uri fileUri = data.getData();
			
			// Get file path.
			if ("content".equals(fileUri.getScheme()))
			{
				String filePath = FileUtils.getPath(mContext, fileUri);
				// A content URI is turned into a file URI so it can be compared with the target
				// file.
				fileUri = Uri.fromFile(new File(filePath));
			}

			// Media saved elsewhere (e.g. the gallery) is moved to the expected file.
			if (!fileUri.equals(Uri.fromFile(mTakenMediaFile)))
			{
				CameraUtils.moveMediaFileFromGallery(mContext, fileUri, mTakenMediaFile);
			}
		}
		
		// The result is the reserved file's path whichever URI came back.
		return mTakenMediaFile.getPath();
	}

	/**
	 * Sets mTakenMediaFile before the intent exists, so the output extra and getMediaPath both
	 * refer to the same file.
	 */
	private Intent createTakeMediaIntent(String action, String extension)
	{
		mTakenMediaFile = StorageHelper.getNewCameraFile(extension);

		Intent intent = new Intent(action);			
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		
		// Without the output extra the capture app saves where it chooses, and getMediaPath must
		// later bring that file to the reserved location.
		if (CameraUtils.supportsExtraOutput())
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakenMediaFile));

		
		return intent;
	}
}

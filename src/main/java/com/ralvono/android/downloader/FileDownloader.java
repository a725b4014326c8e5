package com.ralvono.android.downloader;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ralvono.android.media.utils.FileUtils;
import com.ralvono.base.services.Services;
import com.ralvono.common.StorageHelper;

import java.io.File;
import java.net.URL;

public class FileDownloader
{
	public interface FileDownloaderListener
	{
		void OnFileDownloaded(Uri fileUri);
	}

	/**
	 * Fetches an http(s) media file into a new local file off the main thread, then tells the
	 * listener, on the main thread, the local file's URI; a failed download is only logged.
	 */
	public static void downloadMediaFile(Context context, final FileDownloaderListener listener, final Uri uri)
	{
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					final File file = StorageHelper.getNewCameraFile(FileUtils.getExtension(uri.getPath()));
					org.apache.commons.io.FileUtils.copyURLToFile(new URL(uri.toString()), file, 10000, 30000);
					main.post(new Runnable()
					{
						@Override
						public void run()
						{
							listener.OnFileDownloaded(Uri.fromFile(file));
						}
					});
				}
				catch (Exception e)
				{
					Services.Log.Error("Could not download " + uri, e);
				}
			}
		}, "FileDownloader").start();
	}
}

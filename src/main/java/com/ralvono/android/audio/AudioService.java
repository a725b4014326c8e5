package com.ralvono.android.audio;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.ralvono.application.MyApplication;
import com.ralvono.base.services.Services;

/**
 * A started service that plays the audio it is started with (the intent's data), and stops when
 * it is done or when it is stopped. While it plays, the app's audio intent receiver stops it when
 * audio becomes noisy.
 */
public class AudioService extends Service implements MediaPlayer.OnCompletionListener
{
	private MediaPlayer mPlayer;
	private AudioIntentReceiver mNoisyReceiver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		releasePlayer();
		try
		{
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setDataSource(this, intent.getData());
			mPlayer.prepare();
			mPlayer.start();
			mNoisyReceiver = MyApplication.getInstance().getAudioIntentReceiverClass().newInstance();
			registerReceiver(mNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), RECEIVER_NOT_EXPORTED);
		}
		catch (Exception e)
		{
			Services.Log.Error("Could not play " + intent.getData(), e);
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Whether audio is playing now.
	 */
	public boolean isPlaying()
	{
		return mPlayer != null && mPlayer.isPlaying();
	}

	@Override
	public void onCompletion(MediaPlayer player)
	{
		stopSelf();
	}

	private void releasePlayer()
	{
		if (mNoisyReceiver != null)
			unregisterReceiver(mNoisyReceiver);
		mNoisyReceiver = null;
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = null;
	}

	@Override
	public void onDestroy()
	{
		releasePlayer();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}

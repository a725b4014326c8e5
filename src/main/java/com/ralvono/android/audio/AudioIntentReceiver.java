/*
 * While the audio service plays, it registers this receiver. The receiver stops whichever service
 * class the application names, so a subclass's service is the one stopped.
 */
package com.ralvono.android.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.ralvono.application.MyApplication;

/**
 * Stops the app's audio service when audio becomes noisy (headphones unplugged).
 */
public class AudioIntentReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any other action is ignored.
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()))
			context.stopService(new Intent(context, MyApplication.getInstance().getAudioServiceClass()));
	}
}

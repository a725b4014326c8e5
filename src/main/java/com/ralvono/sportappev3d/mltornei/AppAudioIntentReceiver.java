/*
 * Gives this app its own subclass of the shared audio intent receiver.
 */
package com.ralvono.sportappev3d.mltornei;

import com.ralvono.android.audio.AudioIntentReceiver;

public class AppAudioIntentReceiver extends AudioIntentReceiver {
}

/*
 * Gives this app its own subclass of the shared audio service.
 */
package com.ralvono.sportappev3d.mltornei;

import com.ralvono.android.audio.AudioService;

public class AppAudioService extends AudioService {
}

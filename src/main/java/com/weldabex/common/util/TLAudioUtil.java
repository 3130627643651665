/*
 * Reports whether a wired headset is connected and registers a caller's receiver for headset plug
 * and unplug broadcasts.
 */
package com.weldabex.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

public class TLAudioUtil {

	private TLAudioUtil() {
	}

	public static boolean isHeadsetPlugged(Context context) {
		AudioManager audioManager = (AudioManager) context.getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);

		if (null == audioManager)
			return false;

		return audioManager.isWiredHeadsetOn();
	}

	public static void registerHeadsetReceiver(Context context, BroadcastReceiver headsetReceiver) {
		if (null == context || null == headsetReceiver)
			return;

		// The headset plug broadcast is sticky, so the receiver gets the current state soon after
		// registering; the caller must later unregister it on the same context.
		context.registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}
}

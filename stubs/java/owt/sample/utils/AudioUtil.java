// Stand-in for owt.sample.utils.AudioUtil (an audio helper the app carries beside the toolkit sample; no
// registry serves it), with the members the app calls under the short names it uses: a(context, mode)
// sets the audio mode (3 in a call, 0 after), a(context, on) turns the speakerphone on or off,
// isHeadsetOn(context) tells whether a wired or Bluetooth headset is on.
package owt.sample.utils;

import android.content.Context;
import android.media.AudioManager;

public final class AudioUtil {

    private AudioUtil() {
    }

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static void a(Context context, int mode) {
        AudioManager audioManager = audioManager(context);
        if (audioManager != null) {
            audioManager.setMode(mode);
        }
    }

    public static void a(Context context, boolean speakerphoneOn) {
        AudioManager audioManager = audioManager(context);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speakerphoneOn);
        }
    }

    public static boolean isHeadsetOn(Context context) {
        AudioManager audioManager = audioManager(context);
        return audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()
                || audioManager.isBluetoothScoOn());
    }
}

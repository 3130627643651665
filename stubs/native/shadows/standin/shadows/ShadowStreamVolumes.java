package standin.shadows;

import android.media.AudioManager;
import android.media.AudioSystem;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

/**
 * Stand-in for a phone's sound settings: a phone starts each stream at the framework's default
 * volume (AudioSystem.DEFAULT_STREAM_VOLUME: music 5 of 15, system 7 of 7, ...), where
 * Robolectric's ShadowAudioManager starts every stream at 0 (it sets the volume of 7 before the
 * stream's maximum, which clamps it). Volumes set later and the other answers stay Robolectric's.
 */
@Implements(AudioManager.class)
public class ShadowStreamVolumes extends ShadowAudioManager {

    public ShadowStreamVolumes() {
        for (int stream : ALL_STREAMS) {
            setStreamVolume(stream, AudioSystem.getDefaultStreamVolume(stream), 0);
        }
    }
}

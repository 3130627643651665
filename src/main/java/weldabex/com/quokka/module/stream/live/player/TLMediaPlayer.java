/*
 * Plays one song or audio file at a time on a platform MediaPlayer. Each play(path) releases any
 * earlier player, builds a new one and prepares it in the background. onPrepared starts playback
 * and tells both listeners. Completion and errors both release the player and end with
 * onCompletion2. So an IAudioPlayerCallback gets the same end signal whether the song finished,
 * failed, or the gift had no url.
 */
package weldabex.com.quokka.module.stream.live.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.common.model.TLTaskGift;

/**
 * Plays a song file or url on the platform MediaPlayer: task songs in a room (play(gift), with
 * IAudioPlayerCallback) and voice messages in chat (play(path), with
 * OnMediaPlayerStateChangeListener). TLAudioTrack overrides the gift path to play decoded PCM
 * frames instead; here decoded frames are not used.
 */
public class TLMediaPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private static final String TAG = "TLMediaPlayer";

    protected IAudioPlayerCallback playerCallback;
    private OnMediaPlayerStateChangeListener stateChangeListener;
    private MediaPlayer mediaPlayer;
    /**
     * Kept apart from the player so that a player created by a later play(path) starts at the last
     * level set.
     */
    private float volume = 1f;

    public void setCallback(IAudioPlayerCallback callback) {
        this.playerCallback = callback;
    }

    public void setOnStateChangeListener(OnMediaPlayerStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    public void play(TLTaskGift gift) {
        start6(gift);
    }

    /**
     * Starts the gift's song. A gift without a song url completes at once.
     */
    public void start6(TLTaskGift gift) {
        // A null gift or url still ends with onCompletion2, so a caller waiting for the end of a
        // song is not left waiting.
        if (gift == null || gift.getSongUrl() == null) {
            if (playerCallback != null) {
                playerCallback.onCompletion2();
            }
            return;
        }
        play(gift.getSongUrl());
    }

    public void play(String path) {
        // Releases the earlier player first, so at most one player is held in mediaPlayer.
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setVolume(volume, volume);
            // Returns at once; playback begins in onPrepared once preparing has finished.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            TLLogger.debug(TAG, "play(): " + e);
            // A bad path or a failed setDataSource takes the same route as a playback error:
            // release, then onMediaError, then onCompletion2.
            onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void feedData(TLMP3DecodeEntity entity) {
        write(entity);
    }

    public void write(TLMP3DecodeEntity entity) {
    }

    public void flush() {
    }

    public void pause() {
        // Acts only while playing, so onMediaPause is reported only when something was actually
        // paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (stateChangeListener != null) {
                stateChangeListener.onMediaPause();
            }
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // With the field null, pause, resume and setVolume do nothing until the next play.
            mediaPlayer = null;
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        // A running player changes volume at once; with no player, the level waits for the next
        // play(path).
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
        if (stateChangeListener != null) {
            stateChangeListener.onMediaPrepared();
        }
        if (playerCallback != null) {
            playerCallback.onStart();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The player is released before the listeners run, so a listener may start the next song
        // with play.
        stop();
        if (stateChangeListener != null) {
            stateChangeListener.onMediaCompleted();
        }
        if (playerCallback != null) {
            playerCallback.onCompletion2();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stop();
        if (stateChangeListener != null) {
            stateChangeListener.onMediaError();
        }
        if (playerCallback != null) {
            playerCallback.onCompletion2();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and no second onCompletion2 follows.
        return true;
    }

    public interface OnMediaPlayerStateChangeListener {
        void onMediaPrepared();

        void onMediaCompleted();

        void onMediaPause();

        void onMediaError();
    }
}

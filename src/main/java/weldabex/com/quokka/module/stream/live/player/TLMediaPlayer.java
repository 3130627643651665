package weldabex.com.quokka.module.stream.live.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.common.model.TLTaskGift;

/**
 * 音频播放器：播放本地文件或网络地址（语音消息、任务歌曲）。
 * TLAudioTrack 继承它，改为播放解码后的 PCM 数据（write）。
 * One source plays at a time: play replaces whatever was playing.
 */
public class TLMediaPlayer {
    private static final String TAG = "TLMediaPlayer";

    protected IAudioPlayerCallback playerCallback;
    private OnMediaPlayerStateChangeListener stateChangeListener;
    private MediaPlayer mediaPlayer;
    private float volume = 1f;

    public interface OnMediaPlayerStateChangeListener {
        void onMediaPrepared();

        void onMediaCompleted();

        void onMediaPause();

        void onMediaError();
    }

    public void setOnStateChangeListener(OnMediaPlayerStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Starts playing path (a file path or a URL) as soon as it is prepared.
     */
    public void play(String path) {
        release();
        if (TextUtils.isEmpty(path)) {
            notifyError();
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(volume, volume);
                mp.start();
                if (stateChangeListener != null) {
                    stateChangeListener.onMediaPrepared();
                }
                if (playerCallback != null) {
                    playerCallback.onStart();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                if (stateChangeListener != null) {
                    stateChangeListener.onMediaCompleted();
                }
                if (playerCallback != null) {
                    playerCallback.onCompletion2();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                TLLogger.debug(TAG, "onError what=" + what + " extra=" + extra);
                release();
                notifyError();
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            TLLogger.debug(TAG, "play failed: " + e);
            release();
            notifyError();
        }
    }

    /**
     * Plays the song of a task gift.
     */
    public void start6(TLTaskGift gift) {
        play(gift == null ? null : gift.getSongUrl());
    }

    /**
     * PCM data is played by TLAudioTrack; a file player has no use for it.
     */
    public void write(TLMP3DecodeEntity entity) {
    }

    public void pause() {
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

    public void setVolume(float vol) {
        volume = vol;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(vol, vol);
        }
    }

    /**
     * Drops what is playing.
     */
    public void flush() {
        release();
    }

    public void stop() {
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void notifyError() {
        if (stateChangeListener != null) {
            stateChangeListener.onMediaError();
        }
    }
}

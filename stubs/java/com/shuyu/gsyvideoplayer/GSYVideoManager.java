// Stand-in for com.shuyu.gsyvideoplayer.GSYVideoManager (GSYVideoPlayer; no registry serves it): the one
// media player all players share. It plays nothing but keeps the state a player would have: prepare()
// reports prepared on the main looper, start() runs a clock that ends in onAutoCompletion after the
// duration, pause() and seekTo() move that clock. The duration is the system property
// standin.video.duration (ms, default 15000); standin.video.error=true makes every prepare report an error.
package com.shuyu.gsyvideoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class GSYVideoManager {

    private static GSYVideoManager videoManager;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<GSYMediaPlayerListener> listener;
    private WeakReference<GSYMediaPlayerListener> lastListener;
    private String playTag = "";
    private int playPosition = -22;
    private boolean needMute;
    private int lastState;

    private String url;
    private boolean looping;
    private boolean prepared;
    private boolean playing;
    private long durationMs;
    private long positionMs;
    private long startedAt;

    private final Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            GSYMediaPlayerListener current = listener();
            if (Boolean.getBoolean("standin.video.error")) {
                if (current != null) {
                    current.onError(1, -1004);
                }
                return;
            }
            prepared = true;
            if (current != null) {
                current.onPrepared();
                current.onBufferingUpdate(100);
            }
        }
    };

    private final Runnable completeTask = new Runnable() {
        @Override
        public void run() {
            playing = false;
            positionMs = durationMs;
            if (looping) {
                positionMs = 0;
                start();
                return;
            }
            GSYMediaPlayerListener current = listener();
            if (current != null) {
                current.onAutoCompletion();
            }
        }
    };

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Pauses the player that owns the manager. */
    public static void onPause() {
        if (instance().listener() != null) {
            instance().listener().onVideoPause();
        }
    }

    /** Resumes the player that owns the manager. */
    public static void onResume() {
        if (instance().listener() != null) {
            instance().listener().onVideoResume();
        }
    }

    public static void onResume(boolean seek) {
        if (instance().listener() != null) {
            instance().listener().onVideoResume(seek);
        }
    }

    /** Completes the player that owns the manager and releases the media. */
    public static void releaseAllVideos() {
        if (instance().listener() != null) {
            instance().listener().onCompletion();
        }
        instance().releaseMediaPlayer();
    }

    public GSYMediaPlayerListener listener() {
        return listener == null ? null : listener.get();
    }

    public GSYMediaPlayerListener lastListener() {
        return lastListener == null ? null : lastListener.get();
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener == null ? null : new WeakReference<>(listener);
    }

    public void setLastListener(GSYMediaPlayerListener lastListener) {
        this.lastListener = lastListener == null ? null : new WeakReference<>(lastListener);
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public int getLastState() {
        return lastState;
    }

    public void setLastState(int lastState) {
        this.lastState = lastState;
    }

    /**
     * Fixed at 100 once prepared and 0 before, unlike the real manager, which reports how much the
     * player has buffered.
     */
    public int getBufferedPercentage() {
        return prepared ? 100 : 0;
    }

    /** Opens the url; onPrepared (or onError) follows on the main looper. */
    public void prepare(String url, Map<String, String> mapHeadData, boolean looping, float speed,
            boolean cache, File cachePath) {
        // The headers, speed, cache and cache path are ignored in this stub; the real manager
        // hands them to the media player and its cache.
        resetMedia();
        this.url = url;
        this.looping = looping;
        durationMs = Long.getLong("standin.video.duration", 15000L);
        mainHandler.post(prepareTask);
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        mainHandler.removeCallbacks(completeTask);
        mainHandler.postDelayed(completeTask, Math.max(0, durationMs - positionMs));
    }

    public void pause() {
        if (!playing) {
            return;
        }
        positionMs = getCurrentPosition();
        playing = false;
        mainHandler.removeCallbacks(completeTask);
    }

    public void seekTo(long time) {
        if (!prepared) {
            return;
        }
        boolean wasPlaying = playing;
        pause();
        positionMs = Math.max(0, Math.min(time, durationMs));
        if (wasPlaying) {
            start();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GSYMediaPlayerListener current = listener();
                if (current != null) {
                    current.onSeekComplete();
                }
            }
        });
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        if (playing) {
            return Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - startedAt);
        }
        return positionMs;
    }

    public long getDuration() {
        return prepared ? durationMs : 0;
    }

    public String getUrl() {
        return url;
    }

    public void releaseMediaPlayer() {
        resetMedia();
        playTag = "";
        playPosition = -22;
    }

    private void resetMedia() {
        mainHandler.removeCallbacks(prepareTask);
        mainHandler.removeCallbacks(completeTask);
        url = null;
        prepared = false;
        playing = false;
        positionMs = 0;
    }
}

/*
 * Callbacks through which a player host reports start, progress, stop, errors for a URL and
 * duration changes, with position and buffered percent.
 */
package weldabex.com.quokka.module.stream.player;

/**
 * 视频播放状态回调
 */
public interface IPlayerStateCallback {
    void onPlayStopped();

    void onPlayStarted(long currentPosition, boolean shouldReload, int bufferedProgress);

    void onPlayProgress(long currentPosition, boolean shouldReload, int bufferedProgress);

    void onPlayError(String videoUrl);

    void onDurationChanged(long duration);
}

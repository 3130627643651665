/*
 * Wraps a platform MediaPlayer that is created anew on each prepare(). The RendererBuilder sets
 * the source on getMediaPlayer() and reports back through onRenderersBuilt or onRenderersError;
 * after that, MediaPlayer callbacks drive the state. Play, seek and position calls act on the
 * player only once it is prepared; before that they store the request. The surface and the
 * backgrounded flag are kept here and applied again to each new MediaPlayer.
 */
package weldabex.com.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer1.metadata.id3.Id3Frame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays one clip for a player helper, on the platform MediaPlayer. The RendererBuilder hands it
 * the source when prepare() runs. States are reported as 1 idle, 2 preparing, 3 buffering,
 * 4 ready and 5 ended, together with playWhenReady, to each Listener.
 */
public class DemoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnInfoListener {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    /**
     * Passed as the index to setSelectedTrack to mute audio.
     */
    public static final int TRACK_DISABLED = -1;

    /**
     * Gives the player its source.
     */
    public interface RendererBuilder {
        void buildRenderers(DemoPlayer player);

        void cancel();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface Id3MetadataListener {
        void onId3Metadata(List<Id3Frame> id3Frames);
    }

    private final RendererBuilder rendererBuilder;
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private Id3MetadataListener metadataListener;
    private Surface surface;
    /**
     * When true, the player is given a null surface while the stored surface is kept for later.
     */
    private boolean backgrounded;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int bufferedPercentage;
    /**
     * Position in ms requested before the player could seek; getCurrentPosition returns it and
     * onPrepared applies it.
     */
    private long pendingSeek;
    /**
     * Tells buffering after preparation, when MediaPlayer calls are allowed, apart from buffering
     * while the source loads, since both use STATE_BUFFERING.
     */
    private boolean prepared;

    public DemoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setMetadataListener(Id3MetadataListener listener) {
        metadataListener = listener;
    }

    /**
     * A backgrounded player keeps playing sound but draws no video.
     */
    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
        applySurface();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        applySurface();
    }

    public void clearSurface() {
        surface = null;
        applySurface();
    }

    public void prepare() {
        // An earlier player is released first, so only one MediaPlayer is held at a time.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        rendererBuilder.cancel();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        // Reset for the new source; pendingSeek and playWhenReady keep their values, so a seek or
        // play requested before prepare still applies.
        bufferedPercentage = 0;
        prepared = false;
        setState(STATE_PREPARING);
        // The listeners above are registered before the builder sets the source, so events from
        // that source reach this object.
        rendererBuilder.buildRenderers(this);
    }

    /**
     * Called by the RendererBuilder with the source it opened on the player.
     */
    MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Called by the RendererBuilder once the source is set; the player then loads it.
     */
    void onRenderersBuilt() {
        // The surface is set before loading so the first frames have somewhere to draw.
        applySurface();
        setState(STATE_BUFFERING);
        // Returns at once; onPrepared or onError follows through the MediaPlayer callbacks.
        mediaPlayer.prepareAsync();
    }

    /**
     * Called by the RendererBuilder when the source cannot be opened.
     */
    void onRenderersError(Exception e) {
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        setState(STATE_IDLE);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // MediaPlayer start and pause are called only after preparation. Before that, the flag is
        // only stored and onPrepared starts playback; in STATE_ENDED, too, the flag is only
        // stored.
        if (mediaPlayer != null && (state == STATE_READY || (state == STATE_BUFFERING && prepared))) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        // Listeners are told even when the state is unchanged, since each report carries
        // playWhenReady.
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        // Example: seekTo(5000) while preparing stores 5000, getCurrentPosition then reports 5000,
        // and onPrepared seeks there and clears it. The position is cast to int ms for
        // MediaPlayer.
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED || (state == STATE_BUFFERING && prepared))) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeek = positionMs;
        }
    }

    /**
     * Back to the start, paused.
     */
    public void reset() {
        playWhenReady = false;
        // Before preparation this only sets pendingSeek to 0, so onPrepared seeks nowhere.
        seekTo(0);
        if (mediaPlayer != null && state == STATE_READY && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        notifyState();
    }

    /**
     * Only the audio track can be switched: TRACK_DISABLED mutes it, any other index restores it.
     */
    public void setSelectedTrack(int type, int index) {
        if (type == TYPE_AUDIO && mediaPlayer != null) {
            // Audio is muted by volume rather than by deselecting a track; any type other than
            // TYPE_AUDIO is ignored.
            float volume = index == TRACK_DISABLED ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public long getCurrentPosition() {
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED || (state == STATE_BUFFERING && prepared))) {
            return mediaPlayer.getCurrentPosition();
        }
        return pendingSeek;
    }

    public long getDuration() {
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_ENDED || (state == STATE_BUFFERING && prepared))) {
            return mediaPlayer.getDuration();
        }
        // -1 means the duration is not known yet.
        return -1;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public int getPlaybackState() {
        return state;
    }

    public void release() {
        rendererBuilder.cancel();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        surface = null;
        // Set without notifying listeners; playWhenReady and pendingSeek keep their values for a
        // later prepare.
        state = STATE_IDLE;
    }

    private void applySurface() {
        if (mediaPlayer != null) {
            // The stored surface outlives backgrounding, so clearing the flag shows video on it
            // again.
            mediaPlayer.setSurface(backgrounded ? null : surface);
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A pending 0 is skipped because playback already begins at the start.
        if (pendingSeek > 0) {
            mp.seekTo((int) pendingSeek);
            pendingSeek = 0;
        }
        prepared = true;
        // The state is set directly and listeners are told once, after playback may have started.
        state = STATE_READY;
        if (playWhenReady) {
            mp.start();
        }
        notifyState();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Exception e = new Exception("MediaPlayer error " + what + "/" + extra);
        for (Listener listener : listeners) {
            listener.onError(e);
        }
        setState(STATE_IDLE);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and the state does not move to ended.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (Listener listener : listeners) {
            // MediaPlayer gives no rotation or pixel ratio here, so 0 degrees and square pixels
            // are reported.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Only stored; listeners are not told, so callers read it through getBufferedPercentage.
        bufferedPercentage = percent;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            // Stalls during playback switch between buffering and ready; prepared stays true, so
            // play, seek and position calls still reach the player.
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(STATE_READY);
        }
        return false;
    }
}

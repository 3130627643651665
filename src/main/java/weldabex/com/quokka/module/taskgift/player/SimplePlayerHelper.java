/*
 * Drives one DemoPlayer that renders into a PlayerView and turns its state changes into
 * IPlayerStateCallback calls and a one-time duration event. The constructor registers the object
 * on the default EventBus, creates a Handler and installs an audio-capabilities receiver and a
 * shared cookie manager. setVideoUrl and attachView must run before preparePlayer, which builds
 * the player lazily from contentUri and the saved position. Pausing, releasing and seeking record
 * that position, so a rebuilt player resumes where the old one stopped. The released flag makes
 * most entry points and listener callbacks do nothing; stop undoes the registrations, and destroy
 * frees the player.
 */
package weldabex.com.quokka.module.taskgift.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;

import com.google.android.exoplayer1.audio.AudioCapabilities;
import com.google.android.exoplayer1.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer1.metadata.id3.ApicFrame;
import com.google.android.exoplayer1.metadata.id3.GeobFrame;
import com.google.android.exoplayer1.metadata.id3.Id3Frame;
import com.google.android.exoplayer1.metadata.id3.PrivFrame;
import com.google.android.exoplayer1.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer1.metadata.id3.TxxxFrame;
import com.google.android.exoplayer1.util.Util;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import weldabex.com.player.DemoPlayer;
import weldabex.com.player.ExtractorRendererBuilder;
import weldabex.com.quokka.common.event.call.TLCallStateChangedEvent;
import weldabex.com.quokka.common.event.network.TLNetworkEvent;
import weldabex.com.quokka.module.statistic.TLPerformceStatisticEntity;
import weldabex.com.quokka.module.stream.TLReplayActivity;
import weldabex.com.quokka.module.stream.event.TLDurationEvent;
import weldabex.com.quokka.module.stream.player.IPlayerStateCallback;

public class SimplePlayerHelper implements IPlayerHelper {

    private static final int PLAYBACK_CHECK_DELAY_MS = 30 * 1000;
    private static final int DEFAULT_BUFFER_SEGMENT_SIZE = 64 * 1024;
    private static final int BUFFER_SEGMENT_COUNT = 256;

    /**
     * One manager for the whole process: it is static, initNetworking installs it as the default
     * CookieHandler, and it keeps cookies only for the server that set them.
     */
    private static final CookieManager cookieManager = new CookieManager();
    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }
    Activity activity = null;
    Handler handler;

    DemoPlayer player;
    private boolean needsPrepare;

    private boolean isFileSource;
    private String videoUrl = null;

    private Uri contentUri;
    /**
     * Saved playback position in ms. preparePlayer seeks a new player here before preparing it.
     */
    private long position;
    private boolean playWhenReady = true;
    /**
     * Set by pause and consumed by resume, so resume does nothing unless a pause came first.
     */
    private boolean pendingResume = false;
    private PlayerView playerView;
    private AudioCapabilities audioCapabilities;
    private AudioCapabilitiesReceiver capsReceiver;
    int playbackState;
    private boolean adjustAspect;
    private IPlayerStateCallback stateCallback;
    boolean playbackStarted;
    /**
     * When true, preparePlayer, state callbacks, seeks and events return early. stop, releaseAll
     * and state 5 set it; attachView, restart and reset clear it.
     */
    boolean released;
    private boolean durationSent;
    /**
     * Holds the negation of the argument last given to setHidden; resume and network events skip
     * preparing while it is true.
     */
    private boolean isHidden;
    /**
     * Keeps the first state 3 from calling onBuffering; it is never set back to true.
     */
    private boolean firstStateReady = true;
    private volatile TLPerformceStatisticEntity statisticEntity;

    /**
     * new Handler() binds to the calling thread's Looper, so the helper must be built on a thread
     * that has one. The EventBus registration lasts until stop is called.
     */
    public SimplePlayerHelper(Activity activity, boolean aspectRatioChangeEnabled) {
        TLLogger.debug("PlayerHelper", "SimplePlayerHelper() called with: activity = [" + activity + "]");
        this.activity = activity;
        this.adjustAspect = aspectRatioChangeEnabled;

        EventBus.getDefault().register(this);
        createHandler();
        initNetworking();
    }

    /**
     * Registers this object as a surface callback on each call. Any existing player is released
     * and then forgotten, and position is reset to 0, so the next preparePlayer starts a new
     * player from the beginning.
     */
    public void attachView(PlayerView playerView) {
        this.playerView = playerView;
        this.playerView.addSurfaceCallback(this);
        released = false;
        releasePlayer();
        position = 0;
        player = null;
    }

    /**
     * Needs a player already built by preparePlayer; player is not checked for null here.
     */
    @Override
    public void restart() {
        released = false;
        position = 0;
        player.seekTo(position);
    }

    /**
     * Builds the player only when none exists, seeking to the saved position before prepare.
     * needsPrepare is also set by onError, so a later call prepares the existing player again. The
     * surface and play-when-ready are applied on every call.
     */
    @Override
    public void preparePlayer() {
        if (released) {
            return;
        }
        if (playerView == null) {
            return;
        }
        TLLogger.debug("PlayerHelper",  "preparePlayer");

        if (player == null) {
            TLLogger.debug("PlayerHelper",  "new mPlayer");
            player = new DemoPlayer(createRendererBuilder());
            player.addListener((DemoPlayer.Listener)this);
            player.setBackgrounded(false);
            player.setMetadataListener((DemoPlayer.Id3MetadataListener)this);
            player.seekTo(position);
            needsPrepare = true;
        }

        if (needsPrepare) {
            TLLogger.debug("PlayerHelper",  " mPlayer prepare");
            player.prepare();
            needsPrepare = false;
        }
        player.setSurface(playerView.getSurface());
        player.setPlayWhenReady(true);
    }

    /**
     * Reads contentUri at build time, so setVideoUrl only affects players built afterwards.
     */
    private DemoPlayer.RendererBuilder createRendererBuilder() {
        String userAgent = Util.getUserAgent(activity, "Anycast");
        return new ExtractorRendererBuilder(activity, userAgent, contentUri);
    }

    @Override
    public void resume() {
        if (pendingResume) {
            pendingResume = false;
            if (!isHidden) {
                resumePlayback();
                preparePlayer();
            }
        }
    }

    @Override
    public void pause() {
        pendingResume = true;
        pausePlayback(false);
    }

    /**
     * Does not release the player; destroy or releaseAll does that. Clearing the handler cancels
     * any pending reload check, and nulling the activity makes a late check do nothing.
     */
    @Override
    public void stop() {
        released = true;
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        activity = null;
        if (capsReceiver == null) {
            return;
        }
        capsReceiver.unregister();
    }

    @Override
    public void destroy() {
        TLLogger.debug("PlayerHelper", "Fragment onDestroy");
        stateCallback = null;
        releasePlayer();
    }

    /**
     * With no player, or with changed capabilities, the player is rebuilt. Rebuilding goes through
     * releasePlayer, so playback resumes from the current position.
     */
    @Override
    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
        TLLogger.debug("PlayerHelper", "onAudioCapabilitiesChanged");
        boolean audioCapabilitiesChanged = !audioCapabilities.equals(this.audioCapabilities);
        if (player != null && !audioCapabilitiesChanged) {
            if (player != null) {
                player.setBackgrounded(false);
            }
        } else {
            this.audioCapabilities = audioCapabilities;
            releasePlayer();
            preparePlayer();
        }
    }

    private void createHandler() {
        handler = new Handler();
    }

    private void initNetworking() {
        // Uses activity, so the constructor must assign it before calling this.
        capsReceiver = new AudioCapabilitiesReceiver(activity, this);
        capsReceiver.register();
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
    }

    private void resumePlayback() {
        playWhenReady = true;
        if (player != null) {
            player.setPlayWhenReady(true);
            player.seekTo(position);
        }
    }

    /**
     * The field takes the argument's value. A manual pause (view sent to back) leaves
     * playWhenReady true, so a later state 5 is still reported as an error; call or hide pauses
     * set it false, which stops state 5 from reporting.
     */
    private void pausePlayback(boolean manual) {
        playWhenReady = manual;
        if (player != null) {
            player.setPlayWhenReady(false);
            position = player.getCurrentPosition();
        }
    }

    /**
     * Saves the position before release so the next preparePlayer resumes there.
     */
    private void releasePlayer() {
        TLLogger.debug("PlayerHelper",  "releasePlayer");
        if (player != null) {
            position = player.getCurrentPosition();
            player.release();
            player = null;
        }
    }

    public void setStartPosition(long position, boolean playbackStarted) {
        this.position = position;
        this.playbackStarted = playbackStarted;
    }

    // DemoPlayer.Listener implementation
    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        // Callbacks that arrive after release are ignored, and playbackState then keeps its last
        // value.
        if (released) {
            return;
        }
        TLLogger.debug("PlayerHelper",  "onStateChanged() called with playWhenReady = [" + playWhenReady + "], playbackState = [" + state + "]");
        playbackState = state;
        switch (state) {
            case 1:
                if (stateCallback != null) {
                    stateCallback.onPlayStopped();
                }
                playbackStarted = true;
                break;
            case 2:
                break;
            case 3:
                // Reload the player if it is still in this state after the delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && playbackState == 3) {
                            if (activity != null && player != null) {
                                handler.removeCallbacksAndMessages(null);
                                if (activity instanceof TLReplayActivity) {
                                    ((TLReplayActivity) activity).reloadPlayerAt(player.getCurrentPosition(), playbackStarted);
                                }
                            }
                        }
                    }
                }, PLAYBACK_CHECK_DELAY_MS);
                if (stateCallback != null) {
                    stateCallback.onPlayStarted(player.getCurrentPosition(), playbackStarted, player.getBufferedPercentage());
                }
                if (firstStateReady) {
                    firstStateReady = false;
                } else {
                    onBuffering();
                }
                break;
            case 4:
                // durationSent is never reset, so this helper posts the event only once, even
                // across rebuilt players.
                if (!durationSent) {
                    EventBus.getDefault().post(new TLDurationEvent(player.getDuration()));
                    durationSent = true;
                }
                TLLogger.debug("PlayerHelper",  "state ready:" + player.getDuration() + ",currPosition:" + player.getCurrentPosition());

                // Cancels any pending state 3 reload check.
                handler.removeCallbacksAndMessages(null);
                if (stateCallback != null) {
                    stateCallback.onDurationChanged(player.getDuration());
                    stateCallback.onPlayProgress(player.getCurrentPosition(), playbackStarted, player.getBufferedPercentage());
                }
                playbackStarted = true;
                onReady();
                break;
            case 5:
                // Also marks the helper released, so later state changes and seeks are ignored
                // until attachView, restart or reset.
                if (this.playWhenReady) {
                    released = true;
                    if (stateCallback != null) {
                        stateCallback.onPlayError(videoUrl);
                    }
                }
                break;
            default:
                if (stateCallback != null) {
                    stateCallback.onPlayStopped();
                }
                break;
        }
        TLLogger.debug("PlayerHelper",  "onStateChanged playbackState " + state);
    }

    /** Called from onStateChanged() on every state 3 change after the first one. */
    private void onBuffering() {
    }

    /** Called from {@link #onStateChanged(boolean, int)} when the state changes to 4. */
    private void onReady() {
    }

    @Override
    public void onError(Exception e) {
        TLLogger.debug("PlayerHelper", "onError e" + e.toString());
        // Only marks the player for a new prepare; recovery happens on the next preparePlayer
        // call, for example from a network event.
        needsPrepare = true;
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
        if (adjustAspect) {
            // Display ratio from pixel size and pixel shape: 1280x720 with pixel ratio 1.0 gives
            // 1.778. A zero height falls back to 1 so nothing is divided by zero.
            playerView.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
        }
        TLLogger.debug("PlayerHelper", "onVideoSizeChanged() called with: width = [" + width
                + "], height = [" + height + "], pixelWidthAspectRatio = [" + pixelWidthHeightRatio + "]");
    }

    // DemoPlayer.Id3MetadataListener implementation

    @Override
    public void onId3Metadata(List<Id3Frame> id3Frames) {
        // Frame types are checked in order, and each matching frame is logged with its own fields;
        // any other frame logs only its id.
        for (Id3Frame id3Frame : id3Frames) {
            if (id3Frame instanceof TxxxFrame) {
                TxxxFrame txxxFrame = (TxxxFrame) id3Frame;
                TLLogger.debug("PlayerHelper",  String.format("ID3 TimedMetadata %s: description=%s, value=%s",
                        txxxFrame.id, txxxFrame.description, txxxFrame.value));
            } else if (id3Frame instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) id3Frame;
                TLLogger.debug("PlayerHelper",  String.format("ID3 TimedMetadata %s: owner=%s",
                        privFrame.id, privFrame.owner));
            } else if (id3Frame instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) id3Frame;
                TLLogger.debug("PlayerHelper",  String.format("ID3 TimedMetadata %s: mimeType=%s, filename=%s, description=%s",
                        geobFrame.id, geobFrame.mimeType, geobFrame.filename, geobFrame.description));
            } else if (id3Frame instanceof ApicFrame) {
                ApicFrame apicFrame = (ApicFrame) id3Frame;
                TLLogger.debug("PlayerHelper",  String.format("ID3 TimedMetadata %s: mimeType=%s, description=%s",
                        apicFrame.id, apicFrame.mimeType, apicFrame.description));
            } else if (id3Frame instanceof TextInformationFrame) {
                TextInformationFrame textInformationFrame = (TextInformationFrame) id3Frame;
                TLLogger.debug("PlayerHelper",  String.format("ID3 TimedMetadata %s: description=%s",
                        textInformationFrame.id, textInformationFrame.description));
            } else {
                TLLogger.debug("PlayerHelper",  String.format("ID3 TimedMetadata %s", id3Frame.id));
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        TLLogger.debug("PlayerHelper",  "surfaceCreated");
        // A surface recreated after a configuration or visibility change is handed back to the
        // existing player.
        if (player != null) {
            TLLogger.debug("PlayerHelper",  "surfaceCreated mPlayer");
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        //no-op
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        TLLogger.debug("PlayerHelper",  "surfaceDestroyed ");
        if (player != null) {
            TLLogger.debug("PlayerHelper",  "surfaceDestroyed mPlayer");
            // Detaches the player from the surface that is going away.
            player.clearSurface();
        }
    }

    public void setVideoUrl(String videoUrl, boolean isFileSource) {
        this.videoUrl = videoUrl;
        TLLogger.debug("PlayerHelper",  "setVideoURL:" + videoUrl);
        if (isFileSource) {
            this.contentUri = Uri.parse("file://" + videoUrl);
        } else {
            this.contentUri = Uri.parse(this.videoUrl);
        }
        this.isFileSource = isFileSource;
    }

    public long getPositionOrDefault(long defaultPosition) {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return defaultPosition;
    }

    public long getSavedPosition() {
        return position;
    }

    /**
     * Values other than RUN_BACK and RUN_FRONT are ignored.
     */
    public void onViewRunAction(int viewRunAction) {
        if (TLChatParams.ViewRunAction.RUN_BACK.VALUE == viewRunAction) {
            pausePlayback(true);
        } else if (TLChatParams.ViewRunAction.RUN_FRONT.VALUE == viewRunAction) {
            resumePlayback();
        }
    }

    public void setStateCallback(IPlayerStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public void releaseAll() {
        released = true;
        releasePlayer();
    }

    public void disableTrack() {
        // Needs a built player; player is not checked for null here.
        player.setSelectedTrack(1, -1);
    }

    public void seekToProgress(int progress) {
            TLLogger.debug("PlayerHelper", "onSeek() called with progress = [" + progress + "]");

            // Cleared even when the seek is skipped below.
            playbackStarted = false;

            if (released || player == null) {
                return;
            }

            long duration = player.getDuration();
            // progress is a percentage and the math is done in long: 25 with a duration of 200000
            // ms seeks to 50000.
            long seekTo = progress * duration / 100;
            position = seekTo;
            TLLogger.debug("PlayerHelper", "onSeek seekTo:" + seekTo + ";;duration:" + duration);
            player.seekTo(seekTo);
    }

    /**
     * hidden=true resumes playback and hidden=false pauses it, clearing playbackStarted.
     */
    public void setHidden(boolean hidden) {
        isHidden = !hidden;

        if (released) {
            return;
        }

        if (hidden) {
            resumePlayback();
        } else {
            playbackStarted = false;
            pausePlayback(false);
        }
    }

    public void fastForward() {
        if (released) {
            return;
        }

        if (player != null) {
            long position = player.getCurrentPosition();
            // The target is not bounded here against the duration.
            player.seekTo(position + 15 * 1000);
        }
    }

    @Override
    public void rewind() {
        if (released) {
            return;
        }

        if (player != null) {
            long position = player.getCurrentPosition();
            // No lower bound is applied: at 10000 ms the target passed to seekTo is -5000.
            player.seekTo(position - 15 * 1000);
        }
    }

    /**
     * Unlike restart, this tolerates a missing player.
     */
    @Override
    public void reset() {
        released = false;
        position = 0;
        if (player != null) {
            player.reset();
        }
    }

    public int getBufferedPercentage() {
        if (player != null) {
            return player.getBufferedPercentage();
        }
        return 0;
    }

    public long getElapsedPosition(long webClientStartTime) {
        if (player != null) {
            // Player position plus the time since webClientStartTime: 60000 ms played and 5000 ms
            // elapsed gives 65000; 0 when there is no player.
            return player.getCurrentPosition() + System.currentTimeMillis() - webClientStartTime;
        } else {
            return 0;
        }
    }

    @Subscribe
    public void onEvent(TLCallStateChangedEvent event) {
        if (released) {
            return;
        }
        TLLogger.debug("PlayerHelper", "onEvent ");
        // Idle resumes playback; any other call state pauses without the manual flag, which
        // suppresses state 5 error reports.
        if (event.callState == TelephonyManager.CALL_STATE_IDLE) {
            resumePlayback();
        } else {
            TLLogger.debug("PlayerHelper", "pause " + event.callState);
            pausePlayback(false);
        }
    }

    @Subscribe
    public void onEvent(TLNetworkEvent networkEvent) {
        // The literal text "null" is ignored; any other network event prepares the player again,
        // which is how a player marked by onError gets re-prepared.
        if ("null".equals(networkEvent.message)) {
            return;
        }
        TLLogger.debug("PlayerHelper", "onEvent networkEvent");
        if (!released && !isHidden) {
            preparePlayer();
        }
    }

}

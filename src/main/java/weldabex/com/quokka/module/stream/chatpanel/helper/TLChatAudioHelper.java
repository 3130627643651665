/*
 * Plays a gift's audio through one of two players and passes player events and user actions on to
 * a listener. switchPlayer picks a TLAudioTrack for sound-effect mode or a TLMediaPlayer
 * otherwise, stopping the previous player first. play then starts it, and the chosen player calls
 * back into this helper through onStart, onCompletion2 and onRelease. The playing and paused flags
 * are shared by pause, resume, stop and isPlayingNow and decide which of those calls take effect.
 * A give-up dialog lets the user end playback early, and an effect window changes the music volume
 * and the activity's beauty level.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import android.app.Activity;
import android.view.View;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLConfirmDialog;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.chatpanel.music.TLAutoDismissDialog;
import weldabex.com.quokka.module.stream.chatpanel.music.TLMusicEffectWindow;
import weldabex.com.quokka.module.stream.live.player.FfmpegData;
import weldabex.com.quokka.module.stream.live.player.IAudioPlayerCallback;
import weldabex.com.quokka.module.stream.live.player.TLAudioTrack;
import weldabex.com.quokka.module.stream.live.player.TLMP3DecodeEntity;
import weldabex.com.quokka.module.stream.live.player.TLMediaPlayer;

    public class TLChatAudioHelper extends TLChatBaseHelper implements IAudioPlayerCallback {

        protected TLTaskGift gift;
        protected OnCompletionListener listener;
        boolean flagJ;
        protected boolean hostMode;//是否是主播模式

        /**
         * 播放器
         *
         */
        protected TLMediaPlayer player;
        /**
         * playing is set by play and onStart and cleared by onCompletion2 and stop; paused only
         * matters while playing is true, and pause and resume do nothing otherwise.
         */
        private boolean playing = false;
        private boolean paused = false;
        private TLConfirmDialog confirmDialog;
        Activity activity;
        private TLMusicEffectWindow effectWindow;
        /**
         * Wall-clock time of the last pause in milliseconds, read by resume to report how long
         * playback was paused.
         */
        private long startTime;

        public TLChatAudioHelper(Activity activity, OnCompletionListener listener){
            this.activity = activity;
            this.listener = listener;
            // A TLAudioTrack is created up front, so player is non-null until onRelease clears it.
            switchPlayer(true);
        }

        /**
         * Synchronized on this helper. The current player is stopped before the type check, so
         * even a player that is kept ends up stopped. Example: with a TLMediaPlayer active and
         * isEqCheck true, the old player is stopped and a new TLAudioTrack is created with this
         * helper as its callback.
         */
        protected synchronized void switchPlayer(boolean isEqCheck) {
            if (player != null) {//先停了之前的
                player.stop();
            }
            if (isEqCheck){
                //音效模式，当前不是audiotrack则切换
                if (player instanceof TLAudioTrack){
                    return;
                }else {
                    player = null;
                    player = new TLAudioTrack();
                    player.setCallback(this);
                }
            }else {
                //不是音效模式，没有播放器或者当前是audiotrack的，则切换
                if (player == null || player instanceof TLAudioTrack) {
                    player = null;
                    player = new TLMediaPlayer();
                    player.setCallback(this);
                } else {
                    return;
                }
            }

        }

        public void play(TLTaskGift gift, boolean flagJ, boolean hostModel, boolean eqCheck) {
            this.gift = gift;
            this.flagJ = flagJ;
            this.hostMode = hostModel;
            // The fields are stored before the null check, so a null gift still overwrites the
            // previous gift and flags but starts nothing.
            if (gift == null) return;
            switchPlayer(eqCheck);
            // The flags are set before the player starts, so isPlayingNow is already true while
            // play is still running.
            paused = false;
            playing = true;
            player.play(gift);
            playing = true;
        }

        @Override
        public void onRelease() {
            // With the player dropped, pause, resume, stop and setVolume skip their player calls
            // until play or restart builds a new one.
            player = null;

        }

        public boolean isPlayingNow() {
            if (playing && !paused) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onStart() {
            playing = true;
            if (listener != null)
                listener.onStarted(gift);
        }

        @Override
        public void onCompletion2() {
            // A natural end is reported with true as the second argument; the give-up path passes
            // false instead.
            playing = false;
            if (listener != null)
                listener.onCompletion(gift, true, flagJ, hostMode);
        }

        /**
         * Decoded MP3 data is passed on only while a TLAudioTrack is active; while a TLMediaPlayer
         * is active it is dropped.
         */
        public void feedData(TLMP3DecodeEntity mp3DecodeEntity) {
            if (player instanceof TLAudioTrack) {
                player.feedData(mp3DecodeEntity);
            }

        }

        public void pause() {
            if (!playing) {
                return;
            }
            paused = true;
            if (player != null) {
                player.pause();
            }
            startTime = System.currentTimeMillis();
        }


        public void resume() {
            if (!playing) {
                return;
            }
            // Example: paused at 10000 ms and resumed at 13500 ms, the listener receives
            // onResumed(3500).
            if (paused) {
                if (player != null) {
                    player.resume();
                }
                if (listener != null) {
                    listener.onResumed(System.currentTimeMillis() -startTime);
                }
                paused = false;
            }
        }

        public void stop() {
            // Only playing is cleared here, while paused keeps its value; the shared FfmpegData
            // state is reset before the listener hears onStopped.
            playing = false;
            if (player != null) {
                player.stop();
            }
            TLLogger.debug("FfmpegAudio", "stop");
            FfmpegData.reset();
            listener.onStopped();
        }

        public void setVolume(int volume) {
            if (player != null) {
                // The percentage is turned into a fraction, so 75 becomes 0.75f; the float casts
                // keep the division from truncating to 0.
                player.setVolume((float)volume/(float)100);
            }
        }

        public void showGiveUpDialog(Activity activity) {
            // The dialog and its click listener are built only once, so the activity argument
            // matters only on the first call; later calls just refresh the texts for host or
            // viewer mode.
            if (confirmDialog == null) {
                confirmDialog = new TLAutoDismissDialog(activity);
                confirmDialog.setCloseVisible(false);
                confirmDialog.setOnConfirmClickListener(new TLConfirmDialog.OnConfirmClickListener() {
                    @Override
                    public void onCancelClick(TLConfirmDialog dialog, View button) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirmClick(TLConfirmDialog dialog, View button) {
                        // Confirming stops playback and then reports completion with false as the
                        // second argument, telling the listener the gift was given up.
                        dialog.dismiss();
                        stop();
                        if (listener != null) {
                            listener.onCompletion(gift, false, flagJ, hostMode);
                        }
                    }

                    @Override
                    public void onCloseClick(TLConfirmDialog dialog, View button) {
                    }
                });
            }
            if (hostMode) {
                confirmDialog.setMessage(R.string.room_host_end_is_give_up);
                confirmDialog.setConfirmText(R.string.room_host_give_up);
                confirmDialog.setCancelText(R.string.room_click_wrong);
            } else {
                confirmDialog.setMessage(R.string.room_end_is_give_up);
                confirmDialog.setConfirmText(R.string.room_give_up);
                confirmDialog.setCancelText(R.string.room_click_wrong);
            }
            confirmDialog.show();
        }


        public void restart() {
            //如果是音轨打开的，就重建音轨并保持原来的选择
            if (player instanceof TLAudioTrack){
                player.stop();
                // Clearing the player first is required, because otherwise switchPlayer would see
                // a TLAudioTrack and return without building a new track.
                player = null;
                switchPlayer(true);
                TLLogger.debug("FfmpegAudio", "restart " + FfmpegData.chunkSize + "  " + FfmpegData.sleepMs);
                FfmpegData.reset();
                // The listener gets eqCheck=true after a track rebuild and false when a media
                // player was in use.
                listener.onRestart(gift,flagJ,hostMode,true);
            }else {
                listener.onRestart(gift,flagJ,hostMode,false);
            }

        }


        public void onGiveUpClick() {
            showGiveUpDialog(activity);
        }

        public void showEffectWindow() {
            if (effectWindow == null) {
                effectWindow = new TLMusicEffectWindow(activity);
            }
            // The window is created only once, but its callback is replaced on every show. The
            // person-effect callback casts activity to TLStreamActivity, so any other activity
            // type would throw a ClassCastException there.
            effectWindow.setCallback(new TLMusicEffectWindow.OnSoundChangeCallback() {
                @Override
                public void onBgmChanged(int progress) {
                    setVolume(progress);
                }

                @Override
                public void onPersonChanged(int currentEffect) {
                    ((TLStreamActivity)activity).setBeautyLevel(currentEffect);
                }
            });
            effectWindow.showWithAutoDismiss();
        }

        public void setEffectWindowVisible(boolean visible) {
            // Does nothing until the effect window has been shown at least once.
            if(effectWindow != null){
                effectWindow.setPersonEffectVisible(visible);
            }
        }


        public void onShowEffect() {
            showEffectWindow();
        }

        /**
         * Receives every playback outcome. onCompletion's second argument is true for a natural
         * end and false when the user gave up.
         */
        public interface OnCompletionListener {

            public void onCompletion(TLTaskGift gift, boolean playing, boolean flagJ, boolean hostModel);

            public void onRestart(TLTaskGift gift, boolean flagJ, boolean hostModel,boolean eqCheck);

            public void onStopped();

            public void onStarted(TLTaskGift gift);

            public void onResumed(long time);


        }
    }

/*
 * Handles task gifts for a live-stream chat panel, both the incoming chat events and the screens
 * for picking and starting a task. onTaskGift passes each ChatTaskGift to the listener, then
 * routes it by mode: mode 1 (anchor) shows a tip that leads to the anchor task dialog, and any
 * other mode turns the gift state into listener callbacks. startTask chooses the anchor task
 * dialog or a music window based on the pending task count and a click flag. Starting a task goes
 * through startAnchorTask or requestAnchorSongInfo, whose parsed TLTaskGift is handed to
 * listener.onPlayTaskGift and sets taskPlaying, which the selection callbacks then check to refuse
 * new tasks. Dialogs and the music window are created lazily and reused, except the confirm
 * dialog, and the listener supplies the live entity every request reads.
 */
package weldabex.com.quokka.module.stream.chatpanel.helper;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.weldabex.common.util.TLLogger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLAlertDialog;
import weldabex.com.quokka.common.TLConfirmDialog;
import weldabex.com.quokka.common.model.TLAnchorTask;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.model.TLTaskGiftModel;
import weldabex.com.quokka.common.model.chat.ChatTaskGift;
import weldabex.com.quokka.common.util.network.http.DataAsyncTask;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.setting.talent.price.TLChangePriceDialog;
import weldabex.com.quokka.module.stream.chatpanel.music.TLSetMusicWindow;
import weldabex.com.quokka.module.taskgift.TLAnchorTaskDialog;

@SuppressWarnings("all")
public class TLChatTaskGiftHelper extends TLChatBaseHelper {

    private static final String TAG = TLChatTaskGiftHelper.class.getSimpleName();
    /**
     * Task type that picks the dance tip in showReceiveTip; type 3 picks the imitate tip and any
     * other value the song tip.
     */
    public static final int TYPE_DANCE = 2;
    Activity activity;
    TaskListener listener;
    /**
     * Set from outside through setAnchorTaskCount; a positive value makes startTask open the
     * anchor task dialog instead of a music window.
     */
    private int anchorTaskCount = 0;
    /**
     * 1 means anchor mode; any other value routes incoming gifts through user handling.
     */
    private int mode;
    /**
     * Filled asynchronously by loadTaskGiftLists in anchor mode only, appended with addAll and
     * never cleared in this class.
     */
    List<TLTaskGift> userTaskGifts;
    List<TLTaskGift> anchorTaskGifts;
    /**
     * lastGiftId and repeatCount track how many confirm dialogs in a row were shown for the same
     * gift id, see isUnderRepeatLimit.
     */
    private int lastGiftId;
    private int repeatCount;
    private TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
    private TLSetMusicWindow musicWindow;
    /**
     * Set true once a play response parses to a non-null gift; cleared only through
     * setTaskPlaying, so the host must reset it when a task ends.
     */
    boolean taskPlaying;
    private TLAlertDialog alertDialog;
    private TLConfirmDialog confirmDialog;
    private TLChangePriceDialog changePriceDialog;
    private TLAnchorTaskDialog anchorTaskDialog;
    private TLTaskGift pendingGift;

    public TLChatTaskGiftHelper(Activity activity, int mode, @NonNull TaskListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.mode = mode;
        userTaskGifts = new ArrayList<>();
        anchorTaskGifts = new ArrayList<>();
        // Only anchor mode preloads the song lists; the requests are asynchronous, so both lists
        // are still empty when the constructor returns.
        if (this.mode == 1) {
            loadTaskGiftLists();
        }
    }

    /**
     * Non-ChatTaskGift payloads are only logged. notifyTaskGift runs before the mode split, so the
     * listener sees state-1 gifts in both modes.
     */
    public void onTaskGift(Object data) {
        if (data instanceof ChatTaskGift) {
            ChatTaskGift gift = (ChatTaskGift) data;
            notifyTaskGift(gift);
            if (isAnchorMode()) {
                onAnchorTaskGift(gift);
            } else {
                onUserTaskGift(gift);
            }
        } else {
            TLLogger.debug(TAG, "onTaskGift() called with: data = [" + data + "]. data not instanceof ChatTaskGift");
        }
    }

    private void notifyTaskGift(ChatTaskGift gift) {
        if (listener != null) {
            // Only state 1 counts as a newly received gift.
            if (gift.state == 1) {
                listener.onTaskGiftReceived(gift);
            }
        }
    }

    private void onAnchorTaskGift(ChatTaskGift chatTaskGift) {
        Log.d(TAG, "onAnchorTaskGift() called with: chatTaskGift = [" + chatTaskGift + "]");
        // The anchor side reacts only to state 1; every other state is ignored here.
        if (chatTaskGift.state == 1) {
            handleAnchorGift(chatTaskGift);
        }
    }

    private void onUserTaskGift(ChatTaskGift chatTaskGift) {
        Log.d(TAG, "onUserTaskGift() called with: chatTaskGift = [" + chatTaskGift + "]");
        if (listener == null) {
            return;
        }
        // State 0 reports false, states 2 and 3 report true, state 4 plays a preview; any other
        // state produces no callback.
        switch (chatTaskGift.state) {
            case 0:
                listener.onUserGiftState(false, chatTaskGift);
                break;
            case 2:
            case 3:
                listener.onUserGiftState(true, chatTaskGift);
                break;
            case 4:
                // convert may return null, in which case nothing is played.
                TLTaskGift taskGift = TLTaskGift.convert(chatTaskGift);
                if (taskGift != null) {
                    // preview
                    taskGift.setFlag(3);
                    taskGift.setLyric(chatTaskGift.text);
                    taskGift.setUserAdd(false);
                    taskGift.setPreview(true);
                    // Flag 3 is forced so the listener treats it as a preview, matching the
                    // preview=true and userAdd=false passed alongside.
                    listener.onPlayTaskGift(taskGift.getFlag(), taskGift, false, true);
                }
                break;

        }
    }

    private void handleAnchorGift(ChatTaskGift chatTaskGift) {
        int taskType = chatTaskGift.task_type;
        // The tip is suppressed while a task is playing, so an incoming gift does not interrupt
        // it.
        if (!isTaskPlaying()) {
            showReceiveTip(chatTaskGift.srcnick, taskType);
        }
    }

    private void showReceiveTip(String nickName, int taskType) {
        // The alert is built once; its confirm button closes it and opens the anchor task dialog.
        // Later calls only replace the message.
        if (alertDialog == null) {
            alertDialog = new TLAlertDialog(activity);
            alertDialog.setConfirmText(R.string.see_now);
            alertDialog.setOnConfirmClickListener(new TLAlertDialog.OnConfirmClickListener() {
                @Override
                public void onConfirm(TLAlertDialog dialog, View v) {
                    dialog.dismiss();
                    showAnchorTaskDialog();
                }

            });
        }
        // For example task_type 2 gives the dance tip, 3 the imitate tip, and 5 falls back to the
        // song tip; the sender nickname is formatted into the string.
        int tipId = R.string.anchor_receive_song_tip;
        if (taskType == TYPE_DANCE) {
            tipId = R.string.anchor_receive_dance_tip;
        } else if (taskType == 3) {
            tipId = R.string.anchor_receive_imitate_tip;
        }
        String tip = activity.getString(tipId, nickName);
        alertDialog.setMessage(tip);
        alertDialog.show();
    }


    /**
     * First pending anchor tasks, then, on the very first click recorded by
     * AnchorTaskGiftAddStatusHelper, the user-mode music window; setting the flag sends every
     * later click to the anchor-mode music window.
     */
    public void startTask() {
        if (anchorTaskCount > 0) {
            showAnchorTaskDialog();
        } else if (!AnchorTaskGiftAddStatusHelper.isTaskIconClicked()) {
            showUserMusicWindow();
            AnchorTaskGiftAddStatusHelper.setTaskIconClicked(true);
        } else {
            showAnchorMusicWindow();
        }
    }

    private boolean isAnchorMode() {
        return mode == 1;
    }

    private void showUserMusicWindow() {
        // musicWindow is shared with showAnchorMusicWindow, so whichever method creates it first
        // fixes the constructor mode and callback; switchMode and setStartMode then set the mode
        // on each show.
        if (musicWindow == null) {
            musicWindow = new TLSetMusicWindow(activity, 1, getLiveEntity(),
                    new TLSetMusicWindow.HostCallback() {
                        @Override
                        public void onSendGift(TLTaskGift gift) {
                            if (isTaskPlaying()) {
                                T.showToast(activity, R.string.task_playing_tip);
                            } else {
                                gift.setUserAdd(false);
                                int flag = gift.getFlag();
                                // Flag 3 means preview; a gift with flag 1 is played as a real
                                // task with preview false.
                                boolean preview = flag == 3;
                                gift.setPreview(preview);
                                listener.onPlayTaskGift(flag, gift, false, preview);
                            }
                        }

                        @Override
                        public void onChangePriceClick() {
                            showChangePriceDialog();
                        }

                        @Override
                        public boolean isTaskPlaying() {
                            return taskPlaying;
                        }
                    });
        }
        musicWindow.switchMode(1);
        musicWindow.setStartMode(1);
        musicWindow.show();

    }

    final void showAnchorMusicWindow() {
        if (musicWindow == null) {
            musicWindow = new TLSetMusicWindow(activity, 2, getLiveEntity(),
                    new TLSetMusicWindow.HostCallback() {

                        @Override
                        public void onSendGift(final TLTaskGift gift) {

                            // The send callback is posted to the UI thread before checking
                            // taskPlaying and calling the listener.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isTaskPlaying()) {
                                        T.showToast(activity, R.string.task_playing_tip);
                                    } else {
                                        gift.setUserAdd(false);
                                        int flag = gift.getFlag();
                                        boolean preview = flag == 3;
                                        gift.setPreview(preview);
                                        listener.onPlayTaskGift(flag, gift, false, preview);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onChangePriceClick() {
                            showChangePriceDialog();
                        }

                        @Override
                        public boolean isTaskPlaying() {
                            return taskPlaying;
                        }
                    });
        }
        musicWindow.switchMode(2);
        musicWindow.setStartMode(2);
        musicWindow.show();

    }

    final void showAnchorTaskDialog() {
        if (anchorTaskDialog == null) {
            // liveId is read once when the dialog is created; later calls refresh and show the
            // same instance.
            anchorTaskDialog = new TLAnchorTaskDialog(activity, getLiveEntity().liveId, new TLAnchorTaskDialog.OnPlayListener() {
                @Override
                public void onTaskSelected(TLAnchorTaskDialog dialog, TLAnchorTask taskGift) {
                    if (isTaskPlaying()) {
                        T.showToast(activity, R.string.task_playing_tip);
                    } else if (taskGift.getFlag() == 1 || taskGift.getFlag() == 2) {
                        addTaskGift(taskGift.getSongId());
                    } else if (taskGift.getFlag() == 3) {
                        playTaskGift(taskGift.getSongId(), true, true);
                    }
                }

                @Override
                public void onChangePriceClick(TLAnchorTaskDialog dialog) {
                    dialog.dismiss();
                    showChangePriceDialog();
                }

                @Override
                public void onTalentsClick(TLAnchorTaskDialog dialog) {
                    // Opening the talents music window is ignored while a task plays.
                    if (isTaskPlaying()) {
                        return;
                    }
                    showAnchorMusicWindow();
                }

                @Override
                public void onNoTasks(TLAnchorTaskDialog dialog) {
                    // Only the listener is told the count is zero; the anchorTaskCount field keeps
                    // its value until setAnchorTaskCount is called.
                    listener.onAnchorTaskCountChanged(0);
                }
            });
        } else {
            anchorTaskDialog.refresh();
        }
        anchorTaskDialog.show();
    }

    /**
     * Asks the server to start task id in the current room. On success the parsed gift plays with
     * userAdd true and preview false and taskPlaying is set; on error the default handling runs,
     * then a toast is shown.
     */
    public void addTaskGift(int id) {
        requestManager.startAnchorTask(id,
                getLiveEntity().liveId,
                getLiveEntity().liveRoomId,
                getLiveEntity().liveRoomServerId,
                new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String string, JSONObject response) {
                        new DataAsyncTask<TLTaskGift>(new TypeToken<TLTaskGift>() {
                        }.getType()) {

                            @Override
                            protected void onDataReceived(TLTaskGift songGift) {
                                // A null parse result leaves taskPlaying unchanged and plays
                                // nothing.
                                if (songGift != null) {
                                    songGift.setUserAdd(true);
                                    listener.onPlayTaskGift(songGift.getFlag(), songGift, true, false);
                                    taskPlaying = true;
                                }
                            }

                        }.execute(response);

                    }

                    @Override
                    protected void onError2(String response, int errorCode, JSONObject object) {
                        super.onError2(response, errorCode, object);
                        T.showToast(activity, R.string.task_start_error);
                    }
                }

        );
    }

    /**
     * The id is sent as a string and preview maps to 0, otherwise 1, so preview=true sends 0. The
     * room fields go in a different order from startAnchorTask: room id, server id, then live id.
     */
    public void playTaskGift(final int id, final boolean userAdd, final boolean preview) {
        requestManager.requestAnchorSongInfo(id + "", preview ? 0 : 1,
                getLiveEntity().liveRoomId,
                getLiveEntity().liveRoomServerId,
                getLiveEntity().liveId,
                userAdd,
                new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String string, JSONObject object) {
                        TLLogger.debug("hostPlay", string);
                        new DataAsyncTask<TLTaskGift>(new TypeToken<TLTaskGift>() {
                        }.getType()) {

                            @Override
                            protected void onDataReceived(TLTaskGift anchorSongGift) {
                                // There is no error override, so a failed request only gets the
                                // default handler and taskPlaying stays as it was.
                                if (listener != null && anchorSongGift != null) {
                                    anchorSongGift.setUserAdd(userAdd);
                                    anchorSongGift.setPreview(preview);
                                    listener.onPlayTaskGift(anchorSongGift.getFlag(), anchorSongGift, userAdd, preview);
                                    taskPlaying=true;
                                }
                            }
                        }.execute(object);
                    }
                });
    }

    /**
     * The price dialog is built once with the live entity current at that moment and reused
     * afterwards.
     */
    final void showChangePriceDialog() {
        if (changePriceDialog == null) {
            changePriceDialog = new TLChangePriceDialog(activity, getLiveEntity());
        }
        changePriceDialog.show();
    }

    /**
     * Every request and dialog reads room data through the listener, so it must be set before any
     * of them run.
     */
    public TLLiveEntity getLiveEntity() {
        return listener.getLiveEntity();
    }

    /**
     * Two list requests for the current user that differ only in the fourth argument (1 or 2) and
     * fifth (10 or 0); the first result goes to userTaskGifts, the second to anchorTaskGifts.
     */
    private void loadTaskGiftLists() {
        String userId = TLUserManager.getUserInfo().identifier;
        requestManager.requestAnchorSongList(userId, 1, null, 1, 10, 0,
                new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String string, JSONObject object) {
                        new DataAsyncTask<TLTaskGiftModel>(new TypeToken<TLTaskGiftModel>() {
                        }.getType()) {

                            @Override
                            protected void onDataReceived(TLTaskGiftModel model) {
                                // A null model or song list leaves the list unchanged.
                                if (model != null && model.getSong() != null) {
                                    List<TLTaskGift> song = model.getSong();
                                    userTaskGifts.addAll(song);
                                }
                            }
                        }.execute(object);
                    }
                });
        requestManager.requestAnchorSongList(userId, 1, null, 2, 0, 0,
                new TLHttpDefaultResponseHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String string, JSONObject object) {
                        new DataAsyncTask<TLTaskGiftModel>(new TypeToken<TLTaskGiftModel>() {
                        }.getType()) {

                            @Override
                            protected void onDataReceived(TLTaskGiftModel model) {
                                if (model != null && model.getSong() != null) {
                                    List<TLTaskGift> song = model.getSong();
                                    anchorTaskGifts.addAll(song);
                                }
                            }
                        }.execute(object);
                    }
                });

    }

    /**
     * Changes state on every call: a repeated id increments the count, a new id resets it to 1.
     * Ids 7, 7 give counts 1 and 2, so true then false; ids 7, 8, 7 all return true.
     */
    private boolean isUnderRepeatLimit(int id) {
        if (id == lastGiftId) {
            repeatCount++;
        } else {
            lastGiftId = id;
            repeatCount = 1;
        }
        return repeatCount < 2;
    }

    public void showConfirmDialog(final TLTaskGift gift) {
        if (gift == null) {
            return;
        }

        // A new dialog is built on every call and replaces the field, so onRelease only reaches
        // the latest one.
        confirmDialog = new TLConfirmDialog(activity);
        confirmDialog.setCloseVisible(false);
        confirmDialog.setMessage(R.string.room_is_start_copy);
        confirmDialog.setCancelText(R.string.room_replay);
        confirmDialog.setOkText(R.string.room_start);
        confirmDialog.setOnConfirmClickListener(new TLConfirmDialog.OnConfirmClickListener() {

            @Override
            public void onOkClick(TLConfirmDialog dialog, View v) {
                dialog.dismiss();
                // OK restarts user-added gifts through the server and fetches other gifts as a
                // real play; Cancel fetches the same gift as a preview.
                if (gift.isUserAdd()) {
                    addTaskGift(gift.getId());
                } else {
                    playTaskGift(gift.getId(), gift.isUserAdd(), false);
                }
            }


            @Override
            public void onCancelClick(TLConfirmDialog dialog, View v) {
                dialog.dismiss();
                playTaskGift(gift.getId(), gift.isUserAdd(), true);
            }

            @Override
            public void onCloseClick(TLConfirmDialog dialog, View v) {
            }

        });
        // Cancel is enabled only the first time in a row this gift id is confirmed.
        if (isUnderRepeatLimit(gift.getId())) {
            confirmDialog.setCancelEnabled(true);
        } else {
            confirmDialog.setCancelEnabled(false);
        }
        confirmDialog.show();
    }

    /**
     * Host callbacks; getLiveEntity supplies the room ids for every request, and onPlayTaskGift
     * receives every gift to play.
     */
    public interface TaskListener {

        TLLiveEntity getLiveEntity();

        void onPlayTaskGift(int flag, TLTaskGift taskGift, boolean userAdd, boolean preview);

        void onTaskGiftReceived(ChatTaskGift chatTaskGift);

        /**
         * issue is true for states 2 and 3 and false for state 0.
         */
        void onUserGiftState(boolean issue, @NonNull ChatTaskGift chatTaskGift);

        void onAnchorTaskCountChanged(int anchorTaskCount);
    }

    @Override
    public void onRelease() {
        dismissDialog(confirmDialog);
        dismissDialog(changePriceDialog);
        dismissDialog(anchorTaskDialog);
        if (musicWindow != null && musicWindow.isShowing()) {
            musicWindow.dismiss();
        }
    }

    public boolean isTaskPlaying() {

        return taskPlaying;
    }

    /**
     * The talents entry in the anchor dialog is hidden while a task plays and shown again when the
     * flag is cleared.
     */
    public void setTaskPlaying(boolean taskPlaying) {
        if (anchorTaskDialog != null) {
            anchorTaskDialog.setTalentsVisibility(taskPlaying ? View.GONE : View.VISIBLE);
        }
        this.taskPlaying = taskPlaying;
    }

    /**
     * Stores the count that startTask checks and forwards it to the listener.
     */
    public void setAnchorTaskCount(int anchorTaskCount) {
        this.anchorTaskCount = anchorTaskCount;
        if (listener != null) {
            listener.onAnchorTaskCountChanged(anchorTaskCount);
        }
    }

    /**
     * Held only for the host to read back through getPendingGift.
     */
    public void setPendingGift(TLTaskGift pendingGift) {
        this.pendingGift = pendingGift;
    }

    public TLTaskGift getPendingGift() {
        return pendingGift;
    }
}

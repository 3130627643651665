/*
 * Runs the audience side of a live room's chat panel: it hides host-only controls, shows the
 * broadcaster's avatar and a follow button, and handles the on-demand and task dialogs. The follow
 * state is shared through extraValue, where 0 means not followed and 1 means followed.
 * requestFollowState sets extraValue from the server and then calls scheduleAttenCheck, which
 * posts attenCheckTask to show a follow prompt after a delay. Tapping the follow button, a follow
 * success or a TLUserInfoAttenEvent updates extraValue and the button, and cancels the pending
 * prompt. Identity updates with event type 2020 are copied into every local copy of the matching
 * user.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.job.chat.Chat;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.model.chat.ChatGiftTaskUpdate;
import weldabex.com.quokka.common.util.TLAnimationUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.network.http.handler.TLAttenHandler;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoAttenEvent;
import weldabex.com.quokka.module.taskgift.TLUserTaskDialog;
import weldabex.com.quokka.module.taskgift.addtask.TLUserOnDemandDialog;

/**
 * 充当观众时的聊天室
 */
public class TLAudienceChatFragment extends TLChatPanelFragment {

    private static final String TAG = "TLAudienceChatFragment";

    /** Delay before the follow prompt is shown to a non-following audience. */
    private static final long ATTEN_CHECK_DELAY = 60000L;

    /**
     * Starts hidden in setupViews; it appears only through the show and hide animators, and a
     * click on it opens the on-demand dialog.
     */
    private ImageView onDemandView;
    /**
     * Built on first use and then reused, so onUnusedEvent can only push task amounts once the
     * dialog has been opened.
     */
    private TLUserOnDemandDialog onDemandDialog;

    @Override
    protected void initGifts() {
        super.initGifts();

        // With no liveEntity, liveUser keeps whatever value it had before this call.
        if (liveEntity == null) {
            return;
        }

        liveUser = liveEntity.getLiveUser();
    }

    TextView attenView;
    /**
     * Set by the first tap on the follow button and never reset, so a follow-state reply that
     * arrives later cannot overwrite the state the tap chose or schedule a prompt.
     */
    boolean attenClicked = false;
    Runnable attenCheckTask = new Runnable() {
        @Override
        public void run() {
            // retry later while another panel is on top
            if (chatView.getViewType() == 2 || (privateChatHelper != null && privateChatHelper.isWindowShowing
                    ()) || isGiftPanelShown()) {
                // Polls every 500 ms until none of those panels are showing; only the
                // removeCallbacks calls in onClick and onEvent stop this loop.
                handler.postDelayed(attenCheckTask, 500);
                return;
            }
            // The window is created once and reused, and its follow action sends a follow request
            // through addTextMessage.
            if (attenWindow == null) {
                attenWindow = new TLAttentionWindow(activity);
                attenWindow.setCallback(new TLAttentionWindow.AttenCallback() {
                    @Override
                    public void onAttention() {
                        addTextMessage("8");
                    }
                });
            }
            // Set on every run, so the window shows the room's current live user.
            attenWindow.setUser(liveEntity.getLiveUser());
            attenWindow.show();

        }
    };
    TLAttentionWindow attenWindow;

    @Override
    protected void setupViews() {
        super.setupViews();

        onDemandView = (ImageView) rootView.findViewById(R.id.iv_on_demand);
        onDemandView.setVisibility(View.GONE);
        onDemandView.setOnClickListener(this);

        attenView = (TextView) rootView.findViewById(R.id.tv_user_atten);
        attenView.setOnClickListener(this);

        hostLayout.setVisibility(View.GONE);
        userNameView.setVisibility(View.VISIBLE);

        // The views above are wired first, and the activity is closed when there is no room,
        // because every later step dereferences liveEntity.
        if (liveEntity == null) {
            activity.finish();
            return;
        }

        // Any value other than 0 is treated as followed here, so the button is hidden.
        if (extraValue == 0) {            // 未关注
            TLRoomUtil.setFollowButton(attenView);
        } else {
            TLRoomUtil.setFollowedButton(attenView);
            attenView.clearAnimation();
            attenView.setVisibility(View.GONE);
        }

        // Uses the same view type that hideChatInput restores.
        chatView.setViewType(3);
        chatView.setIsSelfLiveshow(false);

        // liveUser is the value cached by initGifts.
        TLLevelUtils.applyLevelAndRoles(liveUser, headView);
        headView.setAvatar(liveUser.getAvatarUrl(), liveUser.numUin(), false);

        headLayout.setVisibility(View.VISIBLE);
        giftRedLayoutRef.setVisibility(View.GONE);
        sendRedIcon.setVisibility(View.GONE);


        // The follow-state reply may arrive at any time after this and then decides whether the
        // delayed follow prompt is scheduled.
        requestRoomInfo();
        requestFollowState();

        showRoomTitle(liveEntity.liveTitle);
    }    // end setupViews()

    @NonNull
    @Override
    protected ImageView createSideIcon(View rootView) {
        // The gift icon from the layout serves as the side icon.
        return (ImageView) rootView.findViewById(R.id.iv_gift);
    }

    /**
     * Notifies the callback, calls sendPrizeDelayed with the host identifier and 1, and then
     * resets the chat view to type 3.
     */
    @Override
    protected void hideChatInput() {
        if (callback != null) {
            callback.onChatOpened();
        }
        sendPrizeDelayed(hostInfo.identifier, 1);
        chatView.setViewType(3);
    }

    @Override
    protected void showChatInput() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int id = v.getId();
        if (id == R.id.iv_on_demand) {
            showOnDemandDialog();

        } else if (id == R.id.tv_user_atten) {
            if (!attenClicked) {
                attenClicked = true;
            }
            // Any tap cancels a pending follow prompt, even when the user already follows.
            handler.removeCallbacks(attenCheckTask);
            if (extraValue == 1) {          // already followed
                return;
            }

            // Only state 0 sends a request, so any value other than 0 or 1 makes the tap do
            // nothing beyond cancelling the prompt.
            if (extraValue == 0) {
                httpManager.followVideo(1, liveEntity.getLiveUser().identifier, "1", liveEntity.liveId, new TLAttenHandler() {
                    @Override
                    protected void onDataSuccess(@NonNull String message, JSONObject retData) {
                        super.onDataSuccess(message, retData);
                        // The fragment may be gone by the time the request finishes, so no UI work
                        // is done then.
                        if (!(isAdded() && !isDetached())) {
                            return;
                        }
                        T.showMessage(activity, getString(R.string.follow_success));
                        // Marking the user as followed makes later taps return early and stops
                        // scheduleAttenCheck from posting the prompt.
                        extraValue = 1;
                        TLRoomUtil.setFollowedButton(attenView);
                    }
                });
            }
        }
    }

    /**
     * The callback is set once, when the dialog is built; choosing an item opens the task dialog,
     * and a sent gift needs no action here.
     */
    private void showOnDemandDialog() {
        if (onDemandDialog == null) {
            onDemandDialog = new TLUserOnDemandDialog(activity, liveEntity);
            onDemandDialog.setMusicCallback(new TLUserOnDemandDialog.RemoteMusicCallback() {
                @Override
                public void onOnDemandItemClick(TLUserOnDemandDialog dialog, View view) {
                    showTaskDialog();
                }

                @SuppressWarnings("EmptyMethod")
                @Override
                public void onGiftSent(TLTaskGift taskGift, Long vcopper) {
                }
            });
        }
        onDemandDialog.show();
    }

    private TLUserTaskDialog taskDialog;

    /**
     * The first call builds the dialog for this room and broadcaster, and later calls refresh the
     * same dialog before it is shown again.
     */
    final void showTaskDialog() {
        if (taskDialog == null) {
            taskDialog = new TLUserTaskDialog(activity, liveEntity.liveId, liveUser.identifier);
            taskDialog.setCallback(new TLUserTaskDialog.Callback() {
                @Override
                public void onConfirm(TLBaseDialog dialog) {
                    dialog.dismiss();
                }
            });
        } else {
            taskDialog.refresh();
        }
        taskDialog.show();
    }

    /**
     * Expects a list of ChatGiftTaskUpdate and collects money for IDs 1, 2 and 3 in that order,
     * whatever order the list has. For example, items with IDs 3, 1 and 2 give the amounts in the
     * order of ID 1, ID 2 and ID 3. Extra IDs are ignored, and objects that are not lists are
     * ignored.
     */
    @Override
    public void onUnusedEvent(Object ob) {
        TLLogger.debugPlain(TAG, "onGiftTaskUpdate() called with: data = [" + ob + "]");

        if (onDemandDialog == null) {
            return;
        }

        if (ob instanceof ArrayList<?>) {
            @SuppressWarnings("unchecked")
            ArrayList<ChatGiftTaskUpdate> retData = (ArrayList<ChatGiftTaskUpdate>) ob;
            ArrayList<Long> amounts = new ArrayList<>();
            for (int i = 1; i < 4; i++) {
                ChatGiftTaskUpdate target = null;
                for (ChatGiftTaskUpdate item : retData) {
                    if (item != null && item.ID == i) {
                        target = item;
                        break;
                    }
                }
                // If any of the three IDs is missing, it logs at level 5 and the dialog keeps its
                // old amounts instead of receiving a partial list.
                if (target == null) {
                    TLLogger.log(TAG, "onGiftTaskUpdate() ChatGiftTaskUpdate is null.",
                            5);
                    return;
                }
                amounts.add(target.money);
            }
            onDemandDialog.updateTaskMoney(amounts);
        }
    }

    /**
     * The red-packet icon is always hidden; the shopping icon follows visibility only when
     * shoppingUrl is non-empty, and the star layout only when a star helper exists and is enabled.
     */
    @Override
    protected void applyVisibility(int visibility) {
        sendRedIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(shoppingUrl)) {
            shoppingIcon.setVisibility(visibility);
        } else {
            shoppingIcon.setVisibility(View.GONE);
        }

        // 观众界面判断
        if (starHelper != null && starHelper.isEnabled()) {
            starLayout.setVisibility(visibility);
        } else {
            starLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the on-demand view takes part in the audience panel's show and hide animations.
     */
    @Override
    protected List<Animator> createShowAnimators() {
        List<Animator> animators = new ArrayList<>();
        animators.add(createShowAnimator(onDemandView));
        return animators;
    }

    @Override
    protected List<Animator> createHideAnimators() {
        List<Animator> animators = new ArrayList<>();
        animators.add(createHideAnimator(onDemandView));
        return animators;
    }

    /**
     * Closes the two dialogs opened here and the follow prompt window, in addition to the popups
     * the base class closes.
     */
    @Override
    public void dismissPopups() {
        super.dismissPopups();
        if (onDemandDialog != null && onDemandDialog.isShowing()) {
            onDemandDialog.dismiss();
        }
        if (taskDialog != null && taskDialog.isShowing()) {
            taskDialog.dismiss();
        }
        if (attenWindow != null) {
            attenWindow.dismiss();
        }
    }

    /**
     * Posts the prompt 60000 ms later unless the user follows or viewType is 1. For example,
     * extraValue 0 and viewType 0 show the prompt after one minute.
     */
    final void scheduleAttenCheck() {
        if ((extraValue != 1) && (viewType != 1)) {
            handler.postDelayed(attenCheckTask, ATTEN_CHECK_DELAY);
        }
    }

    private void requestFollowState() {
        httpManager.requestIsFollow(liveEntity.getLiveUser().identifier, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String message, int serverCode, JSONObject retData) {
                // Non-zero server codes are ignored, which leaves the state that setupViews
                // derived from extraValue.
                if (serverCode == 0) {
                    if (!isAdded()) {
                        return;
                    }
                    if (attenClicked) {
                        return;
                    }
                    try {
                        // Reads retData.retData.isFollow; on a JSON error the stack trace is
                        // printed and neither the state nor the button changes.
                        JSONObject data = retData.getJSONObject("retData");
                        extraValue = data.getInt("isFollow");

                        // This is called before the branches below, so it already sees the new
                        // follow state.
                        scheduleAttenCheck();

                        if (extraValue == 0) {  // 未关注
                            TLRoomUtil.setFollowButton(attenView);

                            // The button fades in only when viewType is 0 and the viewer is not
                            // the broadcaster.
                            if (isAdded() && viewType == 0
                                    && !liveEntity.getLiveUser().identifier.equals(TLUserManager.getUserInfo().identifier)
                                    ) {
                                TLAnimationUtil.fadeIn(attenView);
                            }
                        } else if (extraValue == 1) {             // 已关注, 也就是不需要点击关注
                            TLRoomUtil.setFollowedButton(attenView);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected synchronized void refreshMoneyViews() {
        super.refreshMoneyViews();
    }

    /**
     * Sends a follow request for the live user, passing textData as the third argument; onClick
     * passes "1" and the prompt window passes "8". On success it does the same updates as the
     * follow tap.
     */
    protected void addTextMessage(String textData) {
        httpManager.followVideo(1, liveEntity.getLiveUser().identifier, textData, liveEntity.liveId, new TLAttenHandler() {
            @Override
            protected void onDataSuccess(@NonNull String message, JSONObject retData) {
                super.onDataSuccess(message, retData);
                if (!(isAdded() && !isDetached())) {
                    return;
                }
                T.showMessage(activity, getString(R.string.follow_success));
                extraValue = 1;
                TLRoomUtil.setFollowedButton(attenView);
            }
        });
    }

    @Subscribe
    public void onEvent(TLUserInfoAttenEvent event) {

        // For this room's live user, action 1 means not followed (mode 0) and action 0 means
        // followed (mode 1). Any other value or user leaves mode unchanged.
        if (event.userId.equals(liveEntity.getLiveUser().identifier)) {
            if (event.attentionAction == 1) {
                extraValue = 0;
            } else if (event.attentionAction == 0) {
                extraValue = 1;
            }
        }
        // Any event cancels the pending prompt, including events for other users.
        handler.removeCallbacks(attenCheckTask);

        if (event.userId.equals(liveEntity.getLiveUser().identifier)) {
            // Any action other than 1 shows the followed button, even a value that left extraValue
            // unchanged.
            if (event.attentionAction == 1) {               // 未关注
                TLRoomUtil.setFollowButton(attenView);
                TLAnimationUtil.fadeIn(attenView);
            } else {
                TLRoomUtil.setFollowedButton(attenView);
            }
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only type 2020 is handled here, and all other types are dropped.
     */
    @Override
    public void dispatchEventToChat(int type, Object data) {
        if (type == 2020) {
            onUserIdentifyUpdate(data);
        }
    }

    /**
     * Users are matched by comparing their identifier string with the uin turned into a string, so
     * uin 12345 matches "12345". In the users list, only the first match is updated and its row in
     * the head adapter is refreshed.
     */
    void onUserIdentifyUpdate(Object data) {
        if (!(data instanceof Chat.UserIdentifyUpdate)) {
            return;
        }
        Chat.UserIdentifyUpdate userIdentifyUpdate = (Chat.UserIdentifyUpdate) data;
        if (userIdentifyUpdate == null) {
            return;
        }
        if(userHelper != null) {
            userHelper.onIdentifyUpdate(userIdentifyUpdate);
        }
        if (users.size() == 0) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            if (!users.get(i).identifier.equals("" + userIdentifyUpdate.getUin())) {
                continue;
            }
            users.get(i).setShow_uin(userIdentifyUpdate.getShowUin());
            users.get(i).setUserIdentify(userIdentifyUpdate.getUserIdentify());
            if (headAdapter != null) {
                headAdapter.updateUserChat(users.get(i));
            }
            break;
        }
        // An update for the signed-in user is also copied into hostInfo.
        if (TLUserManager.getUserInfo().identifier.equals("" + userIdentifyUpdate.getUin())) {
            TLUserManager.getUserInfo().setShow_uin(userIdentifyUpdate.getShowUin());
            TLUserManager.getUserInfo().setUserIdentify(userIdentifyUpdate.getUserIdentify());
            hostInfo.setShow_uin(userIdentifyUpdate.getShowUin());
            hostInfo.setUserIdentify(userIdentifyUpdate.getUserIdentify());
        }
        if (liveEntity != null && liveEntity.getLiveUser() != null && liveEntity.getLiveUser().identifier.equals("" + userIdentifyUpdate.getUin())) {
            liveEntity.getLiveUser().setShow_uin(userIdentifyUpdate.getShowUin());
            liveEntity.getLiveUser().setUserIdentify(userIdentifyUpdate.getUserIdentify());
        }
        if (liveUser != null && liveUser.identifier.equals("" + userIdentifyUpdate.getUin())) {
            liveUser.setShow_uin(userIdentifyUpdate.getShowUin());
            liveUser.setUserIdentify(userIdentifyUpdate.getUserIdentify());
        }
        if (liveUserInfo != null && liveUserInfo.identifier.equals("" + userIdentifyUpdate.getUin())) {
            liveUserInfo.setShow_uin(userIdentifyUpdate.getShowUin());
            liveUserInfo.setUserIdentify(userIdentifyUpdate.getUserIdentify());
        }
    }
}

/*
 * Runs the overlay on top of a replayed live video: host header and follow button, a chat list
 * kept in step with the playback time, gift sending with combo and big-gift animations, sharing,
 * and windows for user info and recharge. The host activity must implement Callback, and
 * onActivityCreated needs TLRoomUtil to supply a live entity; without one it finishes the activity
 * and builds nothing. Incoming chat and system messages are stamped with the current video time by
 * addMessage, which keeps the shared messages list sorted and capped. Balance is fetched over HTTP
 * and guarded by balanceLock before any gift send. Twitter sharing first writes an image to disk
 * and then completes through MyPrizeHandler's MSG_SHARE message.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.line.Line;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.request.transition.Transition;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.BitmapUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.natives.TLChatParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLMessageSpaceDecoration;
import weldabex.com.quokka.common.event.TLLiveSyncEvent;
import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.job.zan.TLliveGiveZanJob;
import weldabex.com.quokka.common.model.FlyScreenConfig;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.model.TLGiftEffect;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.chat.ChatFly;
import weldabex.com.quokka.common.model.chat.ChatForbidNty;
import weldabex.com.quokka.common.model.chat.ChatRoomBroadcast;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.SetListUtil;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLGiftEffectUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.image.SimpleBitmapTarget;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.handler.TLAttenHandler;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.BoundTextView;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.module.statistic.util.TLShareStatisticUtil;
import weldabex.com.quokka.module.stream.OnTLShareTouchEventListener;
import weldabex.com.quokka.module.stream.ShareUtils;
import weldabex.com.quokka.module.stream.TLGetRedUtil;
import weldabex.com.quokka.module.stream.TLGiftEffectEvent;
import weldabex.com.quokka.module.stream.TLRoomTitleView;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLSystemMsgUtil;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoAttenEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoReportEvent;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoShutUpEvent;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatFlyHelper;
import weldabex.com.quokka.module.stream.event.TLDurationEvent;
import weldabex.com.quokka.module.stream.event.TLForbidEvent;
import weldabex.com.quokka.module.stream.event.TLUserNumEvent;
import weldabex.com.quokka.module.stream.util.TLUserTool;
import weldabex.com.quokka.module.stream.widget.ChatAddWealthWindow;
import weldabex.com.quokka.module.stream.widget.FavorLayout;
import weldabex.com.quokka.module.stream.widget.GiftLayout;
import weldabex.com.quokka.module.stream.widget.MediaControllerView;
import weldabex.com.quokka.module.stream.widget.TLChatUserInfoWindow;
import weldabex.com.quokka.module.usercenter.ShareWindow;

/**
 * Fragment that acts as the message adapter's click listener and the gift panel's listener, so
 * taps on chat rows, gift sends and recharge requests all arrive here. Media control and share
 * results go back to the activity through Callback.
 */
public class TLReplayPanelFragment extends Fragment implements View.OnClickListener, TLChatMessageAdapter.UserMessageClickListener, GiftLayout.GiftListener {

    /**
     * View-mode codes read from the "ViewMode" argument. The visitor and host values choose which
     * analytics event shareListener sends after a successful share.
     */
    public static final int VIEW_MODE_VISITOR = 0;
    public static final int VIEW_MODE_HOST = 1;
    public static final int VIEW_MODE_REPLAY = 1;
    /**
     * Passed as the second argument of requestGiftList in fetchGiftList, not compared with
     * viewMode anywhere in this class.
     */
    public static final int VIEW_MODE_PLAYBACK = 2;
    /**
     * Used both as the log tag and as the page name given to MobclickAgent in onResume and
     * onPause, so the page start and end events pair up.
     */
    private final String logTag = "TLChatPanelFragment";

    /**
     * Window of 30 000 ms for gift combos. In onGiftSent, a repeat of the same gift within 30 s of
     * the last one raises the combo count; after a longer gap the count goes back to 1.
     */
    private final int comboTimeoutMillis = 1000 * 30;
    /**
     * Message codes handled by MyPrizeHandler: MSG_PRIZE calls givePraise, MSG_FAVOR calls
     * showFavor, and MSG_SHARE calls shareSavedImage.
     */
    private static final int MSG_PRIZE = 1;
    private static final int MSG_FAVOR = 2;
    private static final int MSG_SHARE = 3;
    /**
     * Cap for recentUsers. Adding an eleventh user first removes the entry at index 0, so the
     * cache drops the earliest inserted user.
     */
    private static final int MAX_RECENT_USERS = 10;

    /**
     * Upper bound on the chat list. addMessage removes from the front once the size goes past it;
     * at 234 entries, one is removed and 233 remain.
     */
    private int maxMessageCount = 233;

    private FavorLayout favorLayout;

    /**
     * Read from the fragment arguments in initViews and defaults to VIEW_MODE_VISITOR when the key
     * is absent.
     */
    int viewMode;
    private TextView usersNumText;
    TextView followButton;
    private TextView userNameText;
    private TextView userIdText;
    private ImageView giftButton;
    private RelativeLayout headLayout;
    private LinearLayout giftTopLayout;
    private LinearLayout giftMiddleLayout;
    private LinearLayout giftBottomLayout;
    private BoundTextView comboTopText;
    private BoundTextView comboMiddleText;
    private BoundTextView comboBottomText;
    private RelativeLayout flyLayout;
    RecyclerView messageList;
    MediaControllerView mediaController;
    MyPrizeHandler prizeHandler;
    GiftLayout giftLayout;
    ChatAddWealthWindow addWealthWindow;
    TLChatUserInfoWindow userInfoWindow;
    ShareWindow shareWindow;
    Callback callback;
    TLLiveEntity liveEntity;
    private TLUserBase liveUser;
    TLUserBase selfUser;
    Uri shareImageUri;
    /**
     * 0 means not following the host and 1 means following. It is set by fetchFollowState, by a
     * successful follow tap, and by TLUserInfoAttenEvent. onClick sends a follow request only
     * while it is 0.
     */
    int followState;
    /**
     * The list handed to TLChatMessageAdapter in initViews. addMessage and onChatMsg change it in
     * place and never swap it for a new list, so the reference given to the adapter stays the one
     * being edited. scrollToBottom then calls notifyDataSetChanged.
     */
    ArrayList<TLMessage> messages = new ArrayList<>();
    private TLChatMessageAdapter messageAdapter;
    /**
     * audienceSet is the deduplicated, insertion-ordered record of viewers. audienceList is
     * rebuilt from it after each change in updateAudience, and addGiftCombo reads rank and
     * identity from it.
     */
    private Vector<TLUserChat> audienceList = new Vector<>();
    private LinkedHashSet<TLUserChat> audienceSet = new LinkedHashSet<>();
    /**
     * Users reported as forbidden through updateAudience type 2. They are filtered out of later
     * batch lists and taken back out of this list when they join again singly.
     */
    private Vector<TLUserChat> forbiddenUsers = new Vector<>();
    /**
     * Device types known per user identifier. Whether a forbidden user actually leaves the
     * audience depends on TLUserTool.removeDevice returning true for this map.
     */
    private Map<String, Vector<Integer>> deviceTypesByUin = new HashMap<>();
    private Vector<TLUserChat> firstRankUsers = new Vector<>();
    private Vector<TLUserChat> secondRankUsers = new Vector<>();
    private Vector<TLUserChat> pendingUsers = new Vector<>();
    /**
     * Cache of TLUserInfo objects seen in the user info window, bounded by MAX_RECENT_USERS.
     * showUserInfoWindow reuses a cached entry, and the fuller data merged into it, instead of
     * building a bare copy.
     */
    Vector<TLUserInfo> recentUsers = new Vector<>();
    TLQuokkaHttpRequestManager httpManager;
    private String chatTag;
    private View rootView;
    private TLUserInfo hostInfo = new TLUserInfo();
    /**
     * Running total of praise counts handled by givePraise. It is copied into
     * liveEntity.livePraiseNum after each addition.
     */
    private int praiseCount = 0;
    boolean playerPrepared;
    private ImageView shareButton;
    private ImageView playButton;
    private TLChatFlyHelper flyHelper;
    /**
     * Updated by scrollListener. scrollToBottom auto-scrolls only while this is true, so a viewer
     * reading older lines is not pulled down when a new message arrives.
     */
    boolean isAtBottom = true;
    /**
     * Set on the first tap of the follow button. After that, fetchFollowState ignores its response
     * so a slow server reply cannot overwrite the state set by the tap.
     */
    boolean followClicked = false;
    Vector<Gift> gifts = new Vector<>();
    /**
     * Coin balance. fetchBalance and sendGiftRequest write it under balanceLock, and onGiftSend
     * reads it under the same lock. The value -1 stops showGiftPanel from opening.
     */
    volatile double balance = 0.0;
    /**
     * Set when onGiftSend refuses a gift for lack of balance, and cleared by the next successful
     * fetchBalance.
     */
    boolean insufficientBalance;
    /**
     * Changed only in the end callbacks of the show and hide animations, so during a 300 ms slide
     * it still holds the previous state.
     */
    boolean giftPanelShown;
    ShareUtils.ShareModel shareModel;
    /**
     * Maps a user identifier to the System.currentTimeMillis() value of that user's last mute.
     * showUserInfoWindow reads it to decide whether muting is offered.
     */
    private HashMap<String, Long> forbidTimes = new HashMap<>();
    private OnTLShareTouchEventListener shareTouchListener;
    /**
     * Receives results from every ShareUtils share call made here. On success it sends analytics
     * and a statistic, reports the share to the server, and marks the replay as shared. Errors and
     * cancels only record a statistic and show a message.
     */
    ShareUtils.ShareListener shareListener = new ShareUtils.ShareListener() {

        @Override
        public void onBegin() {
        }

        @Override
        public void onComplete(@NonNull Platform platform, String targetUrl) {
            TLLogger.debug(logTag, "onShareSuccess() called with platform = [" + platform + "], targetUrl = [" + targetUrl + "]");

            // Maps the platform name to the analytics share code: QQ 2, QZone 1, WechatMoments 4,
            // Wechat 3, SinaWeibo 0, Facebook 6, Twitter 7. Any other platform, such as Line,
            // keeps the initial 0, the same code as SinaWeibo.
            int shareType = 0;
            String name = platform.getName();

            if (TextUtils.equals(QQ.NAME, name)) {
                shareType = 2;
            } else if (TextUtils.equals(QZone.NAME, name)) {
                shareType = 1;
            } else if (TextUtils.equals(WechatMoments.NAME, name)) {
                shareType = 4;
            } else if (TextUtils.equals(Wechat.NAME, name)) {
                shareType = 3;
            } else if (TextUtils.equals(SinaWeibo.NAME, name)) {
                shareType = 0;
            } else if (TextUtils.equals(Facebook.NAME, name)) {
                shareType = 6;
            } else if (TextUtils.equals(Twitter.NAME, name)) {
                shareType = 7;
            }
            // Only the visitor and host modes send an analytics event. VIEW_MODE_REPLAY has the
            // same value as VIEW_MODE_HOST and falls in the host case, while VIEW_MODE_PLAYBACK
            // sends nothing.
            switch (viewMode) {
                case VIEW_MODE_VISITOR:
                    MobAgentTools.getInstance().sendEventWithParam(activity,
                            "VisitorShareLiveSucEvent",
                            "VisitorShareLiveSucType",
                            MobAgentTools.getInstance().buildShareTitle(shareType, false, true));
                    break;
                case VIEW_MODE_HOST:
                    MobAgentTools.getInstance().sendEventWithParam(activity,
                            "HostShareLiveSucEvent",
                            "HostShareLiveSucType",
                            MobAgentTools.getInstance().buildShareTitle(shareType, true, true));
                    break;
            }

            // Share callbacks can arrive after the fragment has detached. getString needs an
            // attached fragment, so the success message is shown only when isAdded() is true.
            if (isAdded()) {
                T.showMessage(activity, getString(R.string.share_success));
            }

            // The server statistic uses ShareUtils.getPlatformCode, a code separate from the
            // analytics shareType worked out above.
            int mShareType = ShareUtils.getPlatformCode(platform);
            String replayId = liveEntity.liveId;

            String nickName = TLUserManager.getUserInfo().toDisplayName();
            // Sent to the server as 1 when DeviceUtils.getBasebandVersion returns a non-empty
            // string, and as 0 otherwise.
            int boolPhoneRoot = 0;
            if (!TextUtils.isEmpty(DeviceUtils.getBasebandVersion())) {
                boolPhoneRoot = 1;
            }
            // First argument 0 marks success. onError passes 1 and onCancel passes 2, each with
            // the same 7 and the platform code.
            TLShareStatisticUtil.shareResult(0, 7, mShareType, 0, "");
            // Reports the completed share to the server with the replay and room ids, the target
            // URL, the stored "key_server_id" value and the sender's display name. The response is
            // only logged.
            httpManager.shareVideo(replayId, liveEntity.liveRoomId + "", mShareType, targetUrl, TLCommonVariables.getInstance().getString("key_server_id", ""), nickName, boolPhoneRoot, 7, new TLHttpResponseHandler() {
                @Override
                public void handleResult(@NonNull String functionName, int retCode, JSONObject response) {
                    TLLogger.debug(logTag, "handleResponseCallback() called with: functionName = [" + functionName + "], retCode = [" + retCode + "]");
                }

            });

            // Marks this replay as shared in TLGetRedUtil only when liveId is non-null.
            if (replayId != null) {
                TLGetRedUtil.markShared(replayId);
            }
        }

        // Records a failed share and shows the error code to the user while attached. For
        // SinaWeibo, error code 5032 also shows the third_weibo_account_error toast.
        @Override
        public void onError(Platform platform, String message, int errorCode) {
            TLShareStatisticUtil.shareResult(1, 7, ShareUtils.getPlatformCode(platform), errorCode, message);
            if (isAdded()) {
                T.showMessage(activity, getString(R.string.share_fail) + ":" + errorCode);
            }
            if (null != platform && TextUtils.equals(platform.getName(), SinaWeibo.NAME)) {
                if (errorCode == 5032) {
                    T.showToast(activity, R.string.third_weibo_account_error);
                }
            }
        }

        // Records the cancel. The toast text depends on the platform: QQ has its own message and
        // every other platform shares the generic one.
        @Override
        public void onCancel(@NonNull Platform platform) {
            TLShareStatisticUtil.shareResult(2, 7, ShareUtils.getPlatformCode(platform), 0, "");
            if (isAdded()) {
                if (TextUtils.equals(platform.getName(), QQ.NAME)) {
                    T.showToast(activity, R.string.share_cancel_qq);
                } else {
                    T.showToast(activity, R.string.share_cancel);
                }
            }
        }
    };
    Activity activity;
    boolean pendingSeek = false;
    /**
     * Lock held around reads and writes of balance in onGiftSend, fetchBalance and
     * sendGiftRequest, so a balance check and the send it allows happen under the same lock.
     */
    final Object balanceLock = new Object();

    /**
     * While the list is dragged or settling, isAtBottom is false so new messages do not scroll it.
     * Once scrolling goes idle, the flag is worked out again from the list's real position.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                isAtBottom = RecycleViewUtil.isAtBottom(messageList);
            } else {
                isAtBottom = false;
            }

            TLLogger.debug("TestRecycle", "onScrollStateChanged" + newState);
        }
    };
    /**
     * One entry per gift combo, matched with contains and indexOf, so matching follows TLGiftCombo
     * equality. This class only adds to the list.
     */
    private Vector<TLGiftCombo> giftCombos = new Vector<>();


    public TLReplayPanelFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_replay_panel, container, false);
        return rootView;
    }

    /**
     * Loads the live entity before anything else. With no entity it finishes the activity and
     * returns, without building views or registering with EventBus.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        activity = getActivity();
        liveEntity = TLRoomUtil.getLiveEntity();
        if (null == liveEntity) {
            activity.finish();
            return;
        }
        initViews(savedInstanceState);
        // Registers only after initViews, because the subscribers below touch followButton,
        // mediaController and other views that initViews assigns.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(logTag);
    }

    /**
     * Hides the soft keyboard and refreshes the balance on every resume, so a recharge made on
     * another screen appears here. A share window left open is dismissed on return from the share.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(logTag);
        InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);

        fetchBalance();

        if (playerPrepared) {
            if (callback != null) {
                long currTime = mediaController.getCurrTime();
                int tlVideoState = 1;
                if (currTime < 0) {
                    tlVideoState = -1;
                } else if (currTime == 0) {
                    tlVideoState = 0;
                }
            }
        }
        if (null != shareWindow) {
            shareWindow.dismiss();
        }
    }

    /**
     * Requires the host activity to implement Callback and throws IllegalArgumentException
     * otherwise, so attaching to any other activity fails at once.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            this.callback = (Callback) activity;
        } else {
            throw new IllegalArgumentException("the activity must implements the callback interface");
        }
    }

    @Override
    public void onDetach() {
        if (callback != null) {
            this.callback = null;
        }
        super.onDetach();
    }

    /**
     * Closes open windows, posts a TLLiveSyncEvent for the entity with 1, and unregisters from
     * EventBus. It then drops messages still queued on prizeHandler, so no queued praise or share
     * runs after the view is gone, and releases the shared combo animation tool.
     */
    @Override
    public void onDestroyView() {
        dismissWindows();
        EventBus.getDefault().post(new TLLiveSyncEvent(liveEntity, 1));
        EventBus.getDefault().unregister(this);
        if (prizeHandler != null) {
            prizeHandler.removeCallbacksAndMessages(null);
        }
        TLChatComboAnimTool.getInstance().release();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_controll:
                // Toggles first and then reads the new state. While playing the button shows
                // video_play, and while paused it shows video_pause.
                mediaController.togglePlay();
                if (mediaController.getIsPlaying())
                    playButton.setImageResource(R.drawable.video_play);
                else
                    playButton.setImageResource(R.drawable.video_pause);
                break;
            case R.id.iv_share:
                showShareWindow();
                break;
            // A tap on the root layout closes the gift panel if it is shown and does nothing
            // otherwise.
            case R.id.rl_parent:
                if (giftPanelShown) {
                    onSelectionCleared();
                }
                break;
            case R.id.iv_avatar:
                showUserInfoWindow(hostInfo);
                break;
            case R.id.rl_follow:
            case R.id.tv_user_atten:
                // The flag is set even when the user already follows the host, which still makes
                // fetchFollowState ignore any later reply.
                if (followClicked == false) {
                    followClicked = true;
                }
                if (followState == 1)
                    return;
                // Only the not-following state sends a request. The follow state and button change
                // only in onDataSuccess, so if the request fails the state stays 0 and the next
                // tap tries again.
                if (followState == 0) {
                    httpManager.followVideo(1, liveEntity.getLiveUser().identifier, "1", liveEntity.liveId, new TLAttenHandler() {
                        @Override
                        protected void onDataSuccess(@NonNull String functionName, final JSONObject retData) {
                            super.onDataSuccess(functionName, retData);
                            T.showMessage(activity, getString(R.string.follow_success));
                            followState = 1;
                            followButton.setText(getString(R.string.user_is_followed));
                            followButton.setBackgroundResource(R.drawable.attation_already_background);
                            followButton.setTextColor(Color.parseColor("#cccccc"));
                            fadeOut(followButton);
                        }

                    });
                }
                break;
            // The gift button toggles the panel: close when shown, open otherwise.
            case R.id.iv_gift:
                if (giftPanelShown)
                    onSelectionCleared();
                else
                    showGiftPanel();
                break;
        }
    }

    /**
     * Binds every view and listener, reads viewMode, and creates httpManager and prizeHandler.
     * Then, in order, it styles the follow button and host header, counts viewers, and starts the
     * follow-state, gift-list and balance requests before queuing the room title. It relies on
     * liveEntity already being set by onActivityCreated.
     */
    private void initViews(Bundle savedInstanceState) {
        selfUser = TLUserManager.getUserInfo();
        RelativeLayout rootView = (RelativeLayout) this.rootView.findViewById(R.id.rl_parent);
        rootView.setOnClickListener(this);
        comboBottomText = (BoundTextView) this.rootView.findViewById(R.id.tv_combo_bottom);
        comboMiddleText = (BoundTextView) this.rootView.findViewById(R.id.tv_combo_middle);
        comboTopText = (BoundTextView) this.rootView.findViewById(R.id.tv_combo_top);

        giftTopLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_gift_top);
        giftMiddleLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_gift_middle);
        giftBottomLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_gift_bottom);

        giftButton = (ImageView) this.rootView.findViewById(R.id.iv_gift);
        giftButton.setOnClickListener(this);
        giftLayout = (GiftLayout) this.rootView.findViewById(R.id.gift_layout);
        giftLayout.setGiftListener(this);
        giftLayout.setUiType(0);
        giftLayout.setCanSendMulti(false);
        // The big-gift and combo tools are shared singletons attached to this activity's root
        // layout. The combo tool gets its own three MyPrizeHandler instances, one for each combo
        // row.
        TLChatBigAnimTool.getInstance().attach(activity, rootView);
        TLChatBigAnimTool.getInstance().initBigGiftLayer();
        TLChatBigAnimTool.getInstance().initLayout();
        TLChatBigAnimTool.getInstance().initFrameAnimation();
        TLChatBigAnimTool.getInstance().initSlideLayer();
        TLChatComboAnimTool.getInstance().init(activity, giftTopLayout, giftMiddleLayout, giftBottomLayout
                , comboTopText, comboMiddleText, comboBottomText
                , new MyPrizeHandler(this), new MyPrizeHandler(this), new MyPrizeHandler(this));

        flyLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_fly);
        messageList = (RecyclerView) this.rootView.findViewById(R.id.rv_message);
        LinearLayoutManager linearLayoutMananger = new LinearLayoutManager(activity);
        messageList.setLayoutManager(linearLayoutMananger);
        messageAdapter = new TLChatMessageAdapter(activity, messages);
        messageAdapter.setClickListener(this);
        messageList.setAdapter(messageAdapter);
        // Spaces chat rows by 2 dp converted to pixels for the current screen density.
        messageList.addItemDecoration(new TLMessageSpaceDecoration(PixelsUtils.dip2px(activity, 2.0F)));
        messageList.setItemAnimator(new DefaultItemAnimator());
        messageList.addOnScrollListener(scrollListener);

        followButton = (TextView) this.rootView.findViewById(R.id.tv_user_atten);
        userNameText = (TextView) this.rootView.findViewById(R.id.tv_user_name);
        giftTopLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_gift_middle);
        giftBottomLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_gift_bottom);
        userIdText = (TextView) this.rootView.findViewById(R.id.tv_user_id);
        followButton.setOnClickListener(this);
        mediaController = (MediaControllerView) this.rootView.findViewById(R.id.media_controller_view);
        shareButton = (ImageView) this.rootView.findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);

        playButton = (ImageView) this.rootView.findViewById(R.id.iv_controll);
        playButton.setOnClickListener(this);

        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle.
        viewMode = getArguments().getInt("ViewMode", VIEW_MODE_VISITOR);
        // httpManager and prizeHandler are created only here. fetchFollowState, fetchGiftList,
        // queuePrize and the other network or handler paths fail with a NullPointerException if
        // called before initViews.
        httpManager = new TLQuokkaHttpRequestManager();
        prizeHandler = new MyPrizeHandler(this);

        usersNumText = (TextView) this.rootView.findViewById(R.id.tv_users_num);

        favorLayout = (FavorLayout) this.rootView.findViewById(R.id.favor_layout);

        TLHeadView avatarView = (TLHeadView) this.rootView.findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        headLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_head);
        headLayout.setOnClickListener(this);

        initMediaController();

        playButton.setVisibility(View.VISIBLE);
        userNameText.setVisibility(View.VISIBLE);


        // On a new fragment followState is still 0 at this point, so the follow style is shown.
        // fetchFollowState corrects it once the server replies.
        if (followState == 0) {
            followButton.setText(getString(R.string.user_follow));
            followButton.setBackgroundResource(R.drawable.attation_background);

            followButton.setTextColor(Color.parseColor("#ffffff"));
        } else {
            followButton.setText(getString(R.string.user_is_followed));
            followButton.setBackgroundResource(R.drawable.attation_already_background);
            followButton.setTextColor(Color.parseColor("#cccccc"));
            followButton.setVisibility(View.GONE);
        }

        liveUser = liveEntity.getLiveUser();
        avatarView.setAvatar(liveUser.getAvatarUrl(), liveUser.numUin(), false);

        avatarView.setLevelImg(0);

        headLayout.setVisibility(View.VISIBLE);
        // A viewer watching their own replay gets no follow button, matching the check
        // fetchFollowState makes before fading the button in.
        if (liveEntity.getLiveUser().identifier.equals(TLUserManager.getUserInfo().identifier))
            followButton.setVisibility(View.GONE);

        // A liveFlag of 2 opens showEndDialog, whose confirm button finishes the activity.
        if (liveEntity.liveFlag == 2) {
            showEndDialog();
        }

        // The gift button is hidden when the viewer is the host, so hosts cannot send gifts to
        // themselves from this screen.
        if (selfUser.identifier.equals(liveUser.identifier)) {
            giftButton.setVisibility(View.GONE);
        } else {
            giftButton.setVisibility(View.VISIBLE);
        }

        TLLevelUtils.applyLevelAndRoles(liveUser, avatarView);

        // hostInfo is a TLUserInfo copy of the host used when the avatar is tapped, since
        // showUserInfoWindow looks users up in recentUsers by that type.
        hostInfo.identifier = liveEntity.getLiveUser().identifier;
        hostInfo.customFace = liveEntity.getLiveUser().customFace;
        hostInfo.platformId = liveEntity.getLiveUser().platformId;
        hostInfo.name = liveEntity.getLiveUser().name;

        userNameText.setText(liveEntity.getLiveUser().toDisplayName());
        userIdText.setText(String.format(getString(R.string.user_center_id), liveEntity.getLiveUser().identifier));

        audienceList.clear();
        audienceList.addAll(SetListUtil.toList(audienceSet));
        LinearLayoutManager audienceLayoutManager = new LinearLayoutManager(activity);
        audienceLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The viewer count comes from the entity, not from audienceList: liveReplayNum plus
        // liveAudienceCountTotal, so 120 and 30 show "150" through the live_audiences format.
        usersNumText.setText(String.format(activity.getString(R.string.live_audiences), String.valueOf(liveEntity.liveReplayNum + liveEntity.liveAudienceCountTotal)));

        // The three requests below run asynchronously, and their handlers update the follow
        // button, the gift panel and the balance when they return.
        fetchFollowState();

        flyHelper = new TLChatFlyHelper();

        fetchGiftList(null);

        fetchBalance();

        showRoomTitle(liveEntity.liveTitle);
    }


    /**
     * Expects a JSONObject. A missing "msgText" throws JSONException, which is caught, so the
     * forbid-command check below is skipped as well. Box messages show as a popup; chat messages
     * become a type 1 chat row.
     */
    public void handleSysMsg(Object object1) {
        JSONObject object = (JSONObject) object1;
        try {
            int sysMsgType = object.optInt("sysMsgType");
            TLLogger.debug(logTag, "onMsgNotify:" + object.toString());
            String msgText = object.getString("msgText");
            if (!TextUtils.isEmpty(msgText)) {
                if (sysMsgType == TLChatParams.SysMsgType.BOX_MSG.VALUE) {
                    T.showMessage(activity, msgText);
                } else if (sysMsgType == TLChatParams.SysMsgType.CHAT_MSG.VALUE) {
                    TLMessage message = new TLMessage();
                    message.type = 1;
                    message.text = msgText;
                    addMessage(message);

                    scrollToBottom();
                }
            }
            // Read after the text handling, so a message without "cmd" has already shown its text
            // before the exception is caught.
            int cmd = object.getInt("cmd");
            if (TLChatParams.CMD.IM_CHAT_FORBID_CHAT.VALUE == cmd) {
                String forbidTip = activity.getString(R.string.forbid_tip);
                T.showMessage(activity, forbidTip);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the broadcast's msgText as a type 1 chat row and refreshes the list.
     */
    public void onRoomBroadcast(Object object) {
        ChatRoomBroadcast chatObj = (ChatRoomBroadcast) object;
        String srcUin = chatObj.srcUin;
        String msgText = chatObj.msgText;
        TLMessage message = new TLMessage();
        message.type = 1;
        message.text = msgText;
        addMessage(message);

        scrollToBottom();
    }

    /**
     * Cancelable, so dismissing it with back or an outside tap keeps the activity open; only the
     * confirm button finishes it.
     */
    private void showEndDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true).setTitle(getString(R.string.tip)).setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        builder.setMessage(getString(R.string.end_video_over));
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Only logs the timeout; nothing is retried or shown.
     */
    public void onSendTimeOut2(Object object1) {
        TLLogger.debug(logTag, "onSendTimeOut() called with: object = [" + object1 + "]");
    }

    /**
     * Only the server forbid-notify command is acted on. It stamps the target user in forbidTimes,
     * so showUserInfoWindow turns off muting for that user for the next day.
     */
    public void onForbidNty2(Object object1) {
        TLLogger.debug(logTag, "onForbidNty() called with: object = [" + object1 + "]");
        ChatForbidNty chatObj = (ChatForbidNty) object1;
        if (chatObj.jsonCmd == TLChatParams.CMD.IM_CHAT_SRV_FORBIDCHAT_NTY.VALUE) {
            String dstUin = chatObj.dstUin;
            forbidTimes.put(dstUin, System.currentTimeMillis());
        }
    }

    /**
     * Bridges the controller to the host activity. Every path checks callback because onDetach
     * clears it, and getPlayPosition returns 0 when it is gone. Seeks pass the progress to
     * onPlayerStateChanged, and play toggles pass the playing state to onBufferingChanged.
     */
    private void initMediaController() {
        mediaController.setCallback(new MediaControllerView.Callback() {

            @Override
            public void onPlayToggled(boolean isPlaying, long currTime) {
                if (callback != null) {
                    callback.onBufferingChanged(isPlaying);
                }

                // Clears pendingSeek once playback restarts with a prepared player.
                if (isPlaying && playerPrepared && pendingSeek) {
                    pendingSeek = false;
                    long currTime1 = mediaController.getCurrTime();
                }
            }

            @Override
            public void onSeek(int progress) {
                if (callback != null) {
                    callback.onPlayerStateChanged(progress);
                }
            }

            @Override
            public int getBufferPercent() {
                if (callback != null) {
                    return callback.getPlaybackState();
                }
                return 0;
            }

            @Override
            public long getPlayPosition(long position) {
                return callback != null ? callback.adjustPlayPosition(position) : 0L;
            }
        });
    }

    /**
     * The reply is ignored when retCode is non-zero, the fragment is detached, or the follow
     * button was already tapped. isFollow 0 fades the button in only for visitors who are not the
     * host, and 1 fades it out; any other value leaves the button unchanged.
     */
    private void fetchFollowState() {
        httpManager.requestIsFollow(liveEntity.getLiveUser().identifier, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String functionName, int retCode, JSONObject response) {
                if (retCode == 0 && isAdded() && followClicked == false) {
                    try {
                        JSONObject retObj = response.getJSONObject("retData");
                        followState = retObj.getInt("isFollow");

                        if (followState == 0) {
                            followButton.setText(getString(R.string.user_follow));
                            followButton.setBackgroundResource(R.drawable.attation_background);
                            followButton.setTextColor(Color.parseColor("#ffffff"));
                            if (isAdded() && viewMode == TLReplayPanelFragment.VIEW_MODE_VISITOR && !liveEntity.getLiveUser().identifier.equals(TLUserManager.getUserInfo().identifier)) {
                                fadeIn(followButton);
                            }

                        } else if (followState == 1) {
                            followButton.setText(getString(R.string.user_is_followed));
                            followButton.setBackgroundResource(R.drawable.attation_already_background);
                            followButton.setTextColor(Color.parseColor("#cccccc"));
                            fadeOut(followButton);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Defers the praise by 50 ms through prizeHandler, so givePraise runs later on the handler's
     * thread.
     */
    public void queuePrize(String uin, int count) {
        TLLogger.debug(logTag, "tarPrize  uin:" + uin + ",count:" + count);
        Message msg = prizeHandler.obtainMessage(MSG_PRIZE);
        msg.obj = uin;
        msg.arg1 = count;
        prizeHandler.sendMessageDelayed(msg, 50);
    }

    /**
     * Adds to the running total before it is stored: counts of 3 and then 2 leave livePraiseNum at
     * 5. The job receives prizeHandler, the count, 2 and the uin.
     */
    public void givePraise(String uin, int count) {
        praiseCount += count;
        if (null != liveEntity)
            liveEntity.livePraiseNum = (praiseCount);

        TLLogger.debug(logTag, "maintainPrizeQueue   uin:" + uin + ",count:" + count);
        TLJobManager.addJob(new TLliveGiveZanJob(prizeHandler, count, 2, uin));
    }


    /**
     * Does nothing until initViews has bound favorLayout.
     */
    public void showFavor(String uin) {
        if (favorLayout != null) {
            favorLayout.addFavor(uin);
        }
    }

    //EventBus method
    @Subscribe
    public void onEvent(TLDurationEvent event) {
        // Duration events arriving before initViews, or null events, are ignored.
        if (mediaController != null && event != null)
            mediaController.setDuration(event.duration);
    }

    //EventBus method
    @Subscribe
    public void onEvent(TLUserInfoAttenEvent event) {
        // Only events for this replay's host matter. attentionAction 1 puts the button back to the
        // follow style and sets followState to 0; any other action shows it as followed and hides
        // it. followClicked is left as it is.
        if (liveEntity == null) {
            return;
        }
        if (event.userId.equals(liveEntity.getLiveUser().identifier)) {
            if (event.attentionAction == 1) {
                followButton.setText(getString(R.string.user_follow));
                followButton.setBackgroundResource(R.drawable.attation_background);
                followButton.setTextColor(Color.parseColor("#ffffff"));
                fadeIn(followButton);
                followState = 0;
            } else {
                followButton.setText(getString(R.string.user_is_followed));
                followButton.setBackgroundResource(R.drawable.attation_already_background);
                followButton.setTextColor(Color.parseColor("#cccccc"));
                fadeOut(followButton);
                followState = 1;
            }

        }
    }

    /**
     * After a mute or unmute from the user window, shows a message and forwards it as a
     * TLForbidEvent. A mute records the time in forbidTimes and an unmute removes the entry, so
     * muting is offered again at once.
     */
    @Subscribe
    public void onEvent(TLUserInfoShutUpEvent event) {
        String forbidMsg = activity.getString(R.string.forbid_msg);
        T.showMessage(activity, forbidMsg);
        EventBus.getDefault().post(new TLForbidEvent(event.userInfo.identifier, event.shutUp));
        if (event.shutUp) {
            forbidTimes.put(event.userInfo.identifier, System.currentTimeMillis());
        } else {
            forbidTimes.remove(event.userInfo.identifier);
        }
    }

    /**
     * Opens the confirmation dialog that sends the replay report.
     */
    @Subscribe
    public void onEvent(TLUserInfoReportEvent event) {
        showReportDialog();
    }


    /**
     * Messages of type 1 are dropped at once. Type 0 becomes a chat row of type 4 whose text is
     * the user_say format filled with the sender's display name and text, passed through
     * TLStringUtils.maskArabic.
     */
    public void onChatMsg(TLChatMsg chatMsg) {
        if (1 == chatMsg.type) {
            return;
        }
        TLMessage message = new TLMessage();
        String mUserName = chatMsg.user.toDisplayName();
        switch (chatMsg.type) {
            case 0:
                message.type = 4;
                message.text = TLStringUtils.maskArabic(String.format(getString(R.string.user_say), mUserName, chatMsg.text));
                message.user = (chatMsg.user);
                message.userName = (mUserName);
                addMessage(message);
                scrollToBottom();
                break;
            case 1:
                message.type = 0;
                message.text = TLStringUtils.maskArabic(mUserName + " " + getString(R.string.chat_msg_come_in));
                message.userName = mUserName;

                if (messages.size() <= 0) {
                    return;
                }

                if (messages.get(messages.size() - 1).type == 0) {
                    messages.remove(messages.size() - 1);
                }

                message.user = (chatMsg.user);
                addMessage(message);
                scrollToBottom();
                break;
        }

    }

    public void onVideoStart() {
        TLLogger.debug(logTag, "onVideoStart:");
    }

    /**
     * Forwards buffering state, video time and buffered percentage to the controller, and is
     * ignored before initViews.
     */
    public void onVideoBuffer(boolean isBuffing, long currVideoTime, int bufferdPercentage) {
        TLLogger.debug(logTag, "onVideoBufferEvent() called with isBuffing = [" + isBuffing + "], currVideoTime = [" + currVideoTime + "], bufferdPercentage = [" + bufferdPercentage + "]");
        if (mediaController != null) {
            mediaController.updateState(isBuffing, currVideoTime, bufferdPercentage);
        }

    }

    /**
     * A tap on a user in a chat row opens that user's info window.
     */
    @Override
    public void onUserClicked(TLUserChat user) {
        showUserInfoWindow(user);
    }

    @Override
    public void onNoticeClicked() {
    }

    @Override
    public void onDetailClicked(String text) {
    }

    private void shareToPlatform(final int shareType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (shareType) {
                    case 0:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "主播", SinaWeibo.NAME);
                        ShareUtils.getInstance().shareToSinaWeibo(activity, shareModel, shareListener);
                        break;
                    case 1:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "主播", QZone.NAME);
                        ShareUtils.getInstance().shareToQZone(activity, shareModel, shareListener);
                        break;
                    case 2:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "主播", QQ.NAME);
                        ShareUtils.getInstance().shareToQQ(activity, shareModel, shareListener);
                        break;
                    case 3:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "主播", Wechat.NAME);
                        ShareUtils.getInstance().shareToWechat(activity, shareModel, shareListener);
                        break;
                    case 4:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "主播", WechatMoments.NAME);
                        ShareUtils.getInstance().shareToWechatMoments(activity, shareModel, shareListener);
                        break;
                    case 6:
                        ShareUtils.getInstance().shareToFacebook(activity, shareModel, shareListener);
                        break;
                    case 7:
                        ShareUtils.appendFlag(shareModel, Twitter.NAME);
                        if (shareImageUri != null) {
                            ShareUtils.getInstance().shareToTwitter(activity, shareModel, shareImageUri.getPath(), shareListener);
                        } else {
                            prepareShareImage();
                        }
                        break;
                }
            }
        });

    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a destroyed fragment
     * alive. When the fragment has been collected, messages are dropped.
     */
    static class MyPrizeHandler extends Handler {
        private WeakReference<TLReplayPanelFragment> ref;

        public MyPrizeHandler(TLReplayPanelFragment fragment) {
            this.ref = new WeakReference<TLReplayPanelFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TLReplayPanelFragment fragment = ref.get();
            if (fragment == null) {
                return;
            }
            switch (msg.what) {

                case MSG_PRIZE:
                    // msg.obj must be non-null for MSG_PRIZE and MSG_FAVOR, because toString() is
                    // called on it.
                    fragment.givePraise(msg.obj.toString(), msg.arg1);
                    break;
                case MSG_FAVOR:
                    fragment.showFavor(msg.obj.toString());
                    break;
                case MSG_SHARE:
                    fragment.shareSavedImage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Gets an image for a Twitter share. It uses the model's bitmap if there is one, otherwise
     * loads the host's avatar, and falls back to the app icon when loading fails. Each branch ends
     * with an MSG_SHARE message, and shareSavedImage then shares whatever shareImageUri holds.
     */
    final void prepareShareImage() {
        if (shareModel != null && shareModel.imageBitmap != null) {
            saveShareImage(shareModel.imageBitmap);
        } else {
            String avatarUrl = TLUrlManager.buildAvatarUrl(liveEntity.getLiveUser().numPid(), liveEntity.getLiveUser().identifier, liveEntity.getLiveUser().customFace, true);
            TLImageShowUtil.loadBitmap(avatarUrl, new SimpleBitmapTarget() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    if (resource == null) {
                        prizeHandler.sendEmptyMessage(MSG_SHARE);
                    } else {
                        saveShareImage(resource);
                    }
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                    saveShareImage(bitmap);
                }
            });
        }
    }

    /**
     * Writes the bitmap as a JPEG named with the current millisecond time, first in the app file
     * area and then in internal storage. If neither file can be made, MSG_SHARE is still sent
     * without updating shareImageUri.
     */
    private void saveShareImage(Bitmap bitmap) {
        File imageFile = TLFileUtils.getAppFile("shareimg", System.currentTimeMillis() + ".jpg");

        if (imageFile == null) {
            imageFile = TLFileUtils.getInternalFile("shareimg", System.currentTimeMillis() + ".jpg");

            if (imageFile == null) {
                prizeHandler.sendEmptyMessage(MSG_SHARE);
                return;
            }
        }
        BitmapUtil.saveBitmap(imageFile, bitmap, Bitmap.CompressFormat.JPEG);
        shareImageUri = Uri.fromFile(imageFile);

        prizeHandler.sendEmptyMessage(MSG_SHARE);
    }

    /**
     * Does nothing until saveShareImage has stored a URI.
     */
    private void shareSavedImage() {
        if (shareImageUri == null) {
            return;
        }
        ShareUtils.getInstance().shareToTwitter(activity, shareModel, shareImageUri.getPath(), shareListener);
    }

    /**
     * The recharge entry in the gift panel opens the wallet window.
     */
    @Override
    public void onRechargeClick() {
        showAddWealthWindow();
    }

    /**
     * The balance check and the send happen under the same lock. A price above the balance opens
     * the recharge window: a balance of 50 with a price of 100 is refused, while a balance of 100
     * with a price of 100 goes ahead.
     */
    @Override
    public void onGiftSend(Gift model, String receiverId, int num) {
        synchronized (balanceLock) {
            if (balance < model.price) {
                insufficientBalance = true;
                showAddWealthWindow();
            } else {
                sendGift(model);
            }
        }
    }

    /**
     * Shows the list and controls again at once, then slides the panel down by its own height
     * while fading it. The panel only becomes invisible, and the flag false, when the 300 ms
     * animation ends.
     */
    @Override
    public void onSelectionCleared() {
        messageList.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
        mediaController.setVisibility(View.VISIBLE);
        giftButton.setVisibility(View.VISIBLE);
        giftLayout.setTranslationY(0);
        giftLayout.animate()
                .translationY(giftLayout.getHeight())
                .alpha(0)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        giftLayout.setVisibility(View.INVISIBLE);
                        giftPanelShown = false;
                    }

                }).start();
    }

    public void setShareTouchListener(OnTLShareTouchEventListener shareTouchListener) {
        this.shareTouchListener = shareTouchListener;
    }

    /**
     * Applies one audience change by type: 0 is a batch of viewers, 1 is a single join, 2 marks a
     * user forbidden, and 3 and 4 replace the two rank lists. Each type except 2 then rebuilds
     * audienceList without the host, refreshes the count text and posts a TLUserNumEvent with the
     * list size.
     */
    public void updateAudience(Object object, int messageType) {
        switch (messageType) {
            case 0:
                List<TLUserInfo> audiences = (ArrayList<TLUserInfo>) object;

                // fill deviceTypesByUin
                for (TLUserInfo audience : audiences) {
                    Vector<Integer> deviceTypes = deviceTypesByUin.get(audience.identifier);

                    if (deviceTypes == null) {
                        deviceTypes = new Vector<>();
                    }

                    // Makes sure each viewer in the batch has an entry, empty if new. Device types
                    // are added only by type 1 joins.
                    deviceTypesByUin.put(audience.identifier, deviceTypes);
                }

                // adjust audiences
                Iterator<TLUserInfo> audienceIterator = audiences.iterator();
                while (audienceIterator.hasNext()) {
                    TLUserInfo audience = audienceIterator.next();
                    // filter out forbidden users
                    if (forbiddenUsers.contains(audience)) {
                        // Removes a forbidden viewer from the list passed in, not a copy, when
                        // removeDevice reports the user gone.
                        if (TLUserTool.removeDevice(deviceTypesByUin, audience)) {
                            audienceIterator.remove();
                        }
                    }
                }

                audienceSet.addAll(audiences);

                break;

            case 1:
                TLUserInfo audience = (TLUserInfo) object;

                // filter out forbidden users
                if (forbiddenUsers.contains(audience)) {
                    // A single join clears an earlier forbid for that user.
                    TLUserTool.removeUser(forbiddenUsers, audience);
                }

                // adjust audiences
                if (audienceSet.contains(audience)) {
                    // Removing and re-adding moves the user to the end of the LinkedHashSet's
                    // insertion order, so a re-joining viewer shows up last.
                    audienceSet.remove(audience);
                }

                Vector<Integer> deviceTypes = deviceTypesByUin.get(audience.identifier);

                if (deviceTypes == null) {
                    deviceTypes = new Vector<>();
                }

                // Appends the device type of this join, so a user who joins from two devices has
                // two entries.
                deviceTypes.add(audience.deviceType);
                deviceTypesByUin.put(audience.identifier, deviceTypes);

                audienceSet.add(audience);

                break;

            case 2:
                audience = (TLUserInfo) object;
                forbiddenUsers.add(audience);

                if (TLUserTool.removeDevice(deviceTypesByUin, audience)) {
                    audienceSet.remove(audience);
                    audienceList.remove(audience);
                }

                // Returns before the rebuild, so a forbid updates neither the count text nor posts
                // a TLUserNumEvent.
                return;

            case 3:
                List<TLUserChat> ranks = ((ArrayList<TLUserChat>) object);
                firstRankUsers.clear();
                firstRankUsers.addAll(ranks);
                break;
            case 4:
                ranks = ((ArrayList<TLUserChat>) object);
                secondRankUsers.clear();
                secondRankUsers.addAll(ranks);
                break;
        }

        // audienceList is always rebuilt from the set, so its order follows insertion into
        // audienceSet.
        audienceList.clear();
        audienceList.addAll(SetListUtil.toList(audienceSet));

        // Removes the host from both the list and the set, so the host is never counted among
        // viewers.
        if (audienceList.contains(liveEntity.getLiveUser())) {
            audienceList.remove(liveEntity.getLiveUser());
            audienceSet.remove(liveEntity.getLiveUser());
        }

        usersNumText.setText(String.format(activity.getString(R.string.live_audiences), String.valueOf(liveEntity.liveReplayNum + liveEntity.liveAudienceCountTotal)));

        TLUserNumEvent userNumEvent = new TLUserNumEvent(audienceList.size());
        EventBus.getDefault().post(userNumEvent);
    }

    /**
     * Resets all audience state without touching the UI or posting a count event.
     */
    public void clearAudience() {
        audienceList.clear();
        audienceSet.clear();
        deviceTypesByUin.clear();
        forbiddenUsers.clear();
        firstRankUsers.clear();
        secondRankUsers.clear();
    }

    /**
     * The window is created once and reused, but its listener is set again on every call. On each
     * choice the listener checks that WeChat is installed for types 3 and 4, notifies the
     * activity, dismisses the window and builds a new share model before calling the platform
     * share.
     */
    private void showShareWindow() {
        if (shareWindow == null) {
            shareWindow = new ShareWindow(activity, true);
        }

        shareWindow.setShareInteractionListener(new ShareWindow.OnShareInteractionListener() {
            @Override
            public void onShareTargetSelected(int type) {
                if (4 == type || 3 == type) {
                    if (!ShareUtils.getInstance().isWechatInstalled(activity)) {
                        T.showMessage(activity, activity.getString(R.string.you_didnot_installed_wechat));
                        return;
                    }
                }
                if (6 == type) {
                    if (!ShareUtils.isWeiboInstalled(activity)) {
                        T.showMessage(activity, activity.getString(R.string.you_didnot_installed_facebook));
                        return;
                    }
                }

                if (callback != null) {
                    callback.onShareStart();
                }
                shareWindow.dismiss();

                String avatarUrl = TLUrlManager.buildAvatarUrl(liveEntity.getLiveUser().numPid(), liveEntity.getLiveUser().identifier, liveEntity.getLiveUser().customFace, true);
                // The model is rebuilt for each choice, carrying the chosen type and whether the
                // viewer is the host, and shareListener gets its result.
                shareModel = ShareUtils.getInstance().buildShareModel(liveEntity.topic, avatarUrl,
                        liveEntity.liveId, liveEntity.getLiveUser().toDisplayName(), liveEntity.liveTitle,
                        type, selfUser.identifier.equals(liveEntity.getLiveUser().identifier), 7);
                switch (type) {
                    case 3:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", Wechat.NAME);
                        ShareUtils.getInstance().shareToWechat(activity, shareModel, shareListener);
                        break;
                    case 4:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", WechatMoments.NAME);
                        ShareUtils.getInstance().shareToWechatMoments(activity, shareModel, shareListener);
                        break;
                    case 2:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", QQ.NAME);
                        ShareUtils.getInstance().shareToQQ(activity, shareModel, shareListener);
                        break;
                    case 1:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", QZone.NAME);
                        ShareUtils.getInstance().shareToQZone(activity, shareModel, shareListener);
                        break;
                    case 0:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", SinaWeibo.NAME);
                        ShareUtils.getInstance().shareToSinaWeibo(activity, shareModel, shareListener);
                        break;
                    // Line shares get the Line flag added to the model before sharing.
                    case 8:
                        MobAgentTools.getInstance().sendEventWithParam(activity, "shareEvent", "回放", Line.NAME);
                        ShareUtils.appendFlag(shareModel, Line.NAME);
                        ShareUtils.getInstance().shareToLine(activity, shareModel, shareListener);
                        break;
                    case 6:
                        ShareUtils.getInstance().shareToFacebook(activity, shareModel, shareListener);
                        break;
                    // Twitter does not share directly: prepareShareImage saves an image first, and
                    // shareSavedImage finishes the share.
                    case 7:
                        ShareUtils.appendFlag(shareModel, Twitter.NAME);
                        prepareShareImage();
                        break;
                }
            }

            @Override
            public void onDismissed() {
            }
        });

        shareWindow.show();
    }


    /**
     * Prefers the cached TLUserInfo from recentUsers, which may hold data merged by
     * onWindowToggled, and otherwise copies only the identifier, face and name. A single window is
     * rebound for each user, and a failed show clears it so the next call makes a new one.
     */
    private void showUserInfoWindow(TLUserBase user) {
        TLUserInfo userInfo = new TLUserInfo();
        if (recentUsers.contains(user)) {
            userInfo = recentUsers.get(recentUsers.indexOf(user));
        } else {
            userInfo.identifier = user.identifier;
            userInfo.customFace = user.customFace;
            userInfo.name = user.name;
        }
        // users muted within the last 24 hours cannot be muted again
        boolean forbidable = true;

        Long lastForbidTime = forbidTimes.get(userInfo.identifier);
        // Example: a mute stamped one hour ago gives a difference of 3 600 000 ms, below 86 400
        // 000, so forbidable becomes false.
        if (lastForbidTime != null && System.currentTimeMillis() - lastForbidTime < 86400000L) {
            forbidable = false;
        }

        TLLogger.debug(logTag, "showUserInfoWindow: forbidable:" + forbidable);

        if (userInfoWindow == null) {
            userInfoWindow = new TLChatUserInfoWindow(activity, userInfo, liveEntity.getLiveUser().identifier, liveEntity.liveId, true);
        } else {
            userInfoWindow.bind(userInfo, liveEntity.getLiveUser().identifier);
        }

        userInfoWindow.setUserInfoListener(new TLChatUserInfoWindow.UserInfoListener() {
            @Override
            public void onShowFailed() {
                userInfoWindow = null;
            }

            @Override
            public void onOptClick(TLUserInfo mUserInfo) {
            }

            @Override
            public void onSendMessageClick(TLUserInfo mUserInfo) {
            }

            @Override
            public void onWindowToggled(TLUserInfo mUserInfo) {
                // A user already cached is merged in place and keeps their position. A new user is
                // appended after evicting index 0 when the cache is full, so eviction follows
                // first-insertion order.
                if (recentUsers.contains(mUserInfo)) {
                    TLUserInfo userInfo = recentUsers.get(recentUsers.indexOf(mUserInfo));
                    TLUserInfo.updateLocalInfo(userInfo, mUserInfo);
                } else {
                    if (recentUsers.size() >= MAX_RECENT_USERS) {
                        recentUsers.remove(0);
                    }
                    recentUsers.add(mUserInfo);
                }
            }
        });

        userInfoWindow.setShutUpEnabled(forbidable);
        userInfoWindow.show();
    }


    /**
     * Each window is dismissed only if it has been created.
     */
    public void dismissWindows() {
        if (shareWindow != null) {
            shareWindow.dismiss();
        }

        if (userInfoWindow != null) {
            userInfoWindow.dismiss();
        }

        if (addWealthWindow != null) {
            addWealthWindow.dismiss();
        }
    }

    /**
     * The positive button is labelled cancel and only closes the dialog. The negative button,
     * labelled sure, sends the report.
     */
    private void showReportDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true)
                .setMessage(getString(R.string.user_report))
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        httpManager.reportVideo(liveEntity.liveId, new TLHttpResponseHandler() {
                            @Override
                            public void handleResult(@NonNull String functionName, int retCode, JSONObject response) {
                                if (!isAdded()) {
                                    return;
                                }

                                // retCode 0 shows success and sends an analytics event, -900002
                                // shows the already-reported message, and any other code shows
                                // failure.
                                if (retCode == 0) {
                                    MobAgentTools.getInstance().sendEvent(activity, "LiveReportSuc");
                                    T.showMessage(activity, getString(R.string.user_report_suc));
                                } else if (retCode == -900002) {
                                    T.showMessage(activity, getString(R.string.user_report_already));
                                } else {
                                    T.showMessage(activity, activity.getString(R.string.user_report_fail));
                                }
                            }
                        });
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Always refreshes the whole adapter. The scroll runs 200 ms later and only if isAtBottom is
     * still true then, so scrolling that starts in that gap cancels it.
     */
    private void scrollToBottom() {
        messageAdapter.notifyDataSetChanged();

        // new Handler() binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAtBottom) {
                    messageList.smoothScrollToPosition(messages.size() - 1);
                }
            }
        }, 200);

    }

    /**
     * Stamps the message with the current video time and first cuts every message timed after it,
     * which happens after a seek backwards. This keeps the list ordered by videoTime. Example:
     * times 10, 20, 30 with the position at 15 keep only 10 and then append 15. The list is then
     * trimmed from the front to maxMessageCount.
     */
    private void addMessage(TLMessage message) {
        long position = mediaController.getCurrTime();
        message.videoTime = position;

        // check out stale messages
        int staleIndex = -1;

        // Finds the first message later than the current position. Since the list is kept sorted,
        // everything from that index on is later too.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).videoTime <= position) {
                continue;
            }

            staleIndex = i;
            break;
        }

        if (staleIndex >= 0) {
            // Copies the prefix before clearing, because subList is a view of messages and clear()
            // would empty it too.
            List<TLMessage> validMessage = new ArrayList<>(messages.subList(0, staleIndex));
            messages.clear();
            messages.addAll(validMessage);
        }

        messages.add(message);

        if (messages.size() > maxMessageCount) {
            int removeCount = messages.size() - maxMessageCount;

            for (int i = 0; i < removeCount; i++) {
                messages.remove(0);
            }
        }
    }

    /**
     * Fades from 1.0 to 0.1 alpha over 300 ms, then sets the view to GONE when the animation ends,
     * so it stops taking space and taps.
     */
    private void fadeOut(final View view) {
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.1f);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation arg0) {
                view.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Makes the view visible at once and animates alpha from 0.1 to 1.0 over 300 ms.
     */
    private void fadeIn(final View view) {
        Animation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /*
     * 判断是否显示了礼物panel。 如果显示了，隐藏它并返回true；否则什么都不做，返回false。
     */
    public boolean dismissGiftPanel() {
        // The flag turns true only when the show animation ends, so during the slide-in this
        // returns false and leaves the panel up.
        if (giftPanelShown) {
            onSelectionCleared();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing while balance is -1. It hides the chat list and controls at once and starts the
     * panel below its own height, fully transparent. It then slides the panel up while fading it
     * in, and marks it shown only when the 300 ms animation ends.
     */
    public void showGiftPanel() {
        if (balance == -1) {
            return;
        }

        messageList.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);
        mediaController.setVisibility(View.INVISIBLE);
        giftButton.setVisibility(View.INVISIBLE);
        giftLayout.setTranslationY(giftLayout.getHeight());
        giftLayout.animate()
                .translationY(0)
                .alpha(1)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        giftLayout.setAlpha(0);
                        giftLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        giftPanelShown = true;
                    }

                }).start();
    }

    /**
     * On success, stores the server's "money" as the balance and passes the same value to
     * TLIMMsgManager.setSequenceNum, both under balanceLock. It then shows the balance in the
     * wallet window if one exists and clears insufficientBalance. A missing field is caught and
     * leaves everything unchanged.
     */
    final void fetchBalance() {
        httpManager.requestLeftMoney(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String functionName, int retCode, JSONObject response) {
                // A nonzero retCode leaves the balance as it was.
                if (retCode != 0) {
                    return;
                }

                try {
                    TLLogger.debug(logTag, "getUserMoney:" + response.toString());
                    JSONObject retData = response.getJSONObject("retData");
                    synchronized (balanceLock) {
                        long money = retData.getLong("money");
                        balance = money;
                        TLIMMsgManager.getInstance().setSequenceNum(money);
                    }

                    // balance is a double, so 1200 coins appear as "1200.0" in the window.
                    if (addWealthWindow != null) {
                        addWealthWindow.setData3(balance + "");
                    }

                    insufficientBalance = false;

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The window is created once and shows the current balance each time it opens. Its listener
     * updates the balance when the wallet reports a change, tells the activity the panel closed
     * (true) or refreshed (false), and clears the window reference if showing fails.
     */
    protected void showAddWealthWindow() {
        if (addWealthWindow == null) {
            addWealthWindow = new ChatAddWealthWindow(activity, TLUserManager.getUserInfo(), String.valueOf(balance), liveEntity.liveId);
        }

        addWealthWindow.setData3(String.valueOf(balance));
        addWealthWindow.setOnItemBuyListener(new ChatAddWealthWindow.OnItemBuyListener() {
            @Override
            public void onMoneyChanged(String money) {
                if (TextUtils.isEmpty(money)) {
                    return;
                }

                // Parses the text as a float and truncates it: "12.9" gives a balance of 12. Empty
                // text leaves the balance unchanged.
                balance = (long) Float.parseFloat(money);
            }

            @Override
            public void onClosed() {
                if (callback != null) {
                    callback.onWealthPanelToggled(true);
                }
            }

            @Override
            public void onRefresh() {
                if (callback != null) {
                    callback.onWealthPanelToggled(false);
                }
            }

            @Override
            public void onShowFailed() {
                addWealthWindow = null;
            }
        });
        addWealthWindow.show();
    }

    /**
     * A viewer below the gift's level gets a message and nothing is sent. Otherwise the request
     * and the local animation start together; the animation does not wait for the server.
     */
    private void sendGift(Gift gift) {
        if (selfUser.level < gift.getLevel()) {
            T.showMessage(activity, String.format(getString(R.string.send_level_limit), gift.getLevel()));
            return;
        }

        sendGiftRequest(gift);

        onGiftSent(gift);
    }

    /**
     * A positive "money" in the reply becomes the new balance. Zero or less triggers a full
     * fetchBalance instead of being stored. Errors get only the default handler's behaviour.
     */
    private void sendGiftRequest(Gift gift) {
        httpManager.sendGift(liveEntity.liveId, liveUser.identifier, liveEntity.liveRoomId, gift.giftId, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String functionName, JSONObject response) {
                TLLogger.debug(logTag, "Send success");
                try {
                    JSONObject retData = response.getJSONObject("retData");
                    long money = retData.getLong("money");

                    if (money <= 0) {
                        fetchBalance();
                        return;
                    }

                    synchronized (balanceLock) {
                        balance = (money);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onError2(String errCode, int retCode, JSONObject response) {
                super.onError2(errCode, retCode, response);
            }
        });
    }

    /**
     * Synchronized on the fragment so combo counting is not interleaved. Type 4 gifts use their
     * image URL, or a default; other gifts use the big image URL. Type 1024 gifts also fly across
     * the screen, and every gift adds a type 2 chat row.
     */
    private synchronized void onGiftSent(Gift gift) {
        TLUserBase self = selfUser;
        String mAvatarUrl = TLUrlManager.buildAvatarUrl(self.numPid(), self.identifier, self.customFace, true);

        String mGiftUrl = TLUrlManager.getGiftImageUrlOrDefault(gift.giftId, gift.getGiftPlayUrl());
        if (!gift.isType(4)) {
            mGiftUrl = TLUrlManager.getGiftBigImageUrl(gift.giftId);
        }

        TLGiftCombo tlGiftCombo = new TLGiftCombo(System.currentTimeMillis(), self.numUin(), gift.giftId, gift.getType(), 1, self, 1, 0);
        if (giftCombos.contains(tlGiftCombo)) {
            TLGiftCombo oldCombo = giftCombos.get(giftCombos.indexOf(tlGiftCombo));
            // Example with gifts at 0 s, 10 s and 50 s: the counts are 1 and 2, then at 50 s the
            // gap from the last send is 40 s, over 30 s, so the count resets to 1.
            if (System.currentTimeMillis() - oldCombo.mLastTime <= comboTimeoutMillis) {
                oldCombo.mComboCount += 1;
                oldCombo.mLastTime = (System.currentTimeMillis());
            } else {
                oldCombo.mLastTime = (System.currentTimeMillis());
                oldCombo.mComboCount = (1);
            }
            // The first argument, -1 here, is stored as the combo's rank in addGiftCombo. The last
            // argument is the count to display.
            addGiftCombo(-1, mAvatarUrl, self, gift, mGiftUrl, oldCombo.mComboCount);
        } else {
            giftCombos.add(tlGiftCombo);
            addGiftCombo(-1, mAvatarUrl, self, gift, mGiftUrl, 1);
        }

        if (gift.isType(1024)) {
            ChatFly flyScreen = new ChatFly();
            flyScreen.srcNick = (selfUser.toDisplayName());
            flyScreen.dstNick = (liveEntity.getLiveUser().toDisplayName());
            flyScreen.giftName = (gift.name);
            flyScreen.type = (0);
            if (gift.getFlyScreenConfig() != null) {
                FlyScreenConfig screenConfig = gift.getFlyScreenConfig();
                flyScreen.type = (screenConfig.getFlyScreenType());
                flyScreen.msg = (screenConfig.getFlyScreenText());
            }
            addFlyScreen(liveEntity, flyScreen, gift);
        }

        TLMessage message = new TLMessage();
        message.type = 2;
        message.userName = (TextUtils.isEmpty(self.name) ? self.identifier : self.name);
        message.text = TLStringUtils.maskArabic(message.userName + " " + getString(R.string.chat_msg_send_one) + gift.name);
        message.user = (TLUserManager.getUserInfo());
        addMessage(message);
        scrollToBottom();
    }

    /**
     * Builds the display combo with exitCount as its count and takes rank and activeIdentify from
     * the sender's audienceList entry, or 0 and an empty string if absent. Type 4 gifts go to the
     * combo rows. Other gifts go to the big-gift queue, with a loaded effect only when the gift's
     * version is above 0.
     */
    private void addGiftCombo(int comboCount, String mAvatarUrl, TLUserBase self, Gift gift, String mGiftUrl, long exitCount) {
        TLGiftCombo combo = new TLGiftCombo(System.currentTimeMillis(), self.numUin(), gift.giftId, gift.getType(), exitCount, self, 1, 0);
        combo.rank = comboCount;
        combo.headUrl = mAvatarUrl;
        int identity = 0;
        String activeIdentify = "";
        if (audienceList.contains(self)) {
            identity = audienceList.get(audienceList.indexOf(self)).rank;
            activeIdentify = audienceList.get(audienceList.indexOf(self)).activeIdentify;
        }
        combo.identity = identity;
        combo.activeIdentity = activeIdentify;
        combo.giftUrl = mGiftUrl;
        combo.userName = TLStringUtils.maskArabic(self.toDisplayName());
        combo.giftDes = getString(R.string.chat_msg_send_one) + gift.name;

        if (!gift.isType(4)) {

            if (gift.getVer() > 0) {
                TLGiftEffect giftEffect = TLGiftEffectUtils.getInstance().loadGiftEffect(gift);
                // When no effect can be loaded, a TLGiftEffectEvent is posted on EventBus instead
                // and nothing is queued here.
                if (giftEffect == null) {
                    TLGiftEffectEvent event = new TLGiftEffectEvent(comboCount, mAvatarUrl, self, gift, mGiftUrl, exitCount, 1, 0);
                    EventBus.getDefault().post(event);
                } else {
                    combo.mTLGiftEffect = giftEffect;
                    TLChatBigAnimTool.getInstance().enqueueGift(combo);
                }
            } else {
                combo.mTLGiftEffect = null;
                TLChatBigAnimTool.getInstance().enqueueGift(combo);
            }
        } else {
            TLChatComboAnimTool.getInstance().addCombo(combo, true);
        }
    }

    private void addFlyScreen(final TLLiveEntity liveEntity, ChatFly flyScreen, Gift gift) {
        // The family name comes from the fragment's field, while the view data uses the liveEntity
        // parameter.
        flyScreen.setFamilyName(this.liveEntity.getFamilyName());
        TLFlyView flyView = new TLFlyView(activity);
        flyView.setData(liveEntity, flyScreen, gift);
        // Only fly type 1, which comes from the gift's FlyScreenConfig, makes the view clickable.
        if (flyScreen.type == 1) {
            flyView.setClickable(true);
            flyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewMode != TLReplayPanelFragment.VIEW_MODE_HOST && !TLReplayPanelFragment.this.liveEntity.liveId.equals(liveEntity.liveId)) {

                        return;
                    }
                }
            });
        } else {
            flyView.setClickable(false);
        }
        // Fly views and room titles share flyHelper's queue inside flyLayout.
        flyHelper.enqueue(activity, flyView, flyLayout);
    }

    /**
     * Empty titles are skipped. Otherwise the title is queued through flyHelper like a flying gift
     * banner.
     */
    protected void showRoomTitle(String title) {
        if (TextUtil.isEmpty(title)) {
            return;
        }
        TLRoomTitleView titleView = new TLRoomTitleView(activity);
        titleView.setData(title);

        flyHelper.enqueue(activity, titleView, flyLayout);
    }

    /**
     * Loads the host's gift list and hands it to the panel as pages. If giftEvent is given and its
     * gift is in the new list, the event gets the fresh gift and is posted again.
     */
    private void fetchGiftList(final TLGiftEffectEvent giftEvent) {
        httpManager.requestGiftList(liveEntity.getLiveUser().identifier, VIEW_MODE_PLAYBACK, null, 0,
                new TLHttpResponseHandler() {
                    @Override
                    public void handleResult(@NonNull String functionName, int retCode, JSONObject response) {
                        if (retCode == 0) {
                            // Cleared before parsing, so a reply without "retData" or "data"
                            // leaves gifts empty and the panel unchanged.
                            gifts.clear();
                            try {
                                ArrayList<ArrayList<Gift>> giftsList = new ArrayList<>();
                                JSONObject retData = response.optJSONObject("retData");

                                if (retData == null) {
                                    return;
                                }

                                JSONArray jsonArray = retData.optJSONArray("data");

                                if (jsonArray == null) {
                                    return;
                                }
                                TLLogger.debug(logTag, "jsonArray:" + jsonArray.toString());
                                // Saves the raw array and stores false under "gift_is_update"
                                // before parsing.
                                TLSystemMsgUtil.saveGiftRes(jsonArray.toString());
                                //礼物列表请求成功视为：礼物列表已更新了
                                TLCommonVariables.getInstance().putBoolean("gift_is_update", false);

                                int size = jsonArray.length();
                                for (int i = 0; i < size; i++) {
                                    ArrayList<Gift> giftList = new ArrayList<>();
                                    JSONArray jsonArray2 = (JSONArray) jsonArray.get(i);
                                    for (int j = 0; j < jsonArray2.length(); j++) {
                                        Gift gift = Gift.parseJson((JSONObject) jsonArray2.get(j));
                                        // Gifts of type 1 are left out of both the page and the
                                        // flat gifts list.
                                        if (!gift.isType(1)) {
                                            giftList.add(gift);
                                            gifts.add(gift);
                                        }
                                    }
                                    giftsList.add(giftList);
                                }

                                // The page count passed is the outer array length, including pages
                                // left empty by the type 1 filter.
                                giftLayout.setGifts(giftsList, size);

                                if (giftEvent != null) {
                                    if (gifts.contains(giftEvent.getGift())) {
                                        Gift gift = gifts.get(gifts.indexOf(giftEvent.getGift()));
                                        giftEvent.setGift(gift);
                                        EventBus.getDefault().post(giftEvent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void onPageChanged(int index) {
    }

    /**
     * Contract for the host activity, checked in onAttach. Only onPlayerStateChanged,
     * onBufferingChanged, adjustPlayPosition, getPlaybackState, onWealthPanelToggled and
     * onShareStart are called from this class.
     */
    public interface Callback {
        void onPlayerStateChanged(int progress);

        void onBufferingChanged(boolean isBuffering);

        void onShareResult(int code, String targetUrl, int mShareType);

        long adjustPlayPosition(long currTime);

        void onWealthPanelToggled(boolean closed);

        void onShareStart();

        int getPlaybackState();

        void onVideoPrepared();

        void onBackPressed2();

        void onPauseRequested();

        void onFinishRequested();
        void onPlayFinished();
    }
}

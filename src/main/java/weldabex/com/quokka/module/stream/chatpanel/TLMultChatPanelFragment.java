/*
 * Builds the party room's overlay once the host activity has attached. Its public on… and set…
 * methods then take the room's chat pushes, most of them as Object and ignored when of the wrong
 * type, and turn them into TLMessage lines, balance updates, badges or popups. The balance (money,
 * received) is written by HTTP handlers and pushes under giftLock, and refreshMoneyViews copies it
 * to the gift panel and the recharge window. A java.util.Timer thread ticks every second and hands
 * its work to prizeHandler. Teardown is split: onDestroyView cancels requests, dialogs and the bus
 * registration, and onDestroy stops the timer, queued handler work and the helpers.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.TLLogger;
import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.natives.TLChatParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLRedPacket;
import weldabex.com.quokka.common.model.TLRoomInfoEntity;
import weldabex.com.quokka.common.model.TLSunshineResponse;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.chat.ChatForbidNty;
import weldabex.com.quokka.common.model.chat.ChatGetRedResult;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.model.chat.ChatMoneyChange;
import weldabex.com.quokka.common.model.chat.ChatReceiveGift;
import weldabex.com.quokka.common.model.chat.ChatRoomBroadcast;
import weldabex.com.quokka.common.model.chat.ChatSBSendRed;
import weldabex.com.quokka.common.model.chat.ChatSendGiftResult;
import weldabex.com.quokka.common.model.chat.ChatSendStar;
import weldabex.com.quokka.common.model.chat.ChatShareNty;
import weldabex.com.quokka.common.model.chat.ChatStar;
import weldabex.com.quokka.common.util.DownLoadUtil;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLAutoBottomRecycleView;
import weldabex.com.quokka.common.widgets.TLChatImitationView;
import weldabex.com.quokka.common.widgets.TLLyricView;
import weldabex.com.quokka.module.stream.TLGiftEffectEvent;
import weldabex.com.quokka.module.stream.TLMultStreamActivity;
import weldabex.com.quokka.module.stream.TLMultUsersHeadAdapter;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLSystemMsgUtil;
import weldabex.com.quokka.module.stream.barrage.BarrageView;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLBarrageHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatAudioHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatShareHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatTaskGiftHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLMultChatUserHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLPrivateChatHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLStarHelper;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoShutUpEvent;
import weldabex.com.quokka.module.stream.event.TLForbidEvent;
import weldabex.com.quokka.module.stream.live.player.TLDecodeHelper;
import weldabex.com.quokka.module.stream.live.player.TLMP3DecodeEntity;
import weldabex.com.quokka.module.stream.widget.ChatAddWealthWindow;
import weldabex.com.quokka.module.stream.widget.ChatView;
import weldabex.com.quokka.module.stream.widget.MarqueeTextView;
import weldabex.com.quokka.module.stream.widget.MultGiftLayout;
import weldabex.com.quokka.module.stream.widget.RedPopWindow;
import weldabex.com.quokka.module.stream.widget.TLChatEnterView;
import weldabex.com.quokka.module.stream.widget.TLMultChatUserInfoWindow;

/**
 * Chat overlay of a party room (TLMultStreamActivity): the mic seats over the conference
 * renderers, the chat list, the head list, gifts, red packets, task songs and the follow button.
 * The subclass runs the conference and the mic protocol; this class keeps the room's chat state.
 * The host activity, when it implements Callback, gets the room's pause, wealth-window and choice
 * events and sends the mic requests of SendProtoHelper.
 */
public abstract class TLMultChatPanelFragment extends Fragment implements View.OnClickListener,
        RoomPrizeHandler.Callback, TLChatMessageAdapter.UserMessageClickListener, TLMultChatUserHelper.UserCallback,
        TLBarrageHelper.BarrageCallback, TLChatAudioHelper.OnCompletionListener, TLStarHelper.StarCallback,
        TLPrivateChatHelper.OnPrivateChatCallback, MultGiftLayout.GiftListener {

    private static final String TAG = "TLMultChatPanelFragment";
    /**
     * Mic seats shown over the conference renderers.
     */
    static final int MIC_COUNT = 7;
    /**
     * The rank bits that may manage the mics: room manager, caretaker and super manager.
     */
    private static final int MANAGER_RANKS = TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE
            | TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE | TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE;

    /**
     * Taken from the activity in onAttach only when the activity implements it. Every call site in
     * this class checks for null, so a host without it simply gets none of these calls.
     */
    public interface Callback {
        /**
         * The chat input was closed and the room view is back.
         */
        void onRoomPaused();

        /**
         * The recharge window was closed (true) or refreshed (false).
         */
        void onWealthWindowChanged(boolean closed);

        /**
         * An answer of the choice dialog: 0 for the positive button, 1 for the other one.
         */
        void onChoice(int which, String text, String extra);

        /**
         * One of the mic requests of SendProtoHelper (its REQUEST_ values) with its values.
         */
        void onMicRequest(int request, int[] values);
    }

    /**
     * The mic requests of the party room, handed to the host, which owns the chat connection.
     */
    public static class SendProtoHelper {
        /**
         * Request codes passed as the first argument of onMicRequest. The values follow in the
         * order of each method's parameters, so sendMultipleMicJoin(12, 3, 1) delivers
         * REQUEST_JOIN with {12, 3, 1}.
         */
        public static final int REQUEST_APPLY = 1;
        public static final int REQUEST_CANCEL = 2;
        public static final int REQUEST_EXIT = 3;
        public static final int REQUEST_JOIN = 4;
        public static final int REQUEST_HOLD = 5;
        public static final int REQUEST_REFUSE = 6;
        public static final int REQUEST_SET_VOICE = 7;
        public static final int REQUEST_UPDATE_VOICE = 8;
        public static final int REQUEST_ROOM_INFO = 9;

        private final Callback callback;

        public SendProtoHelper(Callback callback) {
            this.callback = callback;
        }

        /**
         * Varargs packs the caller's ints into the array handed to the callback. With a null
         * callback the request is only logged and goes nowhere.
         */
        private void send(int request, int... values) {
            TLLogger.debug(TAG, "mic request " + request);
            if (callback != null) {
                callback.onMicRequest(request, values);
            }
        }

        public void sendMultipleMicApply(int uin) {
            send(REQUEST_APPLY, uin);
        }

        public void sendMultipleMicCancel(int uin) {
            send(REQUEST_CANCEL, uin);
        }

        public void sendMultipleMicExit(int uin) {
            send(REQUEST_EXIT, uin);
        }

        public void sendMultipleMicJoin(int uin, int micIndex, int type) {
            send(REQUEST_JOIN, uin, micIndex, type);
        }

        public void sendMultipleMicHold(int uin, int micIndex, int type) {
            send(REQUEST_HOLD, uin, micIndex, type);
        }

        public void sendMultipleMicRefuse(int uin, int micIndex) {
            send(REQUEST_REFUSE, uin, micIndex);
        }

        public void sendMultipleMicSetVoice(int uin, int dstUin, int state) {
            send(REQUEST_SET_VOICE, uin, dstUin, state);
        }

        public void sendMultipleMicUpdateVoice(int uin, int state) {
            send(REQUEST_UPDATE_VOICE, uin, state);
        }

        public void sendMultipleMicUpdateRoomInfo(int roomId, int roomType) {
            send(REQUEST_ROOM_INFO, roomId, roomType);
        }
    }

    /**
     * Follows the user's scrolling of the chat list: autoScrollEnabled stays on only while the
     * list is at its end, and the time of the last drag is kept.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Wall-clock time of the last drag start. It stays 0 until the user first drags, so
         * scrollToEnd's 10 s hold never blocks before any drag.
         */
        private long lastScrollTime;

        long getLastScrollTime() {
            return lastScrollTime;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the start of a drag is timed. Flings and settling do not refresh the time.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                lastScrollTime = System.currentTimeMillis();
            }
            // canScrollVertically(1) is false only at the bottom. Auto-scroll therefore comes back
            // when a scroll state change finds the list at its end, and stops when one finds it
            // scrolled up.
            autoScrollEnabled = !recyclerView.canScrollVertically(1);
        }
    }

    protected Activity activity;
    protected Callback callback;
    protected View rootView;
    protected TLLiveEntity liveEntity;
    protected TLUserBase liveUser;
    /**
     * The host of the room.
     */
    protected TLUserInfo liveUserInfo = new TLUserInfo();
    /**
     * The signed-in user.
     */
    protected TLUserInfo userInfo;
    /**
     * Each fragment owns its request manager, so onDestroyView's cancelAll affects only this
     * fragment's requests.
     */
    protected TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    final Executor executor = Executors.newSingleThreadExecutor();

    TextView titleText;
    MarqueeTextView noticeMarquee;
    /**
     * Characters per line when splitText cuts the notice for the marquee.
     */
    int noticeLineCount = 20;
    protected ChatView chatView;
    protected RelativeLayout hostLayout;
    protected RelativeLayout headLayout;
    protected View taskLayout;
    protected View connectLayout;
    protected ImageView sendRedButton;
    protected ImageView shoppingButton;
    protected RelativeLayout starLayout;
    View countdownLayout;
    TextView redNumText;
    View getRedLayout;
    TLChatEnterView enterView;
    private ImageView extraButton;
    private RelativeLayout flyLayout;

    protected MultGiftLayout giftLayout;
    /**
     * Flat copy of every gift page, used to turn a gift id from a push into the room's full entry
     * through indexOf, which relies on Gift.equals.
     */
    protected final ArrayList<Gift> gifts = new ArrayList<>();
    /**
     * Lock taken around writes of money and received by the HTTP handlers, the chat pushes and the
     * login data.
     */
    final Object giftLock = new Object();
    protected long money;
    double received;
    /**
     * Set when a send fails the balance check. It is cleared only after a balance request is
     * parsed successfully.
     */
    boolean needRecharge;
    /**
     * True from the end of the gift panel fade-in until the end of its fade-out. It also makes
     * isDialogShowing report true.
     */
    boolean panelShown;

    TLChatImitationView imitationView;
    TLLyricView lyricView;
    TLChatAudioHelper audioHelper;
    TLChatTaskGiftHelper taskGiftHelper;
    private TLDecodeHelper decodeHelper;

    protected TLMultChatUserHelper userHelper;
    protected TLPrivateChatHelper chatHelper;
    protected TLStarHelper starHelper;
    private TLBarrageHelper barrageHelper;
    TLMultChatUserInfoWindow userInfoWindow;
    TLManageWindow manageWindow;
    ChatAddWealthWindow addWealthWindow;
    private RedPopWindow redPopWindow;
    private TLChatShareHelper shareHelper;
    /**
     * Time in ms of the last ban, per user id. onManage treats a ban as still running for 24 h,
     * and an unban event deletes the entry.
     */
    final HashMap<String, Long> shutUpTimes = new HashMap<>();

    /**
     * Waiting red packets, newest first, because onSendRedPaper inserts at index 0. Removals pass
     * a new packet that carries only the packet id.
     */
    final ArrayList<TLRedPacket> redPackets = new ArrayList<>();
    protected String thirdAppUrl;
    protected String shoppingCode;

    /**
     * Praise total of the room. It is seeded from liveEntity, then the server's count and each
     * prize message are added to it.
     */
    int praiseCount;
    /**
     * Seconds counted by the timer thread. Each tick hands the new value to prizeHandler as a
     * boxed Long.
     */
    long lastPraiseTime;
    protected RoomPrizeHandler prizeHandler;
    boolean prizeSyncing;
    long sunshineCount;
    private long comboTimeoutSec = 30L;

    /**
     * The list the chat adapter reads. Every change is paired with the matching notify call, and
     * addMessage caps its size at TLConst.LIVE.MAX_MESSAGE_COUNT.
     */
    final ArrayList<TLMessage> messages = new ArrayList<>();
    protected TLAutoBottomRecycleView messageRecycler;
    private TLChatMessageAdapter messageAdapter;
    /**
     * Written by ScrollListener on scroll state changes and read by scrollToEnd.
     */
    boolean autoScrollEnabled = true;
    final ScrollListener scrollListener = new ScrollListener();

    /**
     * Handed to both the head adapter and userHelper. The head list is refreshed through the
     * UserCallback methods further down.
     */
    protected final Vector<TLUserChat> chatUsers = new Vector<>();
    protected TLMultUsersHeadAdapter headAdapter;
    /**
     * Every mic user, including applicants and waiting users. indexOfMicUser searches it by uin,
     * and updateMicStatusText counts the state-3 entries.
     */
    protected final ArrayList<MicUserData> micUsers = new ArrayList<>();
    /**
     * Filled in initViews with at most MIC_COUNT renderers, in the order they appear in the
     * layout.
     */
    protected final List<SurfaceViewRenderer> smallRenderers = new ArrayList<>();
    protected MultAdapter multAdapter;
    protected boolean multiMode;
    /**
     * The follow state of the room (liveEntity.getIs_follow()): 0 not followed.
     */
    protected int sendCount;

    private ChatLogin chatLogin;
    /**
     * Bit set of the signed-in user's room ranks. isManager tests it against MANAGER_RANKS, and
     * the user card receives it on each show.
     */
    private int selfRank;
    private final ArrayList<TLSystemMsg> systemMsgs = new ArrayList<>();
    /**
     * Index of the next system message to show. It only moves forward and is reset by a non-extra
     * setSystemMsgs; it is read and written under the systemMsgs lock.
     */
    private int systemMsgIndex;
    private final ArrayList<TLActiveModel> activeModels = new ArrayList<>();
    private Timer timer;
    private ProgressDialog loadingDialog;
    private AlertDialog choiceDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach, so later dialog or window answers are not delivered to an activity
        // that has gone.
        callback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_multchat_panel, container, false);
        return rootView;
    }

    /**
     * The room comes from TLRoomUtil; without one the page closes. The views exist before the
     * helpers, and events are taken only once both are there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initData();
        if (liveEntity == null) {
            activity.finish();
            return;
        }
        initViews();
        EventBus.getDefault().register(this);
        // The requests below read liveEntity, which is non-null once the check above has passed.
        requestUserMoney();
        requestGiftList(null);
        requestShoppingInfo();
        requestPraiseCount();
        requestSunshineCount();
        // The timer starts last because its ticks use prizeHandler, created in initData, and
        // addMessage, which needs the adapter built in initViews.
        startTimer();
    }

    protected void initData() {
        liveEntity = TLRoomUtil.getLiveEntity();
        userInfo = TLUserManager.getUserInfo();
        // Created before the liveEntity check, so the handler exists even when onActivityCreated
        // finishes the page early.
        prizeHandler = new RoomPrizeHandler(this);
        if (liveEntity == null) {
            return;
        }
        liveUser = liveEntity.getLiveUser();
        // Copies the host's fields into liveUserInfo, which is constructed empty together with the
        // fragment.
        liveUserInfo.identifier = liveUser.identifier;
        liveUserInfo.name = liveUser.name;
        liveUserInfo.customFace = liveUser.customFace;
        liveUserInfo.level = liveUser.level;
        praiseCount = liveEntity.livePraiseNum;
        // These preloaded messages are what the timer later shows, one per second, through
        // showPendingSystemMsg.
        systemMsgs.addAll(TLSystemMsgUtil.loadSystemMsgs(false));
    }

    protected void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        noticeMarquee = (MarqueeTextView) rootView.findViewById(R.id.mv_notice);
        hostLayout = (RelativeLayout) rootView.findViewById(R.id.rl_host);
        headLayout = (RelativeLayout) rootView.findViewById(R.id.rl_head);
        taskLayout = rootView.findViewById(R.id.fl_task);
        connectLayout = rootView.findViewById(R.id.ll_connect);
        sendRedButton = (ImageView) rootView.findViewById(R.id.iv_send_red_bag);
        sendRedButton.setOnClickListener(this);
        shoppingButton = (ImageView) rootView.findViewById(R.id.iv_shopping);
        shoppingButton.setOnClickListener(this);
        starLayout = (RelativeLayout) rootView.findViewById(R.id.rl_star);
        starLayout.setOnClickListener(this);
        countdownLayout = rootView.findViewById(R.id.tlchat_countdown_view);
        getRedLayout = rootView.findViewById(R.id.fl_get_red);
        getRedLayout.setOnClickListener(this);
        redNumText = (TextView) rootView.findViewById(R.id.tv_red_num);
        flyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fly);
        rootView.findViewById(R.id.iv_chat).setOnClickListener(this);
        rootView.findViewById(R.id.iv_share).setOnClickListener(this);
        rootView.findViewById(R.id.btn_return).setOnClickListener(this);
        extraButton = createExtraButton(rootView);
        extraButton.setOnClickListener(this);

        // Server text is passed through maskArabic before display, here and for user names in the
        // chat lines below.
        titleText.setText(TLStringUtils.maskArabic(liveEntity.liveTitle));
        noticeMarquee.setTexts(splitText(liveEntity.getNotice(), noticeLineCount), null);

        enterView = (TLChatEnterView) rootView.findViewById(R.id.v_enter);
        enterView.setCallback(new TLChatEnterView.Callback() {
            @Override
            public void onUserClick(TLUserChat user) {
                showUserInfoWindow(user);
            }
        });

        messageRecycler = (TLAutoBottomRecycleView) rootView.findViewById(R.id.rv_message);
        messageRecycler.setLayoutManager(new LinearLayoutManager(activity));
        messageAdapter = new TLChatMessageAdapter(activity, messages);
        messageAdapter.setClickListener(this);
        messageRecycler.setAdapter(messageAdapter);
        messageRecycler.addOnScrollListener(scrollListener);

        headAdapter = new TLMultUsersHeadAdapter(activity, chatUsers);
        headAdapter.setClickListener(new TLMultUsersHeadAdapter.UserHeadItemClickListener() {
            @Override
            public void onItemClick(TLUserChat chat) {
                showUserInfoWindow(chat);
            }
        });
        RecyclerView headList = (RecyclerView) rootView.findViewById(R.id.rv_user_head);
        LinearLayoutManager headManager = new LinearLayoutManager(activity);
        headManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        headList.setLayoutManager(headManager);
        headList.setAdapter(headAdapter);

        RecyclerView micList = (RecyclerView) rootView.findViewById(R.id.rv_mic);
        // The mic seats are laid out three per row.
        micList.setLayoutManager(new GridLayoutManager(activity, 3));
        multAdapter = new MultAdapter(activity);
        micList.setAdapter(multAdapter);
        ViewGroup renderers = (ViewGroup) rootView.findViewById(R.id.ll_renderers);
        // Children are collected in order, non-renderer views are skipped, and collection stops at
        // MIC_COUNT. A container holding 9 renderers yields the first 7.
        for (int i = 0; i < renderers.getChildCount() && smallRenderers.size() < MIC_COUNT; i++) {
            if (renderers.getChildAt(i) instanceof SurfaceViewRenderer) {
                smallRenderers.add((SurfaceViewRenderer) renderers.getChildAt(i));
            }
        }

        chatView = (ChatView) rootView.findViewById(R.id.chat_view);
        chatView.setOnChatEventListener(new ChatListener());

        giftLayout = (MultGiftLayout) rootView.findViewById(R.id.gift_layout);
        giftLayout.setGiftListener(this);
        // Starts INVISIBLE; showGiftPanel fades it in and hideGiftPanel returns it to INVISIBLE.
        giftLayout.setVisibility(View.INVISIBLE);

        imitationView = (TLChatImitationView) rootView.findViewById(R.id.v_imitation);
        lyricView = (TLLyricView) rootView.findViewById(R.id.v_lyric);

        userHelper = new TLMultChatUserHelper(activity, liveEntity, chatUsers, this);
        chatHelper = new TLPrivateChatHelper(activity, liveUser, this);
        starHelper = new TLStarHelper(this);
        barrageHelper = new TLBarrageHelper(activity, this);
        audioHelper = new TLChatAudioHelper(activity, this);
        decodeHelper = new TLDecodeHelper(activity);
        // The helper's play requests all go to playTaskGift with endById false. The three task
        // notifications are ignored in this class.
        taskGiftHelper = new TLChatTaskGiftHelper(activity, 0, new TLChatTaskGiftHelper.TaskListener() {
            @Override
            public TLLiveEntity getLiveEntity() {
                return liveEntity;
            }

            @Override
            public void onPlayTaskGift(int flag, TLTaskGift taskGift, boolean userAdd, boolean preview) {
                playTaskGift(taskGift, userAdd, false, preview);
            }

            @Override
            public void onTaskGiftReceived(weldabex.com.quokka.common.model.chat.ChatTaskGift chatTaskGift) {
            }

            @Override
            public void onUserGiftState(boolean issue, @NonNull weldabex.com.quokka.common.model.chat.ChatTaskGift chatTaskGift) {
            }

            @Override
            public void onAnchorTaskCountChanged(int anchorTaskCount) {
            }
        });
    }

    @NonNull
    protected abstract ImageView createExtraButton(View rootView);

    /**
     * The chat input closes and the room view comes back.
     */
    protected abstract void hideChatPanel();

    protected abstract void showChatInput();

    /**
     * Receives VISIBLE or INVISIBLE from setChatPanelVisible, so the subclass can hide its part of
     * the panel along with the buttons.
     */
    protected abstract void setPanelVisibility(int visibility);

    /**
     * Played together by animatePanelOut.
     */
    protected abstract List<Animator> createInAnimators();

    /**
     * Played together by animatePanelIn.
     */
    protected abstract List<Animator> createOutAnimators();

    /**
     * The mic protocol pushes (2002 to 2020) of the room.
     */
    public abstract void onRoomEvent(int type, Object data);

    /**
     * The money of the viewer's task songs (ChatGiftTaskUpdate list).
     */
    public void onDataUpdate(Object data) {
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    /**
     * Splits a text into lines of at most lineLength characters, for the notice marquee.
     */
    String[] splitText(String text, int lineLength) {
        if (TextUtils.isEmpty(text)) {
            return new String[] {""};
        }
        // Ceiling division, with lineLength required to be positive. 45 characters at length 20
        // give (45 + 19) / 20 = 3 lines of 20, 20 and 5 characters.
        int count = (text.length() + lineLength - 1) / lineLength;
        String[] lines = new String[count];
        for (int i = 0; i < count; i++) {
            // min keeps the last slice inside the text when its length is not a multiple of
            // lineLength.
            lines[i] = text.substring(i * lineLength, Math.min(text.length(), (i + 1) * lineLength));
        }
        return lines;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_chat) {
            // The input mode is restored before the subclass shows the input, and the buttons and
            // chat list are then hidden behind it.
            chatView.restoreInputMode();
            showChatInput();
            setChatPanelVisible(false);
        } else if (id == R.id.iv_share) {
            share();
        } else if (id == R.id.btn_return) {
            activity.finish();
        } else if (id == R.id.fl_get_red) {
            openRedPacket();
        } else if (id == R.id.rl_star) {
            // A tap on the star hides it and disables the helper, the same end state as
            // onStarTimeout.
            starLayout.setVisibility(View.GONE);
            starHelper.setEnabled(false);
        } else if (id == R.id.iv_shopping) {
            if (!TextUtils.isEmpty(thirdAppUrl)) {
                weldabex.com.quokka.common.util.TLOpenThirdAppUtils.openUrl(activity, thirdAppUrl);
            }
        } else if (extraButton != null && id == extraButton.getId()) {
            showGiftPanel();
        }
    }

    // ------------------------------------------------------------------ panel

    /**
     * Shows or hides the bottom buttons and the chat list together.
     */
    protected void setChatPanelVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the buttons' space, so the rest of the layout does not
        // move when they hide.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        rootView.findViewById(R.id.iv_chat).setVisibility(visibility);
        rootView.findViewById(R.id.iv_share).setVisibility(visibility);
        extraButton.setVisibility(visibility);
        setPanelVisibility(visibility);
    }

    /**
     * Slides the subclass's buttons out of the way (the panel opens).
     */
    protected void animatePanelIn() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(createOutAnimators());
        set.start();
    }

    protected void animatePanelOut() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(createInAnimators());
        set.start();
    }

    protected ObjectAnimator createSlideUpAnimator(ImageView view) {
        // Moves the view down by twice its height. getHeight is 0 before layout, and the animation
        // then does not move the view.
        return ObjectAnimator.ofFloat(view, "translationY", 0f, view.getHeight() * 2f);
    }

    protected ObjectAnimator createSlideDownAnimator(ImageView view) {
        // The reverse of createSlideUpAnimator: from twice the height back to 0.
        return ObjectAnimator.ofFloat(view, "translationY", view.getHeight() * 2f, 0f);
    }

    /**
     * Fades the gift panel in; panelShown turns true when the animation ends.
     */
    protected void showGiftPanel() {
        if (panelShown) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(giftLayout, "alpha", 0f, 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is zeroed before the view becomes visible, so the panel does not show at
                // full opacity before the fade begins.
                giftLayout.setAlpha(0.0F);
                giftLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                panelShown = true;
            }
        });
        animator.start();
        // The chat buttons hide at once and do not wait for the fade to finish.
        setChatPanelVisible(false);
    }

    protected void hideGiftPanel() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(giftLayout, "alpha", 1f, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel becomes INVISIBLE only after the fade, so it stays on screen while
                // fading out.
                giftLayout.setVisibility(View.INVISIBLE);
                panelShown = false;
            }
        });
        animator.start();
        setChatPanelVisible(true);
    }

    protected void showLoading(int type) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
            // Not cancelable by the user; it stays until dismissLoading or dismissDialogs closes
            // it.
            loadingDialog.setCancelable(false);
        }
        // Type 2 shows the leaving text; any other value shows the joining text.
        loadingDialog.setMessage(getString(type == 2 ? R.string.mic_leaving : R.string.mic_joining));
        loadingDialog.show();
    }

    protected void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isDialogShowing() {
        // An open gift panel counts as a dialog here, so the host sees true while it is shown.
        return (loadingDialog != null && loadingDialog.isShowing()) || (choiceDialog != null && choiceDialog.isShowing())
                || panelShown;
    }

    /**
     * The dialog the host asks for; its answer goes back through Callback.onChoice.
     */
    public void showChoiceDialog(final String text, final String extra, String positive, String negative) {
        // Each call builds a new dialog. Only the latest is kept in choiceDialog, and that is the
        // one dismissDialogs closes.
        choiceDialog = new AlertDialog.Builder(activity).setMessage(text)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            // 0 for the positive button. The text and extra given to
                            // showChoiceDialog are passed back unchanged with the answer.
                            callback.onChoice(0, text, extra);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onChoice(1, text, extra);
                        }
                        dialog.dismiss();
                    }
                }).create();
        choiceDialog.show();
    }

    /**
     * Windows that were ever created are closed but kept in their fields, so the lazily created
     * ones are reused when opened again.
     */
    public void dismissDialogs() {
        if (userInfoWindow != null) {
            userInfoWindow.dismiss();
        }
        if (manageWindow != null) {
            manageWindow.dismiss();
        }
        if (addWealthWindow != null) {
            addWealthWindow.dismiss();
        }
        if (redPopWindow != null) {
            redPopWindow.dismiss();
        }
        if (choiceDialog != null) {
            choiceDialog.dismiss();
        }
        dismissLoading();
    }

    // ------------------------------------------------------------------ mic seats

    public boolean isManager() {
        // A rank holding only the caretaker bit passes the mask. A user whose uin equals
        // liveEntity.uin counts as manager even with rank 0.
        return (selfRank & MANAGER_RANKS) != 0
                || (liveEntity != null && userInfo != null && userInfo.numUin() == liveEntity.uin);
    }

    /**
     * Index in micUsers of the user with this uin, or -1.
     */
    protected int indexOfMicUser(int uin) {
        for (int i = 0; i < micUsers.size(); i++) {
            // Linear scan that returns the first match, so a repeated uin hides any later entries.
            if (micUsers.get(i).getUin() == uin) {
                return i;
            }
        }
        return -1;
    }

    protected void refreshMicState() {
        // Rebinds every seat. It is called after selfRank or the signed-in user's manager state
        // changes.
        multAdapter.notifyDataSetChanged();
    }

    /**
     * The connect button tells how many users are on the mics.
     */
    protected void updateMicStatusText() {
        // Looked up on each call; when the layout has no such view, nothing happens.
        TextView status = (TextView) rootView.findViewById(R.id.tv_mic_status);
        if (status != null) {
            int onMics = 0;
            for (MicUserData user : micUsers) {
                // micUsers also lists the applicants and the waiting; state 3 is on a mic.
                if (user.getMicStatus() == 3) {
                    onMics++;
                }
            }
            // Three users in state 3 fill the mic_status format with 3.
            status.setText(String.format(getString(R.string.mic_status), onMics));
        }
    }

    // ------------------------------------------------------------------ requests

    /**
     * The room's title and notice, refreshed from the server's room info.
     */
    protected void loadRoomDetail() {
        httpManager.requestRoomAdminIndex(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String path, JSONObject response) {
                // A null body leaves the title and notice unchanged.
                if (response == null) {
                    return;
                }
                TLRoomInfoEntity roomInfoEntity = TLRoomInfoEntity.getTLRoomEntityFromJSONObject(response.optJSONObject("retData"));
                if (roomInfoEntity != null) {
                    liveEntity.setNotice(roomInfoEntity.roomInfo.getNotice());
                    liveEntity.liveTitle = roomInfoEntity.roomInfo.getRoom_name();
                    // The updated entity is written back to TLRoomUtil, the source initData reads
                    // the room from.
                    TLRoomUtil.setLiveEntity(liveEntity);
                    titleText.setText(TLStringUtils.maskArabic(liveEntity.liveTitle));
                    noticeMarquee.setTexts(splitText(liveEntity.getNotice(), noticeLineCount), null);
                }
            }
        });
    }

    final void requestUserMoney() {
        httpManager.requestLeftMoney(new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String url, int code, JSONObject response) {
                // Any non-zero code skips parsing and calls onMoneyRequestFailed, which subclasses
                // can override.
                if (code != 0) {
                    onMoneyRequestFailed();
                    return;
                }
                try {
                    JSONObject retData = response.getJSONObject("retData");
                    // Both values are written under giftLock, the lock the chat pushes also take
                    // when they set money.
                    synchronized (giftLock) {
                        money = retData.getLong("money");
                        received = retData.getDouble("received");
                    }
                    refreshMoneyViews();
                    // A JSON error skips both the view refresh and the clearing of needRecharge.
                    needRecharge = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void onMoneyRequestFailed() {
        TLLogger.debug(TAG, "the balance request failed");
    }

    /**
     * Copies the current balance to the gift panel and the recharge window, whichever of them
     * exist.
     */
    protected synchronized void refreshMoneyViews() {
        if (giftLayout != null) {
            giftLayout.setMoney(money);
        }
        if (addWealthWindow != null) {
            addWealthWindow.setData3(String.valueOf(money));
        }
    }

    static void refreshMoneyViews(TLMultChatPanelFragment fragment) {
        fragment.refreshMoneyViews();
    }

    /**
     * The room's gift pages (type 4, with the host); the pending gift event is posted again once
     * the list holds its gift.
     */
    private void requestGiftList(final TLGiftEffectEvent event) {
        // Gift type 4 is requested for the host's identifier. event is null on the first call,
        // from onActivityCreated.
        httpManager.requestGiftList(liveEntity.getLiveUser().identifier, 4, null, 0, new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String path, JSONObject response) {
                // A null parse result leaves the previous gift list and pages untouched.
                ArrayList<ArrayList<Gift>> pages = TLGiftUtil.parseGiftPages(response);
                if (pages == null) {
                    return;
                }
                gifts.clear();
                for (ArrayList<Gift> page : pages) {
                    gifts.addAll(page);
                }
                // The static TLGiftUtil.giftGroups is replaced as well, so after this it holds
                // this room's pages.
                TLGiftUtil.giftGroups.clear();
                TLGiftUtil.giftGroups.addAll(pages);
                setGiftList(pages, pages.size());
                // The event's gift is swapped for the equal entry from the fresh list before the
                // event is posted again on the bus.
                if (event != null && gifts.contains(event.getGift())) {
                    event.setGift(gifts.get(gifts.indexOf(event.getGift())));
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Subclasses may override this; the base version shows the pages starting at page 0.
     */
    protected void setGiftList(ArrayList<ArrayList<Gift>> pages, int count) {
        if (giftLayout != null) {
            giftLayout.setGifts(pages, 0);
        }
    }

    private void requestShoppingInfo() {
        httpManager.requestPersonInfo(liveEntity.getLiveUser().identifier, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String url, int code, JSONObject response) {
                if (code != 0) {
                    return;
                }
                try {
                    JSONObject retData = response.getJSONObject("retData");
                    // getString throws when a key is missing, so a reply without either key
                    // changes neither field nor the button.
                    String url2 = retData.getString("bind_taobao_url");
                    String code2 = retData.getString("bind_taobao");
                    thirdAppUrl = url2;
                    shoppingCode = code2;
                    // The button shows only when a URL came back; onClick also ignores an empty
                    // URL.
                    shoppingButton.setVisibility(TextUtils.isEmpty(url2) ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void requestPraiseCount() {
        httpManager.praiseVideo(liveEntity.liveId, new TLHttpResponseHandler() {
            @Override
            public void handleResult(@NonNull String url, int code, JSONObject response) {
                // isAdded keeps a fragment that has left its activity from taking the count.
                if (code == 0 && isAdded()) {
                    try {
                        // The server's count is added to the starting value, so a room value of
                        // 120 plus a reply of 5 gives 125.
                        praiseCount += response.getJSONObject("retData").getInt("praise_num");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // A non-zero code, or a fragment no longer added, resets the count to the room's
                // starting value.
                praiseCount = liveEntity.livePraiseNum;
            }
        });
    }

    private void requestSunshineCount() {
        httpManager.requestLightGet(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String path, @NonNull JSONObject response) {
                // retData is read as a string and parsed with Gson; a null result keeps the
                // previous sunshine count.
                TLSunshineResponse sunshine = GsonBinder.fromJson(response.optString("retData"), TLSunshineResponse.class);
                if (sunshine != null) {
                    sunshineCount = sunshine.getLightLeft();
                }
            }

            @Override
            protected void onError2(String path, int code, JSONObject response) {
                super.onError2(path, code, response);
                // Only this failure path sets prizeSyncing.
                prizeSyncing = true;
            }
        });
    }

    /**
     * The managers of the room (/mapi/roomManage) mark the users of the head list.
     */
    static void handleRoomManage(TLMultChatPanelFragment fragment, JSONObject response) {
        try {
            JSONArray list = response.getJSONObject("retData").getJSONArray("dataList");
            for (int i = 0; i < list.length(); i++) {
                String uin = list.getJSONObject(i).optString("uin");
                // Only the signed-in user's own entry matters. The manager bit is ORed in, other
                // rank bits are kept, and no bit is cleared here.
                if (uin.equals(fragment.userInfo.identifier)) {
                    fragment.selfRank |= TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ timers

    /**
     * Every second: the praise clock and the pending system messages.
     */
    private void startTimer() {
        // One Timer thread runs both tasks. Each first fires after 1 s and then every second, off
        // the main thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Incremented on the timer thread and sent to prizeHandler with a fresh MSG_LOG
                // message each tick.
                lastPraiseTime++;
                Message message = prizeHandler.obtainMessage();
                message.what = RoomPrizeHandler.MSG_LOG;
                message.obj = lastPraiseTime;
                prizeHandler.sendMessage(message);
            }
        }, 1000L, 1000L);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showPendingSystemMsg();
            }
        }, 1000L, 1000L);
    }

    /**
     * Runs on the timer thread: the next system message due is posted to the chat list.
     */
    void showPendingSystemMsg() {
        final TLSystemMsg systemMsg;
        // The lock covers the bounds check and the increment together, because setSystemMsgs can
        // reset the list and the index from another thread.
        synchronized (systemMsgs) {
            if (systemMsgIndex >= systemMsgs.size()) {
                return;
            }
            systemMsg = systemMsgs.get(systemMsgIndex++);
        }
        // The UI work moves to prizeHandler, and isAdded is checked there because the fragment can
        // leave its activity between the tick and the run.
        prizeHandler.post(new Runnable() {
            @Override
            public void run() {
                // A message with empty content is consumed, because the index has already moved
                // on, but it is not shown.
                if (!isAdded() || TextUtils.isEmpty(systemMsg.getContent())) {
                    return;
                }
                TLMessage message = new TLMessage();
                message.type = 1;
                message.text = systemMsg.getContent();
                message.detailUrl = systemMsg.getJumpUrl();
                addMessage(message);
            }
        });
    }

    public void setSystemMsgs(ArrayList<TLSystemMsg> msgs, boolean isExtra) {
        synchronized (systemMsgs) {
            // A non-extra list replaces the queue and restarts from its first entry. An extra list
            // is appended behind the messages not yet shown.
            if (!isExtra) {
                systemMsgs.clear();
                systemMsgIndex = 0;
            }
            systemMsgs.addAll(msgs);
        }
    }

    // ------------------------------------------------------------------ messages

    protected void addMessage(TLMessage message) {
        messages.add(message);
        // The oldest line is removed and notified at position 0 before the new line is notified at
        // the end, so the adapter's positions match the list.
        if (messages.size() > TLConst.LIVE.MAX_MESSAGE_COUNT) {
            messages.remove(0);
            messageAdapter.notifyItemRemoved(0);
        }
        messageAdapter.notifyItemInserted(messages.size() - 1);
        scrollToEnd();
    }

    /**
     * Follows the newest line unless the user scrolled within the last 10 s.
     */
    private void scrollToEnd() {
        // A drag 4 s ago blocks the scroll even at the bottom. After 10 s the scroll happens again
        // if autoScrollEnabled is set.
        long elapsed = System.currentTimeMillis() - scrollListener.getLastScrollTime();
        if (autoScrollEnabled && elapsed > 10000L) {
            int lastIndex = messages.size() - 1;
            // A list holding a single line (lastIndex 0) is not scrolled.
            if (lastIndex > 0) {
                messageRecycler.smoothScrollToPosition(lastIndex);
            }
        }
    }

    /**
     * Adds a plain system line (type 1) with no user attached.
     */
    private void addTextMessage(String text) {
        TLMessage message = new TLMessage();
        message.type = 1;
        message.text = text;
        addMessage(message);
    }

    /**
     * A chat line or an entry line from the room (onText).
     */
    public void addUserMessage(Object obj) {
        if (!(obj instanceof TLChatMsg)) {
            return;
        }
        TLChatMsg chatMsg = (TLChatMsg) obj;
        // The signed-in user's own lines are skipped. ChatListener.onSendMessage2 adds that user's
        // sent text itself.
        if (chatMsg.user.identifier.equals(userInfo.identifier)) {
            return;
        }
        userHelper.fillUserIdentify(chatMsg.user);
        String userName = TLStringUtils.maskArabic(chatMsg.user.toDisplayName());
        TLMessage message = new TLMessage();
        message.user = chatMsg.user;
        message.userName = userName;
        // Message type 1 is a room entry, shown as a type 10 line and in the entry banner. Every
        // other type becomes a talk line (type 4).
        if (chatMsg.type == 1) {
            message.type = 10;
            message.text = String.format(getString(R.string.chat_msg_come_in_3), userName);
            enterView.setData(chatMsg.user);
        } else {
            message.type = 4;
            message.text = TLStringUtils.maskArabic(String.format(getString(R.string.user_say), userName, chatMsg.text));
        }
        addMessage(message);
    }

    /**
     * A barrage of another user (onReduceMoney).
     */
    public void onReduceMoney(Object obj) {
        if (!(obj instanceof TLChatMsg)) {
            return;
        }
        TLChatMsg chatMsg = (TLChatMsg) obj;
        if (chatMsg.user.identifier.equals(userInfo.identifier)) {
            return;
        }
        userHelper.fillUserIdentify(chatMsg.user);
        // The barrage lane comes from the sender's position in chatUsers, found by
        // TLRoomUtil.findUserIndex.
        barrageHelper.showUserBarrage(TLRoomUtil.findUserIndex(chatUsers, chatMsg.user.identifier, 3),
                chatMsg.user.getAvatarUrl(), chatMsg.user.toDisplayName(), chatMsg.text, chatMsg.user);
    }

    public void onNtyMsg(Object obj) {
        if (!(obj instanceof ChatSendGiftResult)) {
            return;
        }
        ChatSendGiftResult result = (ChatSendGiftResult) obj;
        // The result's text, when present, becomes a system line, and the pushed balance then
        // replaces the local one.
        if (!TextUtils.isEmpty(result.msgText)) {
            addTextMessage(result.msgText);
        }
        synchronized (giftLock) {
            money = (long) result.mMoney;
        }
        refreshMoneyViews();
    }

    public void onShare(Object obj) {
        if (!(obj instanceof ChatShareNty)) {
            return;
        }
        ChatShareNty nty = (ChatShareNty) obj;
        synchronized (giftLock) {
            money = (long) nty.mMoney;
        }
        refreshMoneyViews();
        // The balance is updated in every case; the chat line appears only when the share earned
        // money or experience.
        if (nty.shareMoney == 0 && nty.shareExp == 0) {
            return;
        }
        // Falls back to the numeric sender id when no nickname came with the push.
        String name = TextUtils.isEmpty(nty.srcNick) ? nty.srcUin : TLStringUtils.maskArabic(nty.srcNick.trim());
        TLMessage message = new TLMessage();
        message.type = 5;
        message.userName = name;
        message.text = name + " " + String.format(getString(R.string.chat_msg_nty_with_bonus), String.valueOf(nty.shareMoney));
        addMessage(message);
    }

    public void onRoomBroadcast(Object obj) {
        if (!(obj instanceof ChatRoomBroadcast)) {
            return;
        }
        ChatRoomBroadcast broadcast = (ChatRoomBroadcast) obj;
        TLMessage message = new TLMessage();
        message.type = 1;
        message.text = broadcast.msgText;
        message.setColor(broadcast.color);
        message.setHide(broadcast.hide);
        addMessage(message);
    }

    /**
     * A gift sent in the room: a chat line, with the gift's full entry when the room list has it.
     */
    public void onUseGift(Object obj) {
        if (!(obj instanceof ChatReceiveGift)) {
            return;
        }
        ChatReceiveGift receiveGift = (ChatReceiveGift) obj;
        TLUserChat user = new TLUserChat();
        user.identifier = receiveGift.srcUin;
        user.name = TLStringUtils.maskArabic(receiveGift.srcNick.trim());
        user.customFace = receiveGift.customFace;
        user.level = receiveGift.level;
        userHelper.fillUserIdentify(user);
        Gift gift = new Gift();
        gift.giftId = receiveGift.giftid;
        gift.name = receiveGift.giftName;
        // The room list is searched with a probe gift carrying the pushed id and name. When no
        // entry matches, the pushed name is shown.
        int index = gifts.indexOf(gift);
        if (index >= 0) {
            gift = gifts.get(index);
        }
        TLMessage message = new TLMessage();
        message.type = 3;
        message.user = user;
        message.userName = user.toDisplayName();
        message.text = String.format(getString(R.string.chat_msg_send_gift), message.userName,
                String.valueOf(receiveGift.combo), TLStringUtils.maskArabic(gift.name));
        addMessage(message);
    }

    public void onSendTimeout(Object obj) {
        TLLogger.debug(TAG, "onSendTimeout() " + obj);
    }

    public void onForbidChat(Object obj) {
        if (!(obj instanceof ChatForbidNty)) {
            return;
        }
        ChatForbidNty nty = (ChatForbidNty) obj;
        // Every ban is recorded, including one on the signed-in user. Only bans on other users add
        // a chat line.
        shutUpTimes.put(nty.dstUin, System.currentTimeMillis());
        if (nty.dstUin.equals(userInfo.identifier)) {
            return;
        }
        TLMessage message = new TLMessage();
        message.type = 7;
        message.text = TLStringUtils.maskArabic(String.format(getString(R.string.shut_up_tip),
                "@" + nty.dstname, "@" + nty.name));
        addMessage(message);
    }

    @Subscribe
    public void onEvent(TLUserInfoShutUpEvent event) {
        // Posted again as a TLForbidEvent for other subscribers. Then a ban stamps the current
        // time and an unban deletes the entry.
        EventBus.getDefault().post(new TLForbidEvent(event.userInfo.identifier, event.shutUp));
        if (event.shutUp) {
            shutUpTimes.put(event.userInfo.identifier, System.currentTimeMillis());
        } else {
            shutUpTimes.remove(event.userInfo.identifier);
        }
    }

    /**
     * The room was renamed or its notice changed.
     */
    public void onRoomInfoChanged() {
        // Runs on prizeHandler. The title first shows the entity's current value, then
        // loadRoomDetail fetches the room and overwrites the title and notice.
        prizeHandler.post(new Runnable() {
            @Override
            public void run() {
                titleText.setText(liveEntity.liveTitle);
                loadRoomDetail();
            }
        });
    }

    public void onMgrLimitConfirm(Object obj) {
        TLLogger.debug(TAG, "onMgrLimitConfirm() " + obj);
    }

    /**
     * A fly-screen gift of another room.
     */
    public void onFloatingScreen(Object obj) {
        TLLogger.debug(TAG, "onFloatingScreen() " + obj);
    }

    public void onStarNotify(Object obj) {
        if (obj instanceof ChatStar) {
            ChatStar star = (ChatStar) obj;
            // The helper is enabled before the star's show time is scheduled; its end comes back
            // through onStarTimeout.
            starHelper.setEnabled(true);
            starHelper.scheduleStar(star.mShowTime);
            starLayout.setVisibility(View.VISIBLE);
        }
    }

    public void onSendStarNotifyMsg(Object obj) {
        if (obj instanceof ChatSendStar) {
            ChatSendStar star = (ChatSendStar) obj;
            TLMessage message = new TLMessage();
            message.type = 2;
            // Falls back to the numeric sender id when the nickname is empty.
            message.userName = TextUtils.isEmpty(star.mSrcNick) ? "" + star.mSrcID : star.mSrcNick;
            message.text = TLStringUtils.maskArabic(String.format(getString(R.string.chat_msg_send_star),
                    message.userName, Integer.valueOf(star.mSendNum)));
            addMessage(message);
        }
    }

    @Override
    public void onStarTimeout() {
        starLayout.setVisibility(View.GONE);
        starHelper.setEnabled(false);
    }

    /**
     * The host's mic was paused (1) or resumed (0).
     */
    public void onSuiboPause(int state) {
        // Only a pause adds a line; a resume (0) adds nothing.
        if (state == 1) {
            addTextMessage(getString(R.string.host_is_busy));
        }
    }

    // ------------------------------------------------------------------ login and money

    public void setLoginData(Object data) {
        if (data instanceof ChatLogin) {
            synchronized (giftLock) {
                // The login balance replaces the local one under giftLock, then the views are
                // refreshed.
                money = ((ChatLogin) data).money;
            }
            refreshMoneyViews();
        }
    }

    public void setActiveInfo(int rank, int pendingCount, String subtitle) {
        // The new rank is stored and the mic seats are rebound.
        selfRank = rank;
        refreshMicState();
    }

    public void setChatLogin(ChatLogin chatLogin) {
        // Only the first login starts the manager lookup; later logins just replace the stored
        // object.
        boolean first = this.chatLogin == null;
        this.chatLogin = chatLogin;
        if (first) {
            httpManager.requestRoomManage(liveEntity.getLiveUser().identifier, new TLHttpResponseHandler() {
                @Override
                public void handleResult(@NonNull String url, int code, JSONObject response) {
                    // The URL check confirms that the reply belongs to the manager request before
                    // it is parsed.
                    if (code == 0 && "/mapi/roomManage".equals(url)) {
                        handleRoomManage(TLMultChatPanelFragment.this, response);
                    }
                }
            });
        }
    }

    public void setGiftDelay(long seconds) {
        comboTimeoutSec = seconds;
    }

    public void setActiveModels(ArrayList<TLActiveModel> models) {
        activeModels.clear();
        activeModels.addAll(models);
    }

    public void updateMoney(ChatMoneyChange change) {
        TextView recvView = (TextView) rootView.findViewById(R.id.tv_rank);
        if (recvView != null && change.uin == liveEntity.uin) {
            // Applies only when the change is for the room's uin. totalRecv is divided by
            // TLMoneyUtil.tenThousandRate and truncated for display.
            recvView.setText(String.valueOf((long) (change.totalRecv / TLMoneyUtil.tenThousandRate)));
        }
    }

    /**
     * The user list of the room changed (onUserEvent).
     */
    public void changeUsers2(Object data, int type) {
        userHelper.handleListUpdate(data, type, userInfo);
    }

    /**
     * A manager was set or removed.
     */
    public void onManagerChanged(int type, String srcUin, String dstUin, int rank, int level) {
        userHelper.updateUserState(type, srcUin, dstUin, rank, level);
    }

    public void addLaud(String identifier, int count) {
        sendPrizeDelayed(identifier, count);
    }

    public void sendPrizeDelayed(String uin, int count) {
        // Queued on prizeHandler 50 ms later as MSG_PRIZE_WITH_VALUE, with the uin in obj and the
        // count in arg1.
        Message message = prizeHandler.obtainMessage(RoomPrizeHandler.MSG_PRIZE_WITH_VALUE);
        message.obj = uin;
        message.arg1 = count;
        prizeHandler.sendMessageDelayed(message, 50L);
    }

    @Override
    public void onPrizeWithValue(String uin, int count) {
        // Keeps the entity's praise total equal to the local count.
        praiseCount += count;
        liveEntity.livePraiseNum = praiseCount;
    }

    @Override
    public void onPrize(String url) {
    }

    @Override
    public void onLogMessage(String message) {
    }

    public void onReceiveProto(int type, Object data) {
        onRoomEvent(type, data);
    }

    // ------------------------------------------------------------------ red packets

    public void onSendRedPaper(Object obj) {
        if (!(obj instanceof ChatSBSendRed)) {
            return;
        }
        ChatSBSendRed sendRed = (ChatSBSendRed) obj;
        TLRedPacket packet = new TLRedPacket();
        packet.packetID = sendRed.packetID;
        packet.msgText = sendRed.msgText;
        TLUserChat user = new TLUserChat();
        user.identifier = "" + sendRed.identifier;
        user.name = sendRed.name.trim();
        user.customFace = sendRed.customFace;
        user.level = sendRed.level;
        packet.mLiveUser = user;
        // A packet already in the list is removed first, so a repeated push moves it to the front
        // instead of adding it twice.
        redPackets.remove(packet);
        redPackets.add(0, packet);
        refreshRedCount();
    }

    public void onGetRedPaper(Object obj) {
        if (!(obj instanceof ChatGetRedResult)) {
            return;
        }
        ChatGetRedResult result = (ChatGetRedResult) obj;
        // Only grabs made by the signed-in user count. The packet leaves the list, and a line
        // reports the grabber's name and the prize divided by tenThousandRate, with trailing zeros
        // trimmed.
        if (result.dstUin != userInfo.numUin()) {
            return;
        }
        TLRedPacket packet = new TLRedPacket();
        packet.packetID = result.packetID;
        redPackets.remove(packet);
        refreshRedCount();
        addTextMessage(String.format(getString(R.string.chat_red_opened), TLStringUtils.maskArabic(result.srcName.trim()),
                TLStringUtils.formatDecimalTrimmed(String.valueOf((double) result.prize / TLMoneyUtil.tenThousandRate))));
    }

    public void onRedPaperOver(Object obj) {
        if (obj instanceof Integer) {
            TLRedPacket packet = new TLRedPacket();
            packet.packetID = (Integer) obj;
            // While the red packet popup is showing, an over notice leaves the list and the badge
            // unchanged.
            if (redPopWindow == null || !redPopWindow.isShowing()) {
                redPackets.remove(packet);
                refreshRedCount();
            }
        }
    }

    private void refreshRedCount() {
        // The badge shows the count whenever packets are waiting. At zero the badge is reset to 0,
        // and both the badge and the entry are hidden.
        if (redPackets.size() > 0) {
            redNumText.setVisibility(View.VISIBLE);
            redNumText.setText("" + redPackets.size());
            getRedLayout.setVisibility(View.VISIBLE);
        } else {
            redNumText.setText("0");
            redNumText.setVisibility(View.GONE);
            getRedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the newest red packet.
     */
    private void openRedPacket() {
        if (redPackets.isEmpty()) {
            return;
        }
        // Index 0 is the newest packet, since onSendRedPaper inserts at the front.
        final TLRedPacket packet = redPackets.get(0);
        redPopWindow = new RedPopWindow(activity, packet, liveEntity.liveRoomId);
        redPopWindow.setMultiStream(true);
        redPopWindow.setResultListener(new RedPopWindow.OnGetRedResultListener() {
            @Override
            public void onDismissed(boolean requesting) {
                // Only a popup closed while its request was still running refreshes the count.
                if (requesting) {
                    resumeRedPacket(TLMultChatPanelFragment.this);
                }
            }

            @Override
            public void onRedGot(TLRedPacket got) {
                // A grabbed packet leaves the list and the badge is updated.
                redPackets.remove(got);
                refreshRedCount();
            }

            @Override
            public void onNotInRoom(boolean requesting) {
            }

            @Override
            public void onShareClicked() {
                onRedPacketShared(TLMultChatPanelFragment.this);
            }
        });
        // The packet is bound and the popup set to its unopened state before it is shown.
        redPopWindow.bindPacket(packet, liveEntity.liveId);
        redPopWindow.showUnopenedState();
        redPopWindow.show();
    }

    /**
     * A packet whose grab was still running when its popup closed is offered again.
     */
    static void resumeRedPacket(TLMultChatPanelFragment fragment) {
        fragment.refreshRedCount();
    }

    private void share() {
        // Created once and reused. The share source is reset to empty on every share.
        if (shareHelper == null) {
            shareHelper = new TLChatShareHelper(activity, 0, liveEntity);
            shareHelper.setMultStream(true);
        }
        shareHelper.setShareFrom("");
        shareHelper.show(false);
    }

    static void onRedPacketShared(TLMultChatPanelFragment fragment) {
        fragment.share();
    }

    // ------------------------------------------------------------------ task songs

    public void onTaskGift(Object obj) {
        taskGiftHelper.onTaskGift(obj);
    }

    public void onTaskGiftUpdate(Object obj) {
        onDataUpdate(obj);
    }

    public void onTaskScore(Object obj) {
        TLLogger.debug(TAG, "onTaskScore() " + obj);
    }

    public void onOwnerTaskNum(Object obj) {
        if (obj instanceof Integer) {
            taskGiftHelper.setAnchorTaskCount((Integer) obj);
        }
    }

    public void onOwnerStopLookMp4(Object obj) {
        // The clip is stopped only when the id pushed as an Integer matches the task gift
        // currently playing.
        if (obj instanceof Integer && imitationView.getTaskGift() != null
                && imitationView.getTaskGift().getId() == (Integer) obj) {
            imitationView.stopPlayer();
        }
    }

    /**
     * Plays a task song: the song is fetched, then decoded to the audio helper while the lyric
     * and the imitation clip start with it.
     */
    protected void playTaskGift(final TLTaskGift taskGift, final boolean userAdd, final boolean endById, boolean preview) {
        if (taskGift == null) {
            return;
        }
        // A preview only downloads the song into the cache. If the imitation view is still on a
        // mission when the download succeeds, the song is played again as a real, non-preview run
        // with the gift's own userAdd.
        if (preview) {
            DownLoadUtil.getInstance().downloadToCache("Song", taskGift.getId() + ".mp3", taskGift.getSongUrl(), new DownLoadUtil.DownLoadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String path) {
                    if (imitationView.isOnMission()) {
                        playTaskGift(taskGift, taskGift.isUserAdd(), false, false);
                    }
                }

                @Override
                public void onError(String error) {
                }
            });
            return;
        }
        // The decoder answers either with a path, in onDownloadFail, that starts the lyric, the
        // clip and the audio, or with decoded chunks in onEntity that are fed to audioHelper.
        decodeHelper.decode(taskGift, new TLDecodeHelper.Callback() {
            @Override
            public void onError(int errorCode, String message) {
                TLLogger.debug(TAG, "onFailed: " + message);
            }

            @Override
            public void onDownloadFail(TLTaskGift gift, String path) {
                lyricView.setVisibility(View.VISIBLE);
                lyricView.setLyric(com.weldabex.lyric.LyricUtils.parse(gift.getLyric()));
                // Lyrics are hidden when the gift's flag is 2.
                lyricView.setLyricVisialbe(gift.getFlag() != 2);
                lyricView.setTimeLength(gift.getTimeLength());
                lyricView.start();
                // Any running clip is stopped before the new one plays.
                imitationView.stopPlayer();
                imitationView.playVideo(path, true);
                audioHelper.play(gift, userAdd, endById, true);
            }

            @Override
            public void onEntity(TLMP3DecodeEntity entity) {
                playDecodedEntity(TLMultChatPanelFragment.this, entity);
            }
        });
    }

    static void playDecodedEntity(TLMultChatPanelFragment fragment, TLMP3DecodeEntity entity) {
        // Decoded data is dropped when audioHelper is not set.
        if (fragment.audioHelper != null) {
            fragment.audioHelper.feedData(entity);
        }
    }

    @Override
    public void onCompletion(final TLTaskGift gift, final boolean playing, final boolean userAdd, final boolean endById) {
        // Moved to the UI thread because it changes views and starts a request.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a play that completed in multi mode ends the task. Otherwise nothing
                // changes, not even the helper's playing flag.
                if (!isMultiMode() || !playing) {
                    return;
                }
                taskGiftHelper.setTaskPlaying(false);
                if (gift == null) {
                    return;
                }
                httpManager.endAnchorTask(gift.getId(), liveEntity.liveId, liveEntity.liveRoomId,
                        liveEntity.liveRoomServerId, userAdd ? 2 : 1, new TLHttpDefaultResponseHandler() {
                            @Override
                            protected void onDataSuccess(@NonNull String path, JSONObject response) {
                                TLLogger.debug(TAG, "task " + gift.getId() + " ended");
                            }

                            @Override
                            protected void onError2(String path, int code, JSONObject response) {
                                super.onError2(path, code, response);
                                // The error toast appears only while the fragment is still
                                // attached.
                                if (isAdded() && !isDetached()) {
                                    showToastWithResId(activity, response, R.string.task_end_error);
                                }
                            }
                        });
                // The lyric and the clip are stopped whatever the end request's result.
                lyricView.stop();
                lyricView.setVisibility(View.GONE);
                imitationView.stopPlayer();
                imitationView.setbOnMission(false);
            }
        });
    }

    @Override
    public void onRestart(TLTaskGift gift, boolean flagJ, boolean hostModel, boolean eqCheck) {
    }

    @Override
    public void onStopped() {
        // Stopping playback also stops the decoder, so no more chunks are fed in.
        decodeHelper.stopDecoder();
    }

    @Override
    public void onStarted(TLTaskGift gift) {
        lyricView.start();
    }

    @Override
    public void onResumed(long time) {
        // The lyric jumps to the resumed position.
        lyricView.seekTo(time);
    }

    // ------------------------------------------------------------------ users

    void showUserInfoWindow(TLUserChat user) {
        if (user == null) {
            return;
        }
        // userHelper turns the chat entry into full user info before the card opens.
        showUserInfo(userHelper.toUserInfo(user));
    }

    /**
     * The card of a user on a mic seat.
     */
    protected void showUserInfoWindow3(TLUserChat user) {
        showUserInfoWindow(user);
    }

    private void showUserInfo(TLUserInfo info) {
        // The card is created once and later reused through setUser. onShowFailed drops it, so the
        // next call builds a new one.
        if (userInfoWindow == null) {
            userInfoWindow = new TLMultChatUserInfoWindow(activity, info, liveEntity.getLiveUser().identifier,
                    liveEntity.liveId, true, true);
        } else {
            userInfoWindow.setUser(info, liveEntity.getLiveUser().identifier);
        }
        // The rank is passed on each show, so the card gets the current rank even when it is
        // reused.
        userInfoWindow.setSelfRank(selfRank);
        userInfoWindow.setListener(new TLMultChatUserInfoWindow.UserInfoListener() {
            @Override
            public void onSendMessage(TLUserInfo user) {
                TLUserChat chat = new TLUserChat();
                chat.identifier = user.identifier;
                chat.name = user.name;
                chat.customFace = user.customFace;
                chatHelper.showForUser(chat);
            }

            @Override
            public void onGift(TLUserInfo user) {
                // The gift target is built from the user's uin, name and avatar, and preselected
                // before the panel opens.
                MicUserData target = new MicUserData();
                target.setUin(user.numUin());
                target.setNick(user.getName());
                target.setAvatarUrl(user.getAvatarUrl());
                giftLayout.selectUser(target);
                showGiftPanel();
            }

            @Override
            public void onManage(TLUserInfo user) {
                if (manageWindow == null) {
                    // Requires the host activity to be a TLMultStreamActivity, for its retry
                    // count.
                    manageWindow = new TLManageWindow(activity, liveEntity.getLiveUser().identifier,
                            ((TLMultStreamActivity) activity).getMaxRetryCount(), true);
                }
                Long time = shutUpTimes.get(user.identifier);
                // True when no ban is recorded or the last one is at least 86400000 ms (24 h) old.
                // A ban made 2 h ago gives false.
                manageWindow.setUserInfo(user, time == null || System.currentTimeMillis() - time >= 86400000L);
                manageWindow.show2();
            }

            @Override
            public void onShowFailed() {
                userInfoWindow = null;
            }

            @Override
            public void onDismiss(TLUserInfo user) {
            }
        });
        userInfoWindow.show();
    }

    @Override
    public void onUserAdded(@NonNull TLUserChat user) {
        headAdapter.notifyDataSetChanged();
    }

    @Override
    public void onManagerChanged(int toManager, String adminId, String targetId, int adminLevel) {
        // Only a change that targets the signed-in user rebinds the seats.
        if (targetId.equals(userInfo.identifier)) {
            refreshMicState();
        }
    }

    @Override
    public void onIdentifierUpdated(String userId, int rank) {
    }

    @Override
    public void onUserStateChanged(int kickReason, String operatorId, String targetId, int result) {
    }

    @Override
    public void onItemRemoved(int index) {
        headAdapter.notifyItemRemoved(index);
    }

    @Override
    public void showMessage(TLMessage msg) {
        addMessage(msg);
    }

    @Override
    public void onTotalChanged(int total) {
        TextView count = (TextView) rootView.findViewById(R.id.tv_users_num);
        if (count != null) {
            count.setText(String.format(getString(R.string.live_audiences), String.valueOf(total)));
        }
    }

    @Override
    public void onItemChanged(int index) {
        // A negative index means the whole list changed.
        if (index < 0) {
            headAdapter.notifyDataSetChanged();
        } else {
            headAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onVirtualCountChanged(int count) {
    }

    @Override
    public void onListSizeChanged(int size) {
        headAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRankChanged(String id, int rank) {
    }

    @Override
    public void onSelfRankChanged(int rank) {
        selfRank = rank;
    }

    @Override
    public void onPositionUpdated(int offset) {
    }

    @Override
    public void onUserClicked(TLUserChat user) {
        showUserInfoWindow(user);
    }

    @Override
    public void onDetailClicked(String url) {
        if (!TextUtils.isEmpty(url)) {
            activity.startActivity(com.weldabex.web.TLWebViewActivity.createIntent(activity, url));
        }
    }

    @Override
    public void onNoticeClicked() {
    }

    @Override
    public void onPrivateChatClosed() {
        setChatPanelVisible(true);
    }

    // ------------------------------------------------------------------ barrage

    @Override
    public void onBarrageEnd(int track, View view) {
        // A finished barrage view is removed from the fly layer.
        flyLayout.removeView(view);
    }

    @Override
    public void onBarrageWait(int track, BarrageView view, long wait) {
        // A waiting barrage goes back to the helper together with the fly layer and its delay.
        barrageHelper.postBarrage(flyLayout, view, wait);
    }

    @Override
    public void onBarrageStart(int track, View view) {
    }

    @Override
    public void onMessage2(TLMessage message) {
        addMessage(message);
    }

    // ------------------------------------------------------------------ gifts

    @Override
    public void onRecharge() {
        showAddWealthWindow();
    }

    @Override
    public void onClose() {
        hideGiftPanel();
    }

    @Override
    public void onUserInfo(int uin) {
        // Finds the seat user in chatUsers by uin. When none matches, no card opens.
        for (TLUserChat user : chatUsers) {
            if (user.numUin() == uin) {
                showUserInfoWindow(user);
                return;
            }
        }
    }

    /**
     * Gifts go to the chosen user through the host activity's chat connection; the balance is
     * checked first.
     */
    @Override
    public void onSendGift(Gift gift, String uin, int count) {
        if (gift == null) {
            return;
        }
        // The price is widened to long before multiplying. A price of 50 times 10 needs 500, and
        // with a balance of 499 the recharge window opens and nothing is sent.
        if (money < (long) gift.price * count) {
            needRecharge = true;
            showAddWealthWindow();
            return;
        }
        // The local balance is not reduced here; onNtyMsg later writes the balance that comes back
        // with the send result.
        TLMultStreamActivity.getStreamServerHelper().sendMessage(count, uin, gift.giftId);
    }

    @Override
    public void onExtra() {
    }

    protected void showAddWealthWindow() {
        // Created once. onShowFailed drops it so that the next call builds a new one.
        if (addWealthWindow == null) {
            addWealthWindow = new ChatAddWealthWindow(activity, userInfo, String.valueOf(money), liveEntity.liveId);
            addWealthWindow.setOnItemBuyListener(new ChatAddWealthWindow.OnItemBuyListener() {
                @Override
                public void onShowFailed() {
                    addWealthWindow = null;
                }

                @Override
                public void onClosed() {
                    if (callback != null) {
                        callback.onWealthWindowChanged(true);
                    }
                }

                @Override
                public void onRefresh() {
                    if (callback != null) {
                        callback.onWealthWindowChanged(false);
                    }
                }

                @Override
                public void onMoneyChanged(String value) {
                    if (TextUtils.isEmpty(value)) {
                        return;
                    }
                    // The window reports money as text, which is parsed as a float and truncated,
                    // so "120.5" becomes 120.
                    money = (long) Float.parseFloat(value);
                    refreshMoneyViews();
                }
            });
        }
        // The balance text is refreshed before every show, whether the window is new or reused.
        addWealthWindow.setData3(String.valueOf(money));
        addWealthWindow.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until initViews, which does not run when the page finishes early.
        if (imitationView != null) {
            imitationView.resumePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imitationView != null) {
            imitationView.pausePlayer();
        }
    }

    @Override
    public void onDestroyView() {
        // Pending replies are cancelled before the views go away, because their handlers update
        // views.
        httpManager.cancelAll();
        dismissDialogs();
        // The check covers the early-finish path, on which register was never called.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer stays null when onActivityCreated returned early.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (prizeHandler != null) {
            // Passing null removes every queued message and runnable, including the timer
            // hand-offs and delayed prizes.
            prizeHandler.removeCallbacksAndMessages(null);
        }
        if (audioHelper != null) {
            audioHelper.stop();
        }
        if (imitationView != null) {
            imitationView.destroyPlayer();
        }
        if (starHelper != null) {
            starHelper.onRelease();
        }
        if (chatHelper != null) {
            chatHelper.onRelease();
        }
        if (barrageHelper != null) {
            barrageHelper.onRelease();
        }
        if (taskGiftHelper != null) {
            taskGiftHelper.onRelease();
        }
        if (userHelper != null) {
            userHelper.onRelease();
        }
    }

    /**
     * The chat input of the party room.
     */
    private class ChatListener implements ChatView.OnChatEventListener {
        @Override
        public void onViewTypeChanged(int viewType) {
            // Leaving input mode brings back the buttons and the chat list, then lets the subclass
            // close the input.
            if (viewType != ChatView.VIEW_TYPE_INPUT) {
                setChatPanelVisible(true);
                hideChatPanel();
            }
        }

        @Override
        public void onSendMessage2(String text) {
            // The chat message is built only to supply the user for the local line; the text
            // itself goes out on the bus as a TLMsgEvent.
            TLChatMsg chatMsg = TLChatMsg.chatMsgWithContent(text, 0, userInfo, 0);
            EventBus.getDefault().post(new weldabex.com.quokka.module.stream.event.TLMsgEvent(1, text));
            TLMessage message = new TLMessage();
            message.type = 4;
            message.user = chatMsg.user;
            message.userName = userInfo.toDisplayName();
            message.text = TLStringUtils.maskArabic(String.format(getString(R.string.user_say), message.userName, text));
            // The signed-in user's line is added here, since addUserMessage skips that user's
            // messages.
            addMessage(message);
        }

        @Override
        public void onBarrageMessage(String text) {
            // A barrage is only posted on the bus; no local line is added.
            EventBus.getDefault().post(new weldabex.com.quokka.module.stream.event.TLBarrageEvent(text));
        }

        @Override
        public void onPlaybackMessage(String text) {
        }

        @Override
        public void onInputShown() {
        }
    }
}

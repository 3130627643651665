/*
 * Builds the chat overlay that sits on top of a live stream: chat lines, audience heads, gift
 * combos and big gift animations, red packets, barrages, task gift playback with lyrics, and
 * rotating system messages. Input arrives three ways: public methods that take a raw Object and
 * cast it to a chat model, EventBus subscribers, and helper callbacks that this class implements.
 * The hosting TLStreamActivity receives output through Callback. Most handlers change the shared
 * lists (messages, users, gifts, redPackets) and then ask the adapters to redraw. The lifecycle
 * order matters: onAttach requires a Callback activity, and onActivityCreated loads the room
 * entity in initGifts, builds the helpers, binds the views and requests data, and only then
 * registers on the EventBus; onDestroyView and onDestroy undo these steps. Subclasses supply the
 * side icon, the chat input, extra bottom-bar animators and chat dispatch.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.Base64;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLTimeUtil;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.tool.TLListMessageDaoTool;
import com.weldabex.lyric.LyricUtils;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.web.TLWebViewActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;


import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLAlwaysMarqueeTextView;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLMessageSpaceDecoration;
import weldabex.com.quokka.common.TLRecycleViewSpaceDecoration;
import weldabex.com.quokka.common.event.TLChatFlyEvent;
import weldabex.com.quokka.common.event.TLLiveSyncEvent;
import weldabex.com.quokka.common.event.im.event.TLGetMoreMsgEvent;
import weldabex.com.quokka.common.event.im.event.TLMoneyEvent;
import weldabex.com.quokka.common.event.im.event.TLNotifyMsgStateEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMMsgEvent;
import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.job.zan.TLliveGiveZanJob;
import weldabex.com.quokka.common.model.FlyScreenConfig;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.model.TLGiftEffect;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLRedPacket;
import weldabex.com.quokka.common.model.TLRoleNode;
import weldabex.com.quokka.common.model.TLTaskGift;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.chat.ChatFly;
import weldabex.com.quokka.common.model.chat.ChatForbidNty;
import weldabex.com.quokka.common.model.chat.ChatGetRedResult;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.model.chat.ChatMoneyChange;
import weldabex.com.quokka.common.model.chat.ChatReceiveGift;
import weldabex.com.quokka.common.model.chat.ChatReplaceConfirm;
import weldabex.com.quokka.common.model.chat.ChatRoomBroadcast;
import weldabex.com.quokka.common.model.chat.ChatSBSendRed;
import weldabex.com.quokka.common.model.chat.ChatScore;
import weldabex.com.quokka.common.model.chat.ChatSendGiftResult;
import weldabex.com.quokka.common.model.chat.ChatSendStar;
import weldabex.com.quokka.common.model.chat.ChatShareNty;
import weldabex.com.quokka.common.model.chat.ChatStar;
import weldabex.com.quokka.common.model.chat.ChatTaskGift;
import weldabex.com.quokka.common.util.DownLoadUtil;
import weldabex.com.quokka.common.util.RecycleViewUtil;
import weldabex.com.quokka.common.util.StatisticUtils;
import weldabex.com.quokka.common.util.TLGiftEffectUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLOpenThirdAppUtils;
import weldabex.com.quokka.common.util.TLRoleUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMUpdateUnReadEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.BoundTextView;
import weldabex.com.quokka.common.widgets.TLAutoBottomRecycleView;
import weldabex.com.quokka.common.widgets.TLChatImitationView;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLLyricView;
import weldabex.com.quokka.common.widgets.TLScrollSpeedLinearLayoutManger;
import weldabex.com.quokka.module.rank.TLCharmActivity;
import weldabex.com.quokka.module.rank.TLContributeActivity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.stream.TLGiftEffectEvent;
import weldabex.com.quokka.module.stream.TLRoomTitleView;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLStreamActivity;
import weldabex.com.quokka.module.stream.TLSystemMsgUtil;
import weldabex.com.quokka.module.stream.TLUsersHeadAdapter;
import weldabex.com.quokka.module.stream.barrage.BarrageView;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoShutUpEvent;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLBarrageHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatAudioHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatFlyHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatSendGiftStatisticHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatShareHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatTaskGiftHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatUserHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLPrivateChatHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLStarHelper;
import weldabex.com.quokka.module.stream.event.TLBarrageEvent;
import weldabex.com.quokka.module.stream.event.TLChatUserPacketEvent;
import weldabex.com.quokka.module.stream.event.TLEffectEvent;
import weldabex.com.quokka.module.stream.event.TLForbidEvent;
import weldabex.com.quokka.module.stream.event.TLMsgEvent;
import weldabex.com.quokka.module.stream.event.TLRoomNumEvent;
import weldabex.com.quokka.module.stream.event.TLShowInfoEvent;
import weldabex.com.quokka.module.stream.live.player.TLDecodeHelper;
import weldabex.com.quokka.module.stream.live.player.TLMP3DecodeEntity;
import weldabex.com.quokka.module.stream.show.audio.TLAudioMixUtil;
import weldabex.com.quokka.module.stream.util.ButtonUtils;
import weldabex.com.quokka.module.stream.util.GiftRewardUtil;
import weldabex.com.quokka.module.stream.widget.ActiveMoreView;
import weldabex.com.quokka.module.stream.widget.ChatAddWealthWindow;
import weldabex.com.quokka.module.stream.widget.ChatSendRedDialog;
import weldabex.com.quokka.module.stream.widget.ChatView;
import weldabex.com.quokka.module.stream.widget.FavorLayout;
import weldabex.com.quokka.module.stream.widget.GiftLayout;
import weldabex.com.quokka.module.stream.widget.RedPopWindow;
import weldabex.com.quokka.module.stream.widget.TLChatEnterView;
import weldabex.com.quokka.module.stream.widget.TLChatUserInfoWindow;
import weldabex.com.quokka.module.stream.widget.TLRankView;
import weldabex.com.quokka.module.taskgift.EvaluationDialog;

/**
 * Implements every helper's callback interface, so each helper created in initHelpers reports back
 * to this one object. A concrete subclass must implement the abstract view hooks declared near the
 * end of the class.
 */
public abstract class TLChatPanelFragment extends Fragment implements View.OnClickListener,
        TLChatImitationView.ImitationCallback, TLLyricView.LyricCallback, TLUsersHeadAdapter.UserHeadItemClickListener,
        IChatLoginListener, RoomPrizeHandler.Callback, TLChatMessageAdapter.UserMessageClickListener,
        TLBarrageHelper.BarrageCallback, TLChatAudioHelper.OnCompletionListener,
        TLChatTaskGiftHelper.TaskListener, TLChatUserHelper.UserCallback,
        TLPrivateChatHelper.OnPrivateChatCallback, TLStarHelper.StarCallback, ActiveMoreView.ActiveClickCallback,
        ChatSendRedDialog.SendRedCallback, GiftLayout.GiftListener {
    /**
     * Converts comboTimeoutSec to milliseconds when showGiftCombo decides whether a running combo
     * has expired.
     */
    private static final long ONE_SECOND_MILLIS = 1000L;
    /**
     * Gift ids that get a fly-screen banner. isFlyGift uses this list unless
     * TLGlobalDefineProxy.isSpecialVersion() is true, in which case it uses GIFT_IDS_ALT.
     */
    private static final int[] GIFT_IDS_DEFAULT;
    private static final int[] GIFT_IDS_ALT;

    static {
        GIFT_IDS_DEFAULT = new int[] { 20003385, 20003382, 20003303, 20003365 };
        GIFT_IDS_ALT = new int[] { 20006022 };
    }

    /**
     * Created in initGifts only when a live entity exists. It carries delayed praise messages, the
     * log text sent by requestEffectiveDuration, and the message list's scroll-to-bottom task.
     */
    protected RoomPrizeHandler prizeHandler;
    /**
     * The host's activity badge type and id. setRankInfo sets them only in live mode and
     * onUserRemoved sets the id. The avatar click copies them onto hostInfo, and updateHeadFrame
     * reads the id.
     */
    protected int hostActiveType;
    protected String hostActiveIdentify;
    protected int extraValue;
    protected ImageView chatIcon;
    protected FrameLayout giftRedLayoutRef;
    protected TLChatUserHelper userHelper;
    protected TLStarHelper starHelper;
    protected TLPrivateChatHelper privateChatHelper;
    /**
     * Read from the "gift_task_open" config value. Only the value 1 keeps the task entry visible
     * and includes it in the bottom-bar show and hide animations.
     */
    protected int giftTaskOpen;
    /**
     * False until the chat login succeeds. While it is false, the chat button asks Callback to
     * connect instead of opening the input.
     */
    protected boolean chatConnected;
    protected Callback callback;
    /**
     * Round-robin cursor into systemMsgs. pollSystemMessages resumes its scan here on each timer
     * tick. extraMsgIndex plays the same role for extraSystemMsgs.
     */
    protected int prizeIndex;
    protected int extraMsgIndex;
    private FavorLayout favorLayout;
    private TextView audienceCountView;
    private ImageView signalView;
    private TextView timeView;
    private ImageView getRedBagView;
    protected Activity activity;
    private TextView userIdView;
    /**
     * This viewer's own rank and activity badge. setRankInfo and onSelfRankChanged update them,
     * and onSendMessage2 stamps them onto each chat line the viewer sends.
     */
    private int rank;
    private int activeType;
    private String activeIdentify;
    private TLAlwaysMarqueeTextView taskStatusView;
    private ImageView shareIcon;
    private TextView taskNumView;
    private TextView charmView;
    private TLChatSendGiftStatisticHelper sendGiftStatHelper;
    private TLChatFlyHelper flyHelper;
    TLChatImitationView imitationView;
    TLChatTaskGiftHelper taskGiftHelper;
    TLChatAudioHelper audioHelper;
    TLChatShareHelper shareHelper;
    private TLBarrageHelper barrageHelper;
    private TLDecodeHelper decodeHelper;
    private ChatLogin chatLogin;
    private ImageView sideIcon;
    GiftLayout giftLayout;
    /**
     * Set to true only when the show animation ends and to false when the hide animation ends, so
     * during the 300 ms slide it still holds the old value.
     */
    boolean giftPanelShown;
    TextView redNumView;
    private RelativeLayout flyLayout;
    private RedPopWindow redPopWindow;
    private ChatSendRedDialog sendRedDialog;
    private TextView sendTimesView;
    TLLyricView lyricView;
    private TextView rankView;
    private LinearLayout giftTopLayout;
    private LinearLayout giftMiddleLayout;
    private LinearLayout giftBottomLayout;
    private TLChatMessageAdapter messageAdapter;
    private BoundTextView comboTopView;
    private BoundTextView comboMiddleView;
    private BoundTextView comboBottomView;
    private FrameLayout barrageBellowLayout;
    private FrameLayout barrageCenterLayout;
    private FrameLayout barrageTopLayout;
    private View privateRedDot;
    private ImageView privateChatIcon;
    private RelativeLayout privateChatLayout;
    private ActiveMoreView activeMoreView;
    protected View rootView;
    /**
     * Gates requestLiveStatus. See that method for how a true request re-enables one later
     * refresh.
     */
    volatile boolean sunshineRequested;
    private TLCommonDialog notEnoughDialog;
    View countdownView;
    private ImageView giftIcon;
    private CircleProgressbar countdownProgress;
    private TextView countdownNumView;
    private TextView giftPriceView;
    private TLRankView rankPopup;
    /**
     * Set when a purchase fails for lack of money or the add-wealth window opens. onResume then
     * re-queries the balance after 3 s, and requestUserMoney reopens the window once and clears
     * the flag.
     */
    boolean needRecharge;
    /**
     * Time of the last applied audience count. onEventMainThread(TLRoomNumEvent) applies at most
     * one count per second.
     */
    private long lastAudienceTime;
    private EvaluationDialog evaluationDialog;
    TLChatUserInfoWindow userInfoWindow;
    TLManageWindow manageWindow;
    ChatAddWealthWindow addWealthWindow;
    /**
     * Number of pinned top positions reported by onPinnedChanged. User indexes at or beyond it do
     * not count as ranked in indexOfUser or in TLRoomUtil.findUserIndex calls.
     */
    private int rankLimit;
    /**
     * The room count minus one (the host is excluded). It sizes the send-red-packet dialog.
     */
    private long audienceCount;
    protected RelativeLayout rootLayout;
    protected ChatView chatView;
    protected RelativeLayout headLayout;
    protected TextView userNameView;
    protected RelativeLayout hostLayout;
    protected ImageView sendRedIcon;
    protected FrameLayout giftRedLayout;
    protected ImageView shoppingIcon;
    protected TLChatEnterView enterView;
    protected RelativeLayout starLayout;
    protected TLAutoBottomRecycleView messageRecyclerView;
    protected TLUsersHeadAdapter headAdapter;
    protected TLLiveEntity liveEntity;
    protected TLUserBase liveUser;
    protected TLUserInfo liveUserInfo;
    protected int viewType;
    protected String shoppingUrl;
    protected String shoppingCode;
    protected TLHeadView headView;
    protected ImageView headCoverView;
    protected long liveId;
    private final String tag = "TLChatPanelFragment";
    /**
     * Upper bound on the chat list. addMessage drops the oldest lines once the list grows past it.
     */
    private int maxMessages = TLConst.LIVE.MAX_MESSAGE_COUNT;
    protected ArrayList<TLRedPacket> redPackets = new ArrayList<>();
    /**
     * Backing list that messageAdapter reads directly. Every insert goes through addMessage, and
     * the handlers then redraw the list, either through scrollMessagesToBottom or, for system
     * lines, through a post on the RecyclerView.
     */
    ArrayList<TLMessage> messages = new ArrayList<>();
    /**
     * Remembers one TLGiftCombo per match under TLGiftCombo equality, so repeated sends keep a
     * running combo count across calls to showGiftCombo.
     */
    private Vector<TLGiftCombo> giftCombos = new Vector<>();
    /**
     * Ordered audience list shared with headAdapter and userHelper. A user's position in it is the
     * rank that findUserIndex and indexOfUser return.
     */
    protected Vector<TLUserChat> users = new Vector<>();
    /**
     * Full gift objects used to resolve gifts by equality from incoming notifications. It is
     * filled from gift list responses or the shared cache only in live mode; otherwise it stays
     * empty, and received gifts go through loadGiftEffects.
     */
    Vector<Gift> gifts = new Vector<>();
    private Vector<TLUserInfo> userInfos = new Vector<>();
    private Vector<TLActiveModel> activeModels = new Vector<>();
    /**
     * Host profile built in initGifts from the live user. It is passed to the avatar info window
     * and the charm rank screen, and resetRoomState updates it.
     */
    protected TLUserInfo hostInfo = new TLUserInfo();
    int praiseCount = 0;
    /**
     * When it is 0, tapping the background hides the chat input but does not bring the bottom
     * panel back.
     */
    protected int streamMode = 1;
    protected TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    private Timer refreshTimer = null;
    private TimerTask refreshTask = null;
    /**
     * Seconds after which a combo restarts from the new count. It defaults to 30 and is replaced
     * by the activity's keep-alive seconds in initGifts or by setComboTimeout.
     */
    private long comboTimeoutSec = 30L;
    /**
     * Regular and extra system messages. Both are loaded from TLSystemMsgUtil at start and
     * replaced by updateSystemMessages, which keeps each message's play state.
     */
    private volatile ArrayList<TLSystemMsg> systemMsgs = new ArrayList<>();
    private volatile ArrayList<TLSystemMsg> extraSystemMsgs = new ArrayList<>();
    /**
     * Light balance for type-2 gifts. requestEffectiveDuration sets it from the server, and
     * sendGiftRequest lowers it locally by light times count as soon as a gift is sent.
     */
    long sunshineBalance = 0L;
    /**
     * Main-thread handler used by both timers. onDestroy sets it to null, so a timer tick that
     * fires late finds null and posts nothing.
     */
    Handler handler = new Handler();
    private boolean countdownActive = false;
    /**
     * Current coin balance, written under moneyLock. A value of -1.0 stops openGiftPanel from
     * opening the panel.
     */
    protected volatile double money = 0.0;
    volatile double displayMoney = 0.0;
    /**
     * Guards money while it is compared or replaced, so buyGift's check-then-send sequence sees
     * one consistent balance.
     */
    final Object moneyLock = new Object();
    /**
     * Maps a user identifier to the time, in ms, when that user was muted. The info and manage
     * windows offer muting again only after 86400000 ms (24 h) have passed.
     */
    HashMap<String, Long> forbidTimes = new HashMap<>();
    /**
     * True while new lines should scroll the list to its end. RecyclerScrollListener clears it
     * when the user drags away from the bottom.
     */
    boolean autoScroll = true;
    RecyclerScrollListener scrollListener = new RecyclerScrollListener();
    /**
     * Started in initGifts with a 1 ms delay and a 1000 ms period. TimerTask runs on the timer's
     * own thread, so each tick only posts pollSystemMessages to the main handler.
     */
    Timer timer = new Timer();
    TimerTask timerTask = new TimerTask() {
        @Override public void run() {
            // Reads the field once, because onDestroy can set handler to null between a null check
            // and the post.
            Handler mainHandler = handler;
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override public void run() {
                        pollSystemMessages();
                    }
                });
            }
        }
    };

    public TLChatPanelFragment() {
    }

    /**
     * Brings the red packet controls back after a packet change, but not while the fragment is
     * detached, the chat view is in view type 2, or the gift panel is visible. setRedBagVisibility
     * still hides the pick-up button when no packets are left.
     */
    private void updateRedBagButton() {
        if (!isAdded()) {
            return;
        }
        if (chatView.getViewType() == 2) {
            return;
        }
        if (giftLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        setRedBagVisibility(View.VISIBLE);
    }

    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tlchat_panel, container, false);
        return rootView;
    }

    /**
     * The order matters: initGifts loads liveEntity first, the activity is closed if the entity is
     * null, then helpers, views and data are set up, and the EventBus registration comes last so
     * that no event reaches views that do not exist yet.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        initGifts();
        // Without a room entity, almost every view setup step would dereference null, so the
        // activity is closed and setup stops here.
        if (liveEntity == null) {
            activity.finish();
            return;
        }
        initHelpers();
        setupViews();
        initData();
        EventBus.getDefault().register(this);
    }

    /**
     * Stops short-lived playback while the page is hidden: pending barrages, task audio, the
     * imitation player and the lyric position. It also tells the private chat helper its window is
     * gone.
     */
    @Override public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("TLChatPanelFragment");
        barrageHelper.cancelPending();
        audioHelper.pause();
        imitationView.pausePlayer();
        lyricView.reset();
        privateChatHelper.onWindowDismissed();
    }

    /**
     * Resumes the audio and imitation player that onPause stopped, marks the live room visible
     * again, and hides any soft keyboard left open.
     */
    @Override public void onResume() {
        super.onResume();
        audioHelper.resume();
        imitationView.resumePlayer();
        TLConst.liveRoomVisible = true;
        MobclickAgent.onPageStart("TLChatPanelFragment");
        InputMethodManager imm = (InputMethodManager) rootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        // If a recharge was pending when the page left, the balance is fetched again 3000 ms after
        // it returns. requestUserMoney then reopens the add-wealth window once.
        if (needRecharge) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    requestUserMoney();
                }
            }, 3000L);
        }
        shareHelper.dismiss();
        barrageHelper.reset();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every host activity must implement Callback. Any other activity makes the fragment throw
        // IllegalArgumentException at attach time.
        if (activity instanceof Callback) {
            callback = (Callback) activity;
        } else {
            throw new IllegalArgumentException("the activity must implements the callback interface");
        }
    }

    @Override public void onDetach() {
        if (callback != null) {
            callback = null;
        }
        super.onDetach();
    }

    /**
     * Cancels outstanding HTTP requests and stops playback before the views go away. It also tells
     * listeners through TLLiveSyncEvent with code 1 and unregisters from the EventBus. Failed gift
     * statistics are flushed before the helper is destroyed and set to null.
     */
    @Override public void onDestroyView() {
        if (httpManager != null) {
            httpManager.cancelAll();
        }
        TLGiftEffectUtils.getInstance().clearCache();
        if (audioHelper != null) {
            audioHelper.stop();
        }
        if (imitationView != null) {
            imitationView.releasePlayer();
        }
        TLChatBigAnimTool.getInstance().stopTimer();
        if (liveEntity != null) {
            EventBus.getDefault().post(new TLLiveSyncEvent(liveEntity, 1));
        }
        EventBus.getDefault().unregister(this);
        if (prizeHandler != null) {
            // Clears queued praise, log and scroll messages, so none of them runs against
            // destroyed views.
            prizeHandler.removeCallbacksAndMessages(null);
        }
        if (sendGiftStatHelper != null) {
            sendGiftStatHelper.flushFailed();
            sendGiftStatHelper.destroy();
            sendGiftStatHelper = null;
        }
        TLConst.liveRoomVisible = true;
        TLChatBigAnimTool.getInstance().release();
        TLChatComboAnimTool.getInstance().release();
        dismissPopups();
        super.onDestroyView();
    }

    /**
     * Stops the one-second system message timer and drops the handler, so a timer tick already
     * queued posts nothing, and then releases every helper.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (imitationView != null) {
            imitationView.destroyPlayer();
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (handler != null) {
            handler = null;
        }
        releaseHelpers();
    }

    /**
     * Runs before any view exists. It starts the system message timer, reads the room entity and
     * room type, builds the head adapter on the shared users list and loads the cached system
     * messages. When the entity exists, it also sets up the prize handler, the combo timeout and
     * the host profile, and it requests the light balance.
     */
    protected void initGifts() {
        sendGiftStatHelper = new TLChatSendGiftStatisticHelper();
        // The timer starts even when liveEntity turns out to be null and the activity is being
        // closed; onDestroy cancels it.
        timer.schedule(timerTask, 1L, 1000L);
        liveEntity = TLRoomUtil.getLiveEntity();
        viewType = TLRoomUtil.getRoomType();
        headAdapter = new TLUsersHeadAdapter(activity, users);
        headAdapter.setItemClickListener(this);
        systemMsgs = TLSystemMsgUtil.loadSystemMsgs(false);
        extraSystemMsgs = TLSystemMsgUtil.loadSystemMsgs(true);
        if (liveEntity == null) {
            return;
        }
        prizeHandler = new RoomPrizeHandler(this);
        // The host activity is cast to TLStreamActivity here and in many other places, so the
        // fragment works only inside that activity.
        comboTimeoutSec = ((TLStreamActivity) activity).getKeepAliveSeconds();
        // A liveFlag of 2 shows the live-over dialog, whose confirm button closes the activity.
        if (liveEntity.liveFlag == 2) {
            showLiveOverDialog();
        }
        liveUserInfo = TLUserManager.getUserInfo();
        TLUserBase liveUserBase = liveEntity.getLiveUser();
        hostInfo.setIdentifier(liveUserBase.identifier);
        hostInfo.setCustomFace(liveUserBase.getCustomFace());
        hostInfo.setPlatformId(liveUserBase.getPlatformId());
        hostInfo.setName(liveUserBase.getName());
        hostInfo.setLevel(liveUserBase.getLevel());
        hostInfo.setUserIdentify(liveUserBase.getUserIdentify());
        // show_uin arrives as a string and must parse as an int, otherwise Integer.parseInt throws
        // NumberFormatException during setup.
        hostInfo.setShow_uin(Integer.parseInt(liveUserBase.getShow_uin()));
        // Passing true sets sunshineRequested and fetches the light balance and effective duration
        // once at start.
        requestLiveStatus(true);
    }

    protected void setupViews() {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parent);
        rootLayout.setOnClickListener(this);
        // The big-gift animation singleton draws into this fragment's root layout, so it must be
        // attached and its layers built before any gift arrives.
        TLChatBigAnimTool.getInstance().attach(activity, rootLayout);
        TLChatBigAnimTool.getInstance().initBigGiftLayer();
        TLChatBigAnimTool.getInstance().initLayout();
        TLChatBigAnimTool.getInstance().initFrameAnimation();
        TLChatBigAnimTool.getInstance().initSlideLayer();

        imitationView = (TLChatImitationView) rootView.findViewById(R.id.fl_player);
        imitationView.attachToActivity(activity);
        imitationView.setImitationCallback(this);
        imitationView.setViewMode(viewType);
        imitationView.updateButtons();
        taskStatusView = (TLAlwaysMarqueeTextView) rootView.findViewById(R.id.tv_task_status);
        lyricView = (TLLyricView) rootView.findViewById(R.id.lyricView);
        lyricView.setVisibility(View.GONE);
        lyricView.setCallback(this);
        userIdView = (TextView) rootView.findViewById(R.id.tv_user_id);
        userIdView.setText(String.format(getString(R.string.user_center_id), liveEntity.getLiveUser().identifier));

        // For these ids the label gets a badge and a rounded background, and it shows the show_uin
        // value instead of the identifier.
        if (liveEntity.getLiveUser().isUserIdLiang()) {
            userIdView.setBackgroundResource(R.drawable.round_id);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.badge_icon_liang);
            userIdView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            userIdView.setTextColor(activity.getResources().getColor(R.color.white));
            userIdView.setText(String.format(getString(R.string.user_center_id),
                    liveEntity.getLiveUser().getShow_uin()));
        }

        messageRecyclerView = (TLAutoBottomRecycleView) rootView.findViewById(R.id.rv_message);

        // Binds the three combo lanes before the message list, so that incoming gifts have
        // somewhere to animate.
        comboComboBottom();

        TLScrollSpeedLinearLayoutManger scrollSpeedLinearLayoutManger = new TLScrollSpeedLinearLayoutManger(activity);
        messageRecyclerView.setLayoutManager(scrollSpeedLinearLayoutManger);

        // The adapter reads the messages list directly; changes become visible only after a notify
        // call.
        messageAdapter = new TLChatMessageAdapter(activity, messages);
        messageAdapter.setClickListener(this);
        messageRecyclerView.setAdapter(messageAdapter);
        messageRecyclerView.addItemDecoration(new TLMessageSpaceDecoration(PixelsUtils.dp2px(activity, 2.0F)));
        messageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        messageRecyclerView.addOnScrollListener(scrollListener);

        userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
        userNameView.setText(TLStringUtils.maskArabic(liveEntity.getLiveUser().toDisplayName()));

        hostLayout = (RelativeLayout) rootView.findViewById(R.id.rl_host);
        signalView = (ImageView) rootView.findViewById(R.id.iv_sign);
        getRedBagView = (ImageView) rootView.findViewById(R.id.iv_get_red_bag);
        getRedBagView.setOnClickListener(this);

        sendRedIcon = (ImageView) rootView.findViewById(R.id.iv_send_red_bag);
        sendRedIcon.setOnClickListener(this);

        shoppingIcon = (ImageView) rootView.findViewById(R.id.iv_shopping);
        shoppingIcon.setOnClickListener(this);

        giftRedLayout = (FrameLayout) rootView.findViewById(R.id.fl_get_red);
        giftRedLayout.setOnClickListener(this);
        redNumView = (TextView) rootView.findViewById(R.id.tv_red_num);
        // The count label starts with whatever packets exist now and stays hidden until a packet
        // arrives or the packet list loads.
        redNumView.setText("" + redPackets.size());
        redNumView.setVisibility(View.INVISIBLE);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);

        starLayout = (RelativeLayout) rootView.findViewById(R.id.rl_star);
        sendTimesView = (TextView) rootView.findViewById(R.id.tv_send_times);
        starLayout.setOnClickListener(this);

        ImageView starLightView = (ImageView) rootView.findViewById(R.id.iv_star_light);
        // Needs starHelper, so initHelpers must run before setupViews, as onActivityCreated does.
        starHelper.playLightingAnim(starLightView);

        activeMoreView = (ActiveMoreView) rootView.findViewById(R.id.ll_activities);
        activeMoreView.setCallback(this);

        flyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_fly);

        enterView = (TLChatEnterView) rootView.findViewById(R.id.v_enter);
        enterView.setCallback(new TLChatEnterView.Callback() {
            @Override public void onUserClick(TLUserChat user) {
                showUserInfoWindow2(user);
            }
        });
        // The viewer's own activity id starts as the activity's live token until setRankInfo
        // replaces it.
        activeIdentify = ((TLStreamActivity) activity).getLiveToken();

        privateChatIcon = (ImageView) rootView.findViewById(R.id.iv_private_chat);
        privateChatIcon.setOnClickListener(this);

        // wealth value view
        LinearLayout rankLayout = (LinearLayout) rootView.findViewById(R.id.ll_rank);
        rankLayout.setOnClickListener(this);
        rankView = (TextView) rootView.findViewById(R.id.tv_rank);
        // The label is seeded from the activity's getMediaDelayMillis() divided by
        // TLMoneyUtil.tenThousandRate and truncated to a whole number. onLoginResult and
        // requestUserMoney reuse the same formula, while updateMoney replaces it with totalRecv.
        double value = ((TLStreamActivity) activity).getMediaDelayMillis() / TLMoneyUtil.tenThousandRate;
        rankView.setText("" + (long) value);

        barrageBellowLayout = (FrameLayout) rootView.findViewById(R.id.bv_barrage_bellow);
        barrageCenterLayout = (FrameLayout) rootView.findViewById(R.id.bv_barrage_center);
        barrageTopLayout = (FrameLayout) rootView.findViewById(R.id.bv_barrage_top);

        shareIcon = (ImageView) rootView.findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);

        chatIcon = (ImageView) rootView.findViewById(R.id.iv_chat);
        chatIcon.setOnClickListener(this);

        giftRedLayoutRef = (FrameLayout) rootView.findViewById(R.id.fl_task);
        taskNumView = (TextView) rootView.findViewById(R.id.tv_num);
        giftRedLayoutRef.setOnClickListener(this);
        giftTaskOpen = TLCommonVariables.getInstance().getInt("gift_task_open", 0);
        // Any value other than 1 removes the task entry from the layout.
        if (giftTaskOpen != 1) {
            giftRedLayoutRef.setVisibility(View.GONE);
        }

        audienceCountView = (TextView) rootView.findViewById(R.id.tv_users_num);
        audienceCountView.setText(String.format(getString(R.string.live_audiences), String.valueOf(0)));
        RecyclerView userHeadView = (RecyclerView) rootView.findViewById(R.id.rv_user_head);
        LinearLayoutManager headLayoutManager = new LinearLayoutManager(activity);
        headLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userHeadView.setLayoutManager(headLayoutManager);
        userHeadView.addItemDecoration(new TLRecycleViewSpaceDecoration(PixelsUtils.dp2px(activity, 1.0F)));
        userHeadView.setAdapter(headAdapter);

        favorLayout = (FavorLayout) rootView.findViewById(R.id.favor_layout);
        favorLayout.setRoleImage(liveEntity.getLiveUser().roles);

        chatView = (ChatView) rootView.findViewById(R.id.chat_view);
        // Routes chat input events to ChatInteractionListener and registers this fragment for
        // login state changes on the activity.
        chatView.setOnChatEventListener(new ChatInteractionListener());
        ((TLStreamActivity) activity).setChatLoginListener(this);

        ImageView returnBtn = (ImageView) rootView.findViewById(R.id.btn_return);
        returnBtn.setOnClickListener(this);

        headView = (TLHeadView) rootView.findViewById(R.id.fl_avatar);
        headCoverView = (ImageView) rootView.findViewById(R.id.fl_headcover);
        headView.setOnClickListener(this);
        headLayout = (RelativeLayout) rootView.findViewById(R.id.rl_head);
        headLayout.setOnClickListener(this);
        privateRedDot = rootView.findViewById(R.id.v_private_red);
        // Shows the private-chat dot when the local message store reports unread messages for 0.
        // onPrivateChatClosed repeats this check later.
        if (TLListMessageDaoTool.getInstance().hasUnread(0)) {
            privateRedDot.setVisibility(View.VISIBLE);
        } else {
            privateRedDot.setVisibility(View.GONE);
        }

        privateChatLayout = (RelativeLayout) rootView.findViewById(R.id.rl_private_chat);
        charmView = (TextView) rootView.findViewById(R.id.tv_charm);
        // The charm label is seeded from the activity's getLastRecvBytes(), scaled by
        // updateCharmValue.
        updateCharmValue(((TLStreamActivity) activity).getLastRecvBytes());
        rootView.findViewById(R.id.ll_charm_rank).setOnClickListener(this);

        updateHeadFrame();

        // Red packet controls start out visible, but setRedBagVisibility still applies the
        // activity switch and the live-mode rule.
        setRedBagVisibility(View.VISIBLE);

        giftLayout = (GiftLayout) rootView.findViewById(R.id.gift_layout);
        giftLayout.setGiftListener(this);
        giftLayout.setUiType(0);
        giftLayout.setCanSendMulti(true);

        // The subclass supplies the side icon. It takes part in the same click, visibility and
        // slide handling as the fixed bottom icons.
        sideIcon = createSideIcon(rootView);
        sideIcon.setOnClickListener(this);
        sideIcon.setVisibility(View.VISIBLE);

        setupCountdownViews();
    }

    /**
     * Binds the three combo lanes, from bottom to top, and gives each lane its own
     * RoomPrizeHandler, so that timed messages for one lane do not interfere with another.
     */
    private void comboComboBottom() {
        comboBottomView = (BoundTextView) rootView.findViewById(R.id.tv_combo_bottom);
        comboMiddleView = (BoundTextView) rootView.findViewById(R.id.tv_combo_middle);
        comboTopView = (BoundTextView) rootView.findViewById(R.id.tv_combo_top);
        giftTopLayout = (LinearLayout) rootView.findViewById(R.id.ll_gift_top);
        giftMiddleLayout = (LinearLayout) rootView.findViewById(R.id.ll_gift_middle);
        giftBottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_gift_bottom);
        TLChatComboAnimTool.getInstance()
                .init(activity, giftTopLayout, giftMiddleLayout, giftBottomLayout, comboTopView, comboMiddleView,
                        comboBottomView, new RoomPrizeHandler(this), new RoomPrizeHandler(this),
                        new RoomPrizeHandler(this));
    }

    /**
     * Binds the lucky-gift countdown button. Tapping it calls onClick, which resends the selected
     * lucky gift.
     */
    protected void setupCountdownViews() {
        countdownView = rootView.findViewById(R.id.tlchat_countdown_view);
        giftIcon = (ImageView) rootView.findViewById(R.id.tlchat_iv_gift);
        countdownProgress = (CircleProgressbar) rootView.findViewById(R.id.countdownView);
        countdownNumView = (TextView) rootView.findViewById(R.id.tlchat_countdown_num_layout);
        giftPriceView = (TextView) rootView.findViewById(R.id.tv_gift_price);
        countdownView.setOnClickListener(this);
    }

    /**
     * Starts three requests. If TLGiftUtil.giftGroups already holds pages from an earlier room,
     * the panel is filled from that cache right away; otherwise loadGiftEffects fetches the pages
     * and fills the cache.
     */
    private void initData() {
        requestRedPacketList();
        requestGiftList();
        requestShoppingInfo();

        if (TLGiftUtil.giftGroups.size() > 0) {
            // The number of pages is passed as the second argument to GiftLayout.setGifts.
            setGiftList(TLGiftUtil.giftGroups, TLGiftUtil.giftGroups.size());
            if (isLiveMode()) {
                gifts.clear();
                for (ArrayList<Gift> gift : TLGiftUtil.giftGroups) {
                    gifts.addAll(gift);
                }
            }
        } else {
            loadGiftEffects(null);
        }
    }

    private void setGiftList(ArrayList<ArrayList<Gift>> list, int priceLimit) {
        giftLayout.setGifts(list, priceLimit);
    }

    /**
     * Scales the raw value down by TLMoneyUtil.tenThousandRate and truncates the fraction before
     * showing it.
     */
    private void updateCharmValue(long value) {
        if (charmView != null) {
            charmView.setText(String.valueOf((long) ((double) value / TLMoneyUtil.tenThousandRate)));
        }
    }

    /**
     * Applies the red packet visibility rules in order. If the activity disables red packets, both
     * controls are hidden. Otherwise the pick-up layout shows only with at least one packet, and
     * the send icon follows the requested visibility. Outside live mode the send icon is hidden
     * whatever was asked.
     */
    protected void setRedBagVisibility(int visible) {
        if (((TLStreamActivity) activity).isRedPacketEnabled()) {
            if (redPackets.size() > 0) {
                giftRedLayout.setVisibility(visible);
            } else {
                giftRedLayout.setVisibility(View.GONE);
            }
            sendRedIcon.setVisibility(visible);
        } else {
            sendRedIcon.setVisibility(View.GONE);
            giftRedLayout.setVisibility(View.GONE);
        }

        if (!isLiveMode()) {
            sendRedIcon.setVisibility(View.GONE);
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                if (callback != null) {
                    callback.onReturnClicked();
                }
                break;
            case R.id.fl_avatar:
                // Modifies hostInfo itself rather than a copy, so the active fields stay set on
                // the shared host profile.
                TLUserInfo userInfo1 = hostInfo;
                userInfo1.activeIdentify = hostActiveIdentify;
                userInfo1.activeType = hostActiveType;
                showUserInfoWindow2(userInfo1);
                break;
            case R.id.fl_task:
                if (taskGiftHelper != null) {
                    taskGiftHelper.startTask();
                }
                break;
            case R.id.iv_chat:
                // While the chat is disconnected, the tap asks Callback to connect and shows a
                // toast; the input opens only after a later tap, once connected.
                if (!chatConnected) {
                    if (callback != null) {
                        callback.onChatConnect();
                    }
                    T.showMessage(activity, getString(R.string.chat_connecting));
                    return;
                }
                showChatInput();
                setPanelVisible(false);
                chatView.restoreInputMode();
                break;
            case R.id.iv_get_red_bag:
                openRedPacketPopup();
                break;
            // Both gift buttons toggle: when the panel is already shown, the tap closes it instead
            // of opening it again.
            case R.id.iv_gift:
            case R.id.iv_host_gift:
                if (giftPanelShown) {
                    onSelectionCleared();
                    break;
                }
                openGiftPanel();
                break;
            case R.id.iv_private_chat:
                if (privateChatHelper != null) {
                    privateChatHelper.show();
                }
                break;
            case R.id.iv_send_red_bag:
                showSendRedDialog();
                break;
            case R.id.iv_share:
                shareHelper.setShareFrom("");
                shareHelper.show(false);
                break;
            case R.id.iv_shopping:
                // If a shop code is set, it is Base64-decoded and put on the clipboard before the
                // shop link opens.
                if (!TextUtils.isEmpty(shoppingCode)) {
                    String copyText = Base64.decodeToString(shoppingCode);
                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText("Label", copyText));
                }
                TLOpenThirdAppUtils.openUrl(activity, shoppingUrl);
                break;
            case R.id.ll_charm_rank:
                TLCharmActivity.start(activity, hostInfo);
                break;
            case R.id.ll_rank:
                openContributeRank();
                break;
            // Tapping the background hides the chat input, restores the bottom panel unless
            // streamMode is 0, and closes an open gift panel.
            case R.id.rl_parent:
                hideChatInput();
                if (streamMode != 0) {
                    setPanelVisible(true);
                }
                if (giftPanelShown) {
                    onSelectionCleared();
                }
                break;
            case R.id.rl_star:
                if (callback != null) {
                    callback.onStarClick();
                }
                // After a star is sent, the star entry hides and the helper stops until onStar or
                // onStarTimeout turns it on again.
                starLayout.setVisibility(View.GONE);
                starHelper.setEnabled(false);
                break;
            case R.id.tlchat_countdown_view:
                // Drops repeated taps that ButtonUtils.isFastClick treats as too close together,
                // so one tap sends at most one purchase.
                if (ButtonUtils.isFastClick(R.id.tlchat_countdown_view)) {
                    return;
                }
                if (giftLayout.selectedLuckyGift == null) {
                    return;
                }
                if (giftLayout.selectedLuckyGift.isType(2)) {
                    // Type-2 gifts cost light, not coins. For example, light 5 with count 3 needs
                    // 15; a balance of 10 shows the not-enough dialog and asks for a fresh
                    // balance.
                    if (sunshineBalance < giftLayout.selectedLuckyGift.light * giftLayout.giftCount) {
                        showSunshineDialog();
                        requestLiveStatus(false);
                        return;
                    }
                }
                buyGift(giftLayout.selectedLuckyGift, giftLayout.giftCount);
                // Restarts the 10 s countdown after each resend, so the button stays up while the
                // user keeps tapping.
                showGiftCountdown();
                break;
            default:
                break;
        }
    }

    public void openGiftPanel() {
        // A balance of -1.0 blocks the panel.
        if (money == -1.0) {
            return;
        }
        // Hides the chat list while the panel is open. The panel starts one panel height below its
        // place and slides up while fading in over 300 ms.
        messageRecyclerView.setVisibility(View.INVISIBLE);
        giftLayout.setTranslationY(giftLayout.getHeight());
        giftLayout.animate().translationY(0.0F).alpha(1.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                giftLayout.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
                giftPanelShown = true;
            }
        }).start();
        hideBottomIcons();
        // The lucky-gift countdown hides while the panel is up; onSelectionCleared brings it back.
        hideGiftCountdown();
    }

    /**
     * Reverses openGiftPanel: the chat list reappears and the panel slides down and fades out over
     * 300 ms. GiftLayout also calls it when the user clears a selection.
     */
    @Override public void onSelectionCleared() {
        messageRecyclerView.setVisibility(View.VISIBLE);
        giftLayout.setTranslationY(0.0F);
        giftLayout.animate().translationY(giftLayout.getHeight()).alpha(0.0F).setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        giftLayout.setVisibility(View.GONE);
                        giftPanelShown = false;
                    }
                }).start();
        showBottomIcons();
        showGiftCountdown();
    }

    @Override public void onActiveClick(View v, TLActiveModel model) {
        // A single rank popup is reused. It is removed and added back to the root layout so that
        // it is drawn above the other children.
        if (rankPopup != null) {
            try {
                rootLayout.removeView(rankPopup);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            rankPopup = new TLRankView(activity);
        }
        rootLayout.addView(rankPopup);
        rankPopup.setVisibility(View.GONE);
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // Anchors the popup at the clicked view's left edge plus half of 96 dp, at the view's top
        // in window coordinates.
        int x = location[0] + PixelsUtils.dp2px(activity, 96.0F) / 2;
        int y = location[1];
        rankPopup.show(x, y);
        rankPopup.showActivity(model, liveEntity);
    }

    public void setPanelVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps each icon's layout space, so the bar does not reflow
        // when the panel hides.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        shareIcon.setVisibility(visibility);
        chatIcon.setVisibility(visibility);
        privateChatLayout.setVisibility(visibility);
        setRedBagVisibility(visibility);
        sideIcon.setVisibility(visibility);
        applyVisibility(visibility);
    }

    /**
     * Slides the bottom icons and the subclass's own views off screen together over 200 ms. The
     * task entry takes part only when giftTaskOpen is 1, because otherwise it is already gone.
     */
    public void hideBottomIcons() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.addAll(createHideAnimators());
        animators.add(createHideAnimator(shareIcon));
        animators.add(createHideAnimator(sideIcon));
        animators.add(createHideAnimator(chatIcon));
        animators.add(createHideAnimator(privateChatLayout));
        if (giftTaskOpen == 1) {
            animators.add(createHideAnimator(giftRedLayoutRef));
        }
        animators.add(createHideAnimator(shoppingIcon));
        animators.add(createHideAnimator(starLayout));
        animators.add(createHideAnimator(giftRedLayout));
        animatorSet.playTogether(animators);
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    /**
     * Mirror of hideBottomIcons: the same views slide back to a translation of 0 over 200 ms.
     */
    public void showBottomIcons() {
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.addAll(createShowAnimators());
        animators.add(createShowAnimator(shareIcon));
        animators.add(createShowAnimator(sideIcon));
        animators.add(createShowAnimator(chatIcon));
        animators.add(createShowAnimator(privateChatLayout));
        if (giftTaskOpen == 1) {
            animators.add(createShowAnimator(giftRedLayoutRef));
        }
        animators.add(createShowAnimator(shoppingIcon));
        animators.add(createShowAnimator(starLayout));
        animators.add(createShowAnimator(giftRedLayout));
        animatorSet.playTogether(animators);
        animatorSet.setDuration(200L);
        animatorSet.start();
    }

    /**
     * Shows the resend button only while a lucky gift is selected. It shows the gift image and
     * count and a grey ring that runs down over 10000 ms; at progress 0 or below the button hides.
     */
    private void showGiftCountdown() {
        if (giftLayout.selectedLuckyGift == null) {
            countdownView.setVisibility(View.GONE);
            return;
        }
        countdownActive = false;
        countdownView.setVisibility(View.VISIBLE);
        TLImageShowUtil.loadImageCached(giftLayout.selectedLuckyGift.imgUrl, giftIcon);
        countdownNumView.setText(GiftRewardUtil.createGiftSpannable(countdownNumView, "" + giftLayout.giftCount));
        countdownProgress.setProgressColor(Color.parseColor("#D0D0D0"));
        countdownProgress.setTimeMillis(10000L);
        countdownProgress.setCountdownProgressListener(0, new CircleProgressbar.OnCountdownProgressListener() {
            @Override public void onProgress(int what, int progress) {
                if (progress <= 0) {
                    countdownActive = false;
                    hideGiftCountdown();
                }
            }
        });
        countdownProgress.start();
    }

    private void hideGiftCountdown() {
        countdownView.setVisibility(View.GONE);
    }

    private void updateHeadFrame() {
        if (headView != null) {
            // With no host activity id the method returns here, so the avatar frame below is not
            // updated either.
            if (TextUtils.isEmpty(hostActiveIdentify)) {
                return;
            }
            headView.setLeftTop(TLUrlManager.getActivityImageUrl(hostActiveIdentify));
        }
        if (headCoverView != null && hostInfo != null) {
            // Picks the avatar frame from the host's id type: 5 to 12 map to the matching frames,
            // with 8 and 9 sharing one and 10 to 12 sharing another. Any other type clears the
            // image with resource 0.
            switch (hostInfo.getUserIdType()) {
                case 5:
                    headCoverView.setImageResource(R.drawable.avatarframe_king);
                    break;
                case 6:
                    headCoverView.setImageResource(R.drawable.avatarframe_duke);
                    break;
                case 7:
                    headCoverView.setImageResource(R.drawable.avatarframe_marquis);
                    break;
                case 8:
                    headCoverView.setImageResource(R.drawable.avatarframe_count);
                    break;
                case 9:
                    headCoverView.setImageResource(R.drawable.avatarframe_count);
                    break;
                case 10:
                    headCoverView.setImageResource(R.drawable.avatarframe_viscount);
                    break;
                case 11:
                    headCoverView.setImageResource(R.drawable.avatarframe_viscount);
                    break;
                case 12:
                    headCoverView.setImageResource(R.drawable.avatarframe_viscount);
                    break;
                default:
                    headCoverView.setImageResource(0);
                    break;
            }
        }
    }

    /**
     * Moves the view down from its place by its bottom edge plus its height. For example, bottom
     * 1800 and height 120 give a translation from 0 to 1920 px, which is off screen.
     */
    public ObjectAnimator createHideAnimator(View animationView) {
        return ObjectAnimator.ofFloat(animationView, View.TRANSLATION_Y,
                new float[] { 0.0F, animationView.getBottom() + animationView.getHeight() });
    }

    /**
     * The reverse of createHideAnimator: it starts at bottom plus height and ends at a translation
     * of 0.
     */
    public ObjectAnimator createShowAnimator(View animationView) {
        return ObjectAnimator.ofFloat(animationView, View.TRANSLATION_Y,
                new float[] { animationView.getBottom() + animationView.getHeight(), 0.0F });
    }

    /**
     * Takes the coin balance from the chat login under moneyLock, then pushes it to every money
     * view and re-applies the red packet rules.
     */
    public void onLoginResult(Object obj) {
        if (obj == null) {
            return;
        }
        ChatLogin login = (ChatLogin) obj;
        synchronized (moneyLock) {
            money = login.money;
            if (rankView != null) {
                double value = ((TLStreamActivity) activity).getMediaDelayMillis() / TLMoneyUtil.tenThousandRate;
                rankView.setText((long) value + "");
            }
        }
        refreshMoneyViews();
        setRedBagVisibility(View.VISIBLE);
    }

    /**
     * Stores the viewer's own rank and badge. In live mode they also become the host badge used
     * for the avatar frame.
     */
    public void setRankInfo(int rank, int activeType, String activeIdentify) {
        this.rank = rank;
        this.activeType = activeType;
        this.activeIdentify = activeIdentify;
        if (viewType == 1) {
            hostActiveType = activeType;
            hostActiveIdentify = activeIdentify;
        }
        updateHeadFrame();
        // Copies the rank onto the shared user profile, so that entry messages and the user's own
        // chat lines carry it.
        liveUserInfo.rank = rank;
        if (!isLiveMode()) {// host don't need to send enter msg here.
            addEnterMessage();
        }
    }

    /**
     * Adds the viewer's own entry line. Below the configured entry level (13 when the config holds
     * no value) it is a plain type-10 line with level -1. At or above that level it becomes a
     * type-0 line with the noble rank's entry tip, and that rank is stored as the line's level.
     */
    @SuppressLint("WrongConstant") private void addEnterMessage() {
        int level = liveUserInfo.level;
        int enterLevel = TLCommonVariables.getInstance().getInt(TLConst.KEY_ENTER_LEVEL, 13);
        TLMessage message = new TLMessage();
        message.userName = liveUserInfo.toDisplayName();
        message.user = liveUserInfo;
        if (level < enterLevel) {
            message.type = 10;
            message.text = TLStringUtils.maskArabic(String.format(getString(R.string.chat_msg_come_in_3_me),
                    liveUserInfo.toDisplayName()));
            message.level = -1;
            addMessage(message);
            scrollMessagesToBottom();
        } else {
            int enterRank = TLLevelUtils.getNobleLevel(level);
            message.type = 0;
            message.text = TLStringUtils.maskArabic(String.format(TLRoomUtil.getEnterTip(activity, enterRank),
                    liveUserInfo.toDisplayName()));
            message.level = enterRank;
            addMessage(message);
            scrollMessagesToBottom();
        }
    }

    /**
     * Holds moneyLock for the whole check, so the balance compared is the balance in effect when
     * the request goes out. Type-1 gifts open the red packet dialog instead. A level below the
     * gift's level only shows a toast.
     */
    public void buyGift(Gift gift, int count) {
        synchronized (moneyLock) {
            if (gift.isType(1)) {
                showSendRedDialog();
                return;
            }
            if (liveUserInfo.getLevel() < gift.getLevel()) {
                T.showMessage(activity, String.format(getString(R.string.send_level_limit),
                        Integer.valueOf(gift.getLevel())));
                return;
            }
            // For example, price 100 and count 10 need a balance of at least 1000. Below that, the
            // send is dropped, needRecharge is set and the add-wealth window opens.
            if (money < gift.price * count) {
                needRecharge = true;
                showAddWealthWindow();
                return;
            }
            sendGiftRequest(gift, count);
        }
    }

    /**
     * Sends nothing without a Callback. Type-2 gifts send light times count in the count slot and
     * lower the local light balance at once. The statistics helper starts timing here, and
     * onReceiveGift stops it.
     */
    private void sendGiftRequest(Gift gift, int count) {
        if (callback != null) {
            if (gift.isType(2)) {
                int light = gift.light * count;
                callback.sendGiftToHost(light, liveEntity.getLiveUser().identifier, gift.giftId);
                sunshineBalance -= (long) gift.light * count;
            } else {
                callback.sendGiftToHost(count, liveEntity.getLiveUser().identifier, gift.giftId);
            }
            if (sendGiftStatHelper != null) {
                sendGiftStatHelper.beginSendGift();
            }
        }
    }

    /**
     * Synchronized on the fragment. A null sender means the viewer; liveUserInfo is then used and
     * given the identify fields from TLUserManager.
     */
    private synchronized void showGiftCombo(Gift gift, TLUserBase userBase, int giftCount) {
        if (userBase == null) {
            userBase = liveUserInfo;
            userBase.setUserIdentify(TLUserManager.getUserInfo().getUserIdentify());
            userBase.setShow_uin(Integer.parseInt(TLUserManager.getUserInfo().getShow_uin()));
        }
        int rank = TLRoomUtil.findUserIndex(users, userBase.identifier, rankLimit);
        // The combo normally shows the gift's play image, or the default image when there is none.
        // Gifts without combo animation use the static gift image instead.
        String headUrl = TLUrlManager.getAvatarUrlForIds(userBase.numPid(), userBase.numUin(), userBase.getCustomFace(), true);
        String url = TLUrlManager.getGiftImageUrlOrDefault(gift.giftId, gift.getGiftPlayUrl());
        if (!gift.showComboAnimal()) {
            url = TLUrlManager.getGiftImageUrl(gift.giftId);
        }
        long count = giftCount;
        TLGiftCombo combo = new TLGiftCombo(System.currentTimeMillis(), userBase.numUin(), gift.giftId,
                gift.getType(), count, userBase, giftCount, 0);
        // TLGiftCombo equality decides whether this send continues an earlier combo. The new
        // object is only used as the lookup key when a match exists.
        if (giftCombos.contains(combo)) {// find it to update count.
            TLGiftCombo oldCombo = giftCombos.get(giftCombos.indexOf(combo));
            // For example, with a 30 s timeout a matching combo last seen 40 s ago restarts at the
            // new count. One seen 10 s ago with a count of 5 grows to 6 when one more gift
            // arrives.
            if (System.currentTimeMillis() - oldCombo.mLastTime > comboTimeoutSec * ONE_SECOND_MILLIS) {
                // combo timed out, start counting again
                oldCombo.mLastTime = System.currentTimeMillis();
                oldCombo.mComboCount = count;
            } else {
                oldCombo.mComboCount += count;
                oldCombo.mLastTime = System.currentTimeMillis();
            }
            addGiftCombo(rank, headUrl, userBase, gift, url, oldCombo.mComboCount, giftCount, 0);
        } else {
            giftCombos.add(combo);
            addGiftCombo(rank, headUrl, userBase, gift, url, count, giftCount, 0);
        }

        // fly screen
        if (gift.isType(1024) || gift.isType(4096)) {
            // Only type-1024 and type-4096 gifts build a fly-screen banner. The flyscreen config,
            // when present, supplies the banner type and text, and showFlyScreen then keeps only
            // the listed gift ids.
            ChatFly chatFly = new ChatFly();
            chatFly.giftID = gift.giftId;
            chatFly.srcNick = userBase.toDisplayName();
            chatFly.dstNick = liveEntity.getLiveUser().toDisplayName();
            chatFly.giftName = gift.name;
            chatFly.type = 0;
            if (gift.getFlyScreenConfig() != null) {
                FlyScreenConfig config = gift.getFlyScreenConfig();
                chatFly.type = config.getFlyScreenType();
                chatFly.msg = config.getFlyScreenText();
            }
            showFlyScreen(liveEntity, chatFly, gift);
        }
    }

    /**
     * Handles the server's reply to a gift send. Its text goes either to a toast or to a chat
     * line, depending on the system message type, and the reply's balance replaces money. The
     * forbid-chat command also shows the mute tip.
     */
    public void onGiftResult(Object obj) {
        ChatSendGiftResult result = (ChatSendGiftResult) obj;
        int sugType = result.sysMsgType;
        TLLogger.debug(tag, "onMsgNotify:" + result.msgText);
        String msgText = result.msgText;
        if (!TextUtils.isEmpty(msgText)) {
            if (sugType == TLChatParams.SysMsgType.BOX_MSG.VALUE) {
                T.showMessage(activity, msgText);
            } else if (sugType == TLChatParams.SysMsgType.CHAT_MSG.VALUE) {
                addTextMessage(msgText);
            }
        }
        synchronized (moneyLock) {
            money = result.mMoney;
        }
        refreshMoneyViews();

        // forbid talk
        int jsonCmd = result.cmd;
        if (TLChatParams.CMD.IM_CHAT_FORBID_CHAT.VALUE == jsonCmd) {
            String msg = activity.getString(R.string.forbid_tip);
            T.showMessage(activity, msg);
        }
    }

    private void addTextMessage(String msgText) {
        addChatText(msgText, null, 0);
    }

    /**
     * Adds a type-1 system-style line. color and hide are passed straight to the message, and hide
     * is 1 for task gift state lines.
     */
    private void addChatText(String msgText, String color, int hide) {
        TLMessage tmpMessage = new TLMessage();
        tmpMessage.type = 1;
        tmpMessage.text = msgText;
        tmpMessage.setHide(hide);
        tmpMessage.setColor(color);
        addMessage(tmpMessage);
        scrollMessagesToBottom();
    }

    /**
     * The balance update runs even when the notice carries no reward. The chat line is added only
     * when money or experience is nonzero.
     */
    public void onShareNotify(Object obj) {
        ChatShareNty nty = (ChatShareNty) obj;
        TLLogger.debug(tag, "onShareNofity() called with: obj = [" + nty + "]");
        int shareMoney = nty.shareMoney;
        int shareExp = nty.shareExp;
        synchronized (moneyLock) {
            money = nty.mMoney;
        }
        refreshMoneyViews();

        String userId = nty.srcUin;
        String userName = TLStringUtils.maskArabic(nty.srcNick.trim());
        int imgId = nty.customFace;
        TLChatMsg msg = new TLChatMsg();
        TLUserChat user = new TLUserChat();
        user.identifier = userId;
        user.name = userName;
        user.platformId = "1";
        user.customFace = imgId;
        user.rank = nty.rank;
        user.activeType = nty.activeType;
        user.activeIdentify = nty.activeIdentify;
        user.level = nty.level;
        msg.user = user;

        TLMessage message = new TLMessage();
        message.type = 5;
        message.userName = !TextUtils.isEmpty(userName) ? userName : userId;
        message.setColor(nty.extraColor);
        message.setExtraText(nty.extraText);

        // Chooses one of three texts: money only, experience only, or both. The server's extra
        // text is appended after the chosen text and also stored on the message.
        if (shareMoney == 0 && shareExp == 0) {
            return;
        } else if (shareMoney != 0 && shareExp == 0) {
            message.text = TLStringUtils.maskArabic(message.userName + " "
                    + String.format(getString(R.string.chat_msg_nty_with_bonus), String.valueOf(shareMoney)));
        } else if (shareMoney == 0 && shareExp != 0) {
            message.text = TLStringUtils.maskArabic(message.userName + " "
                    + String.format(getString(R.string.chat_msg_nty_with_exp), String.valueOf(shareExp)));
        } else {
            message.text = TLStringUtils.maskArabic(message.userName + " "
                    + String.format(getString(R.string.chat_msg_nty_with_bonus_exp), String.valueOf(shareMoney),
                    String.valueOf(shareExp)));
        }

        message.text = message.text + nty.extraText;

        message.user = user;
        addMessage(message);
        scrollMessagesToBottom();
    }

    /**
     * Shows a room-wide broadcast as a type-1 line with the server's color and hide flag; the
     * sender id is read but not used.
     */
    public void onRoomBroadcast(Object obj) {
        ChatRoomBroadcast msg = (ChatRoomBroadcast) obj;
        String uin = msg.srcUin;
        String text = msg.msgText;

        TLMessage message = new TLMessage();
        message.type = 1;
        message.text = text;
        message.setColor(msg.color);
        message.setHide(msg.hide);
        addMessage(message);
        scrollMessagesToBottom();
    }

    /**
     * Cancelable tip whose confirm button closes the whole activity.
     */
    private void showLiveOverDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true).setTitle(getString(R.string.tip))
                .setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        activity.finish();
                    }
                });
        builder.setMessage(getString(R.string.end_video_over));
        builder.create().show();
    }

    /**
     * Each received gift ends the send-latency measurement started in sendGiftRequest. The sender
     * is rebuilt from the notification, and the full gift is taken from gifts when it is listed
     * there; otherwise only its id and name are set.
     */
    public void onReceiveGift(Object obj) {
        ChatReceiveGift chatReceiveGift = (ChatReceiveGift) obj;
        TLLogger.debug(tag, "onReceiveGift:" + chatReceiveGift.toString());

        // statistics of the sending delay
        if (sendGiftStatHelper != null) {
            sendGiftStatHelper.onSendSuccess();
        }
        String uid = chatReceiveGift.srcUin;
        String giftName = chatReceiveGift.giftName;
        int giftId = chatReceiveGift.giftid;
        int giftCount = chatReceiveGift.combo;

        String userName = TLStringUtils.maskArabic(chatReceiveGift.srcNick.trim());
        int imgId = chatReceiveGift.customFace;
        TLUserChat user = new TLUserChat();
        user.identifier = uid;
        user.name = userName;
        user.platformId = "1";
        user.customFace = imgId;
        user.rank = chatReceiveGift.rank;
        user.activeType = chatReceiveGift.activeType;
        user.activeIdentify = chatReceiveGift.activeIdentify;
        user.level = chatReceiveGift.level;
        if (userHelper != null) {
            userHelper.fillUserIdentify(user);
        }

        Gift gift = new Gift();
        gift.giftId = giftId;
        gift.name = giftName;
        int index = gifts.indexOf(gift); // already available gifts.
        if (index >= 0) {
            gift = gifts.get(index);
        }

        showReceiveGift2(user, gift, giftCount, chatReceiveGift.getCount(), chatReceiveGift.getMultiple());
    }

    /**
     * Non-type-4 gifts also add a chat line. A gift found in gifts animates at once. An unknown
     * gift is wrapped in a TLGiftEffectEvent and handed to loadGiftEffects, which posts the event
     * once the gift list request succeeds or fails.
     */
    private void showReceiveGift2(@NonNull TLUserChat user, @NonNull Gift gift, long combo, int count, int multiple) {
        TLLogger.debug(tag, "showReceiveGift() called");

        if (!gift.isType(4)) {
            TLMessage giftMsg = new TLMessage();
            String name = user.name;
            if (TextUtils.isEmpty(name)) {
                name = user.identifier;
            }
            name = TLStringUtils.maskArabic(name);
            gift.name = TLStringUtils.maskArabic(gift.name);
            giftMsg.userName = name;
            giftMsg.user = user;

            if (gift.isType(4)) {
                giftMsg.type = 12;
                giftMsg.text = String.format("%s%s%d%s%s", name, getString(R.string.chat_msg_send),
                        Integer.valueOf(count), getString(R.string.chat_msg_send_count), gift.name);
            } else {
                giftMsg.type = 2;
                giftMsg.text = giftMsg.userName + " " + getString(R.string.chat_msg_send_one) + gift.name;
            }

            addMessage(giftMsg);
            scrollMessagesToBottom();
        }

        int rank = TLRoomUtil.findUserIndex(users, String.valueOf(user.numUin()), rankLimit);
        String headUrl = TLUrlManager.getAvatarUrlForIds(user.numPid(), user.numUin(), user.getCustomFace(), false);
        String giftUrl = TLUrlManager.getGiftImageUrlOrDefault(gift.giftId, gift.getGiftPlayUrl());

        // A listed gift animates with its play image when it has combo animation, and with the
        // static image otherwise.
        if (gifts.contains(gift)) {
            gift = gifts.get(gifts.indexOf(gift));
            if (gift.showComboAnimal()) {
                addGiftCombo(rank, headUrl, user, gift, giftUrl, combo, count, multiple);
            } else {
                addGiftCombo(rank, headUrl, user, gift, TLUrlManager.getGiftImageUrl(gift.giftId), combo, count,
                        multiple);
            }
        } else {
            loadGiftEffects(new TLGiftEffectEvent(rank, headUrl, user, gift, giftUrl, combo, count, multiple));
        }
        onGiftShown(gift);
        TLLogger.debug("GiftTrace", gift.giftId + "   chatGift   " + combo);
    }

    /**
     * The viewer's own messages come back from the server but are skipped here; onBarrageMessage
     * has already shown them locally. Other users' text becomes a barrage tagged with their rank
     * and head image.
     */
    public void onUserMsg(Object obj) {
        TLChatMsg chatMsg = (TLChatMsg) obj;
        if (chatMsg.user.identifier.equals(liveUserInfo.identifier)) {
            return;
        }
        int rank = TLRoomUtil.findUserIndex(users, chatMsg.user.identifier, rankLimit);
        String headUrl = chatMsg.user.getAvatarUrl();
        if (userHelper != null) {
            userHelper.fillUserIdentify(chatMsg.user);
        }
        barrageHelper.showUserBarrage(rank, headUrl, chatMsg.user.toDisplayName(), chatMsg.text, chatMsg.user);
    }

    /**
     * Adds a packet announced by the server at the front of the list, so the newest is opened
     * first. A packet already listed is moved to the front rather than added twice.
     */
    public void onRedPacketSent(Object obj) {
        TLRedPacket packet = new TLRedPacket();
        ChatSBSendRed chatSBSendRed = (ChatSBSendRed) obj;
        packet.packetID = chatSBSendRed.packetID;
        StatisticUtils.reportRedPackage(chatSBSendRed.packetID, TLStatisticEnum.RedOptType.RED_GET_NOTIFY.getValue());
        packet.msgText = chatSBSendRed.msgText;

        TLUserChat user = new TLUserChat();
        user.identifier = "" + chatSBSendRed.identifier;
        user.name = chatSBSendRed.name.trim();
        user.customFace = chatSBSendRed.customFace;
        user.rank = chatSBSendRed.rank;
        user.activeType = chatSBSendRed.activeType;
        user.activeIdentify = chatSBSendRed.activeIdentify;
        user.level = chatSBSendRed.level;

        packet.rank = TLRoomUtil.findUserIndex(users, user.identifier, rankLimit);
        packet.mLiveUser = user;

        if (redPackets.contains(packet)) {
            redPackets.remove(packet);
        }
        redPackets.add(0, packet);
        redNumView.setVisibility(View.VISIBLE);
        redNumView.setText("" + redPackets.size());

        updateRedBagButton();
        // opens the red packet automatically if no one is shown
        if (!((TLStreamActivity) activity).isMuted()) {
            // The packet opens by itself only when the activity is not muted, no red packet popup
            // is showing and the share sheet is closed.
            if (redPopWindow == null || !redPopWindow.isShowing()) {
                if (shareHelper.isShowing()) {
                    return;
                }
                openRedPacketPopup();
            }
        }
    }

    /**
     * Handles only grabs by this viewer. The packet leaves the list, the counter and layout
     * update, and a chat line reports the prize divided by tenThousandRate with trailing zeros
     * trimmed.
     */
    public void onRedPacketGet(Object obj) {
        TLRedPacket packet = new TLRedPacket();
        ChatGetRedResult chatGetRedResult = (ChatGetRedResult) obj;
        packet.packetID = chatGetRedResult.packetID;
        long toUin = chatGetRedResult.dstUin;
        long sendUin = chatGetRedResult.srcUin;
        String srcName = TLStringUtils.maskArabic(chatGetRedResult.srcName.trim());
        int customFace = chatGetRedResult.customFace;
        long prize = chatGetRedResult.prize;
        if (toUin == TLUserManager.getUserInfo().numUin()) {
            if (redPackets.contains(packet)) {
                redPackets.remove(packet);
            }
            if (redPackets.size() > 0) {
                redNumView.setVisibility(View.VISIBLE);
                redNumView.setText("" + redPackets.size());
            } else {
                redNumView.setText("0");
                redNumView.setVisibility(View.GONE);
                giftRedLayout.setVisibility(View.GONE);
            }
            updateRedBagButton();

            TLUserChat user = new TLUserChat();
            user.name = srcName;
            user.identifier = "" + sendUin;
            user.customFace = customFace;
            user.rank = chatGetRedResult.rank;
            user.activeIdentify = chatGetRedResult.activeIdentify;
            user.activeType = chatGetRedResult.activeType;

            TLMessage tlMessage = new TLMessage();
            tlMessage.type = 6;
            tlMessage.userName = user.toDisplayName();
            tlMessage.text = TLStringUtils.maskArabic(String.format(getString(R.string.chat_red_opened),
                    tlMessage.userName,
                    TLStringUtils.formatDecimalTrimmed(String.valueOf((double) prize / TLMoneyUtil.tenThousandRate))));
            tlMessage.user = user;
            addMessage(tlMessage);
            scrollMessagesToBottom();
        }
    }

    public void onRedPacketRefresh() {
        updateRedBagButton();
    }

    /**
     * Shows the total received, scaled by tenThousandRate, and the charm value from a server
     * money-change notice.
     */
    public void updateMoney(ChatMoneyChange change) {
        if (rankView != null) {
            rankView.setText(String.valueOf((long) ((double) change.totalRecv / TLMoneyUtil.tenThousandRate)));
        }
        updateCharmValue(change.charmValue);
    }

    public void setComboTimeout(long timeout) {
        comboTimeoutSec = timeout;
    }

    /**
     * Copies the models into the fragment's own vector before handing them to the activity view,
     * so a caller that reuses its list does not change what is shown.
     */
    public void setActiveModels(ArrayList<TLActiveModel> activeModels) {
        this.activeModels.clear();
        this.activeModels.addAll(activeModels);
        activeMoreView.setData(this.activeModels, viewType, liveEntity);
    }

    public void onSendTimeout(Object obj) {
        TLLogger.debug(tag, "onSendTimeOut() called with: object = [" + obj + "]");
    }

    /**
     * Records the mute time for every muted id, the viewer included, so the info windows know the
     * user is muted. No chat line is shown for the viewer's own mute.
     */
    public void onForbidNotify(Object obj) {
        TLLogger.debug(tag, "onForbidNty() called with: object = [" + obj + "]");
        ChatForbidNty chatForbidNty = (ChatForbidNty) obj;

        if (chatForbidNty.jsonCmd == TLChatParams.CMD.IM_CHAT_SRV_FORBIDCHAT_NTY.VALUE) {
            String forbidUid = chatForbidNty.dstUin;
            forbidTimes.put(forbidUid, System.currentTimeMillis());
            if (forbidUid.equals(TLUserManager.getUserInfo().identifier)) {
                return;
            }

            TLMessage forbidMessage = new TLMessage();
            forbidMessage.type = 7;

            TLUserChat forbidUser = new TLUserChat();
            forbidUser.identifier = forbidUid;
            forbidUser.customFace = chatForbidNty.dstcustomFace;
            forbidUser.name = TLStringUtils.maskArabic(chatForbidNty.dstname).trim();
            TLUserChat operator = new TLUserChat();
            operator.identifier = chatForbidNty.identifier;
            operator.customFace = chatForbidNty.customFace;
            operator.name = TLStringUtils.maskArabic(chatForbidNty.name.trim());
            forbidMessage.user = operator;
            forbidMessage.targetUser = forbidUser;
            // The text names only the target when the host did the muting, and both the target and
            // the operator otherwise.
            if (operator.identifier.equals(liveEntity.getLiveUser().identifier)) {
                forbidMessage.text = TLStringUtils.maskArabic(String.format(getString(R.string.shut_up_tip_by_host),
                        "@" + forbidUser.toDisplayName()));
            } else {
                forbidMessage.text = TLStringUtils.maskArabic(String.format(getString(R.string.shut_up_tip),
                        "@" + forbidUser.toDisplayName(), "@" + operator.toDisplayName()));
            }
            addMessage(forbidMessage);
            scrollMessagesToBottom();
        }
    }

    /**
     * Loads the packets that already exist when the room opens. Missing fields fall back to
     * defaults (packet 0, level 1, and the uin as the name), and listed packets are skipped. These
     * packets are appended in server order, while live announcements go to the front.
     */
    private void requestRedPacketList() {
        httpManager.requestRedPacketIndex(liveEntity.liveRoomId, new TLHttpDefaultResponseHandler() {
            @Override protected void onDataSuccess(@NonNull String path, JSONObject response) {
                String s = response.toString();
                try {
                    JSONArray jsonArray = new JSONObject(s).getJSONObject("retData").getJSONArray("dataList");
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject json = jsonArray.getJSONObject(index);
                        TLRedPacket packet = new TLRedPacket();
                        packet.packetID = json.optInt("packet", 0);
                        packet.msgText = json.optString("msg", "");
                        TLUserChat user = new TLUserChat();
                        user.identifier = json.optInt("uin", 0) + "";
                        user.name = json.optString("username", user.identifier).trim();
                        user.customFace = json.optInt("customface", 0);
                        user.level = json.optInt("level", 1);
                        packet.rank = TLRoomUtil.findUserIndex(users, user.identifier, rankLimit);
                        packet.mLiveUser = user;
                        if (!redPackets.contains(packet)) {
                            redPackets.add(packet);
                        }
                    }
                    if (redPackets.size() > 0) {
                        redNumView.setVisibility(View.VISIBLE);
                        redNumView.setText("" + redPackets.size());
                    } else {
                        redNumView.setText("0");
                        redNumView.setVisibility(View.GONE);
                        giftRedLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces money with the server balance and refreshes the money views. If a recharge was
     * pending, it reopens the add-wealth window once, then clears the flag whether or not that
     * happened.
     */
    final void requestUserMoney() {
        httpManager.requestLeftMoney(new TLHttpDefaultResponseHandler() {
            @Override protected void onDataSuccess(@NonNull String path, JSONObject response) {
                String s = response.toString();
                try {
                    JSONObject userObj = new JSONObject(s).getJSONObject("retData").getJSONObject("userInfo");
                    synchronized (moneyLock) {
                        money = userObj.optDouble("money");
                        if (rankView != null) {
                            rankView.setText((long) (((TLStreamActivity) activity).getMediaDelayMillis()
                                    / TLMoneyUtil.tenThousandRate) + "");
                        }
                    }
                    refreshMoneyViews();
                    if (needRecharge) {
                        showAddWealthWindow();
                    }
                    needRecharge = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Pushes the current money to every view that shows it.
     */
    protected synchronized void refreshMoneyViews() {
        // Synchronized on the fragment, not on moneyLock. The gift panel and the private chat
        // helper get the balance truncated to long, and the price label gets it divided by
        // tenThousandRate with thousands separators.
        if (sendRedDialog != null) {
            sendRedDialog.setMoney(money);
        }
        if (giftLayout != null) {
            giftLayout.setMoney((long) money);
        }
        if (giftPriceView != null) {
            giftPriceView.setText(TLStringUtils.formatThousands(
                    String.valueOf(Double.valueOf(money).doubleValue() / TLMoneyUtil.tenThousandRate)));
        }
        if (privateChatHelper != null) {
            privateChatHelper.setPeerId((long) money);
        }
        if (addWealthWindow != null) {
            addWealthWindow.setData3(String.valueOf(money));
        }
    }

    /**
     * In live mode the list is requested for this app's own version. Viewers request it with the
     * host's version from the last chat login, or with null and 0 before any login. On success the
     * shared TLGiftUtil.giftGroups cache is replaced. The gifts lookup list is filled only in live
     * mode.
     */
    private void loadGiftEffects(final TLGiftEffectEvent event) {
        // Viewers need the host's client version, which arrives with the chat login. That is why
        // onChatLogin calls this again on the first login.
        String version;
        int versionCode;
        if (isLiveMode()) {
            version = TLGlobalDefineProxy.getVersionName();
            versionCode = AppUtils.getVersionCode(activity);
        } else {
            if (chatLogin != null) {
                version = chatLogin.hostVersion;
                versionCode = chatLogin.hostVersionCode;
            } else {
                version = null;
                versionCode = 0;
            }
        }

        httpManager.requestGiftList(liveEntity.getLiveUser().identifier, 1, version, versionCode,
                new TLHttpDefaultResponseHandler() {
                    @Override protected void onDataSuccess(@NonNull String path, JSONObject response) {
                        ArrayList<ArrayList<Gift>> giftList = TLGiftUtil.parseGiftPages(response);
                        if (giftList != null) {
                            TLGiftUtil.giftGroups = giftList;
                            setGiftList(giftList, giftList.size());
                            if (isLiveMode()) {
                                gifts.clear();
                                for (ArrayList<Gift> gift : giftList) {
                                    gifts.addAll(gift);
                                }
                            }
                        }
                        // The deferred gift event is posted whether the request succeeds or fails,
                        // so a pending gift still reaches onEventMainThread(TLGiftEffectEvent),
                        // which decides whether its effect is ready.
                        if (event != null) {
                            EventBus.getDefault().post(event);
                        }
                    }

                    @Override protected void onError2(String path, int code, JSONObject response) {
                        if (event != null) {
                            EventBus.getDefault().post(event);
                        }
                    }
                });
    }

    /**
     * Host gift list request. It updates the panel but not TLGiftUtil.giftGroups. A null list or an
     * error leaves the current panel unchanged.
     */
    private void requestGiftList() {
        // Passes no version and version code 0, unlike loadGiftEffects.
        httpManager.requestGiftList(liveEntity.getLiveUser().identifier, 1, null, 0, new TLHttpDefaultResponseHandler() {
            @Override protected void onDataSuccess(@NonNull String path, JSONObject response) {
                ArrayList<ArrayList<Gift>> giftList = TLGiftUtil.parseGiftPages(response);
                if (giftList == null) {
                    return;
                }
                setGiftList(giftList, giftList.size());
                if (isLiveMode()) {
                    gifts.clear();
                    for (ArrayList<Gift> gift : giftList) {
                        gifts.addAll(gift);
                    }
                }
            }

            @Override protected void onError2(String path, int code, JSONObject response) {
            }
        });
    }

    /**
     * The host's shop link: the shopping icon shows only when it is set.
     */
    private void requestShoppingInfo() {
        // Both values must be present: a missing key throws inside the try, and then neither field
        // changes and the icon keeps its visibility.
        httpManager.requestPersonInfo(liveEntity.getLiveUser().identifier, new TLHttpDefaultResponseHandler() {
            @Override protected void onDataSuccess(@NonNull String path, JSONObject response) {
                try {
                    JSONObject retData = response.getJSONObject("retData");
                    String url = retData.getString("bind_taobao_url");
                    shoppingCode = retData.getString("bind_taobao");
                    shoppingUrl = url;
                    shoppingIcon.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the room's manager list into userInfos; onReplaceConfirm uses it to put real names
     * in the replace dialog.
     */
    protected void requestRoomInfo() {
        httpManager.requestRoomManage(liveEntity.getLiveUser().identifier, new TLHttpDefaultResponseHandler() {
            @Override protected void onDataSuccess(@NonNull String path, JSONObject response) {
                String s = response.toString();
                try {
                    parseUserList(new JSONObject(s));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the old list first. The first entry missing a required key stops the loop, and the
     * entries parsed before it remain.
     */
    private void parseUserList(JSONObject jsonObject) {
        userInfos.clear();
        try {
            JSONArray jsonArray = jsonObject.getJSONObject("retData").getJSONArray("dataList");
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject json = jsonArray.getJSONObject(index);
                String uin = json.getString("uin");
                int customFace = json.getInt("customface");
                String onlyNick = json.getString("onlynick");
                int gender = json.getInt("gender");
                String signature = json.getString("signature");
                TLUserInfo userInfo = new TLUserInfo();
                userInfo.identifier = uin;
                userInfo.customFace = customFace;
                userInfo.name = onlyNick;
                userInfo.sex = gender;
                userInfo.signature = signature;
                userInfos.add(userInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues message code 1 with the uin and count on prizeHandler and delivers it 50 ms later.
     */
    public void sendPrizeDelayed(String uin, int count) {
        TLLogger.debug(tag, "tarPrize  uin:" + uin + ",count:" + count);
        Message handlerMessage = prizeHandler.obtainMessage(1);
        handlerMessage.obj = uin;
        handlerMessage.arg1 = count;
        prizeHandler.sendMessageDelayed(handlerMessage, 50L);
    }

    /**
     * Adds to the running praise total and writes that total into the live entity before queuing a
     * job that gives the praise.
     */
    @Override public void onPrizeWithValue(String uin, int count) {
        praiseCount += count;
        if (liveEntity != null) {
            liveEntity.livePraiseNum = praiseCount;
        }
        TLLogger.debug(tag, "maintainPrizeQueue   uin:" + uin + ",count:" + count);
        TLJobManager.addJob(new TLliveGiveZanJob(prizeHandler, count, 2, uin));
    }

    @Override public void onLogMessage(String msg) {
        // isAdded keeps a late log message from updating a detached view.
        if (timeView != null && isAdded()) {
            timeView.setText(msg);
        }
    }

    @Override public void onPrize(String productTot) {
        if (favorLayout != null) {
            favorLayout.addFavor(productTot);
        }
    }

    /**
     * Ignores events without a user, and users TLUserInfo.create cannot convert, after logging
     * them as errors.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(TLShowInfoEvent event) {
        if (event == null || event.user == null) {
            TLLogger.log(tag, "onEventMainThread(). event or user is null.", Log.ERROR);
            return;
        }
        TLUserInfo userInfo = TLUserInfo.create(event.user);
        if (userInfo == null) {
            TLLogger.log(tag, "onEventMainThread(). userInfo is null.", Log.ERROR);
            return;
        }
        showUserInfoWindow2(userInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(TLGetMoreMsgEvent event) {
        if (privateChatHelper != null) {
            privateChatHelper.addHistory(event.getMessages(), event.isMore(), event.getOffset());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(TLGiftEffectEvent event) {
        if (event == null) {
            return;
        }
        if (event.isConsumed()) {// already shown
            return;
        }
        // the effect is still downloading; DownloadService posts the event again once it is there
        if (TLGiftEffectUtils.getInstance().loadGiftEffect(event.getGift()) == null) {
            return;
        }
        event.markConsumed();
        addGiftCombo(event.getType(), event.getMessage(), event.getSender(), event.getGift(), event.getContent(),
                event.getTimestamp(), event.getCount(), event.getCombo());
    }

    @Subscribe
    public void onEvent(TLUserInfoShutUpEvent event) {
        // refresh forbid info
        EventBus.getDefault().post(new TLForbidEvent(event.userInfo.identifier, event.shutUp));
        // record forbid time
        if (event.shutUp) {
            // No threadMode is given, so this runs on the posting thread. A mute stores the
            // current time, and an unmute removes the entry so the user can be muted again at
            // once.
            forbidTimes.put(event.userInfo.identifier, System.currentTimeMillis());
        } else {
            forbidTimes.remove(event.userInfo.identifier);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(TLEffectEvent event) {
        if (audioHelper != null) {
            audioHelper.setEffectWindowVisible(event.effectEnabled);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(TLNotifyMsgStateEvent event) {
        if (privateChatHelper != null) {
            privateChatHelper.updateMessage(event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(TLReceiveIMMsgEvent event) {
        // Messages in the new format are ignored here. Other messages go to the private chat
        // helper, and a message in state 5 lights the unread dot.
        if (event.getMessage().isNewVersion()) {
            return;
        }
        if (privateChatHelper != null) {
            privateChatHelper.addMessage(event.getMessage());
        }
        if (event.getMessage().getState() == 5) {
            privateRedDot.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(TLMoneyEvent event) {
        requestUserMoney();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(TLRoomNumEvent event) {
        // Applies at most one room count per second; a count that arrives sooner is dropped, not
        // deferred.
        if (System.currentTimeMillis() - lastAudienceTime > 1000L) {
            updateAudienceCount(event.roomNum);
            lastAudienceTime = System.currentTimeMillis();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(TLChatUserPacketEvent event) {
        // Passes the load-more switch to userHelper and clears the audience list when the event
        // says it is visible.
        userHelper.setCanLoadMore(event.enabled);
        if (event.visible) {
            resetUserList();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(TLIMUpdateUnReadEvent event) {
        // Forces a relayout before re-checking unread private messages for the red dot.
        if (rootView != null) {
            rootView.requestLayout();
        }
        onPrivateChatClosed();
    }

    @Override public void onPrivateChatClosed() {
        if (privateRedDot != null) {
            if (TLListMessageDaoTool.getInstance().hasUnread(0)) {
                privateRedDot.setVisibility(View.VISIBLE);
            } else {
                privateRedDot.setVisibility(View.GONE);
            }
        }
    }

    public void onChatMessage(TLChatMsg chatMsg) {
        // Entry notices about the host and any message from the viewer are dropped, since the
        // viewer's own lines are added locally.
        if (1 == chatMsg.type && chatMsg.user.equals(liveEntity.getLiveUser())) {
            return;
        }
        if (chatMsg.user.identifier.equals(liveUserInfo.identifier)) {
            return;
        }
        TLMessage message = new TLMessage();
        String userName = TLStringUtils.maskArabic(chatMsg.user.toDisplayName());
        switch (chatMsg.type) {
            case 0:
                message.type = 4;
                message.text = TLStringUtils.maskArabic(String.format(getString(R.string.user_say), userName,
                        chatMsg.text));
                message.user = chatMsg.user;
                message.userName = userName;
                if (userHelper != null) {
                    userHelper.fillUserIdentify(chatMsg.user);
                }
                addMessage(message);
                scrollMessagesToBottom();
                break;
            case 1:
                // In live mode, non-virtual users below the entry level get a plain type-10 entry
                // line, and the method then returns just below. Everyone else falls through to the
                // noble entry line.
                if (shouldShowEnterMessage(chatMsg)) {
                    message.type = 10;
                    message.userName = userName;
                    message.text = TLStringUtils.maskArabic(String.format(getString(R.string.chat_msg_come_in_3),
                            userName));
                    if (!TextUtils.isEmpty(chatMsg.user.tips) && isLiveMode()
                            && chatMsg.user.deviceType != TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE) {
                        message.text = message.text + chatMsg.user.tips;
                    }
                    message.level = -2;
                    if (messages.size() > 0) {
                        if (messages.get(messages.size() - 1).type == 10) {
                            if (messages.get(messages.size() - 1).level == message.level && message.level == 4) {
                                messages.remove(messages.size() - 1);
                            }
                        }
                    }
                    message.user = chatMsg.user;
                    if (userHelper != null) {
                        userHelper.fillUserIdentify(chatMsg.user);
                    }
                    addMessage(message);
                    scrollMessagesToBottom();
                }

                int level = TLLevelUtils.getNobleLevel(chatMsg.user.level);
                if (shouldShowEnterMessage(chatMsg)) {
                    return;
                }
                message.type = 0;
                message.text = TLStringUtils.maskArabic(String.format(TLRoomUtil.getEnterTip(activity, level),
                        userName));
                message.level = level;
                if (!TextUtils.isEmpty(chatMsg.user.tips) && isLiveMode()) {
                    message.text = message.text + chatMsg.user.tips;
                }
                message.userName = userName;

                if (messages.size() < 0) {
                    return;
                }
                // If the previous line is an entry line for the same noble level, it is replaced,
                // so a run of entries at one level collapses to the newest.
                if (messages.size() > 0) {
                    if (messages.get(messages.size() - 1).type == 0) {
                        if (messages.get(messages.size() - 1).level == message.level) {
                            messages.remove(messages.size() - 1);
                        }
                    }
                }
                message.user = chatMsg.user;
                if (userHelper != null) {
                    userHelper.fillUserIdentify(chatMsg.user);
                }
                addMessage(message);
                scrollMessagesToBottom();
                break;
            default:
                break;
        }
    }

    /**
     * True only in live mode for non-virtual users below the configured entry level (13 when the
     * config holds no value).
     */
    private boolean shouldShowEnterMessage(TLChatMsg chatMsg) {
        int enterLevel = TLCommonVariables.getInstance().getInt(TLConst.KEY_ENTER_LEVEL, 13);
        return chatMsg.user.level < enterLevel && isLiveMode()
                && chatMsg.user.deviceType != TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE;
    }

    /**
     * Only view type 0 reacts to the host going to the background. It shows a busy title, tells
     * the chat server, and pauses both players. Returning to the foreground restores them in any
     * view type.
     */
    public void onViewRunAction(int nAction) {
        if (TLChatParams.ViewRunAction.RUN_BACK.VALUE == nAction && viewType == 0) {
            userNameView.setText(R.string.host_is_busy);
            TLChatServerBinder.SetZhuboBackground(true);
            audioHelper.pause();
            imitationView.pausePlayer();
        } else if (TLChatParams.ViewRunAction.RUN_FRONT.VALUE == nAction) {
            userNameView.setText(liveEntity.getLiveUser().toDisplayName());
            TLChatServerBinder.SetZhuboBackground(false);
            imitationView.resumePlayer();
            audioHelper.resume();
        }
    }

    @Override public void onLoginStart() {
        setConnectionState(0);
    }

    @Override public void onLoginSuccess() {
        chatConnected = true;
        setConnectionState(1);
    }

    @Override public void onLoginFailed() {
        setConnectionState(-1);
    }

    public void onLiveTitleRefresh() {
        // Compares first so the title is set only when it changed. runOnUiThread lets callers on
        // other threads request the change.
        if (userNameView != null && !userNameView.getText().toString().equals(liveEntity.getLiveUser().toDisplayName())) {
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    userNameView.setText(liveEntity.getLiveUser().toDisplayName());
                }
            });
        }
    }

    /**
     * -1 means failed and 0 means connecting: both clear chatConnected, show the disconnected icon
     * and a toast, and set the chat view type to 1 in live mode or 3 otherwise. 1 means connected
     * and only swaps the icon.
     */
    public void setConnectionState(int state) {
        switch (state) {
            case -1:
                chatConnected = false;
                chatIcon.setImageResource(R.drawable.chat_unconnect);
                T.showMessage(activity, getString(R.string.chat_connect_fail));
                if (viewType == 1) {
                    chatView.setViewType(1);
                    break;
                }
                chatView.setViewType(3);
                break;
            case 0:
                chatConnected = false;
                chatIcon.setImageResource(R.drawable.chat_unconnect);
                T.showMessage(activity, getString(R.string.chat_connecting));
                if (viewType == 1) {
                    chatView.setViewType(1);
                    break;
                }
                chatView.setViewType(3);
                break;
            case 1:
                chatConnected = true;
                chatIcon.setImageResource(R.drawable.selector_chat);
                break;
            default:
                break;
        }
    }

    public void updateUserChatInfo(int rank, String identity, String activityIdentity, int activityType, int charmValue) {
        userHelper.notifyUserChange(rank, identity, activityIdentity, activityType, charmValue);
    }

    public void onTaskGiftEnded2() {
        TLMessage tlMessage = new TLMessage();
        tlMessage.type = 1;
        tlMessage.text = getString(R.string.black_finish);
        addMessage(tlMessage);
        scrollMessagesToBottom();
    }

    @Override public void onItemClick(TLUserChat user) {
        showUserInfoWindow2(user);
    }

    @Override public void onUserClicked(TLUserChat user) {
        showUserInfoWindow2(user);
    }

    /**
     * Empty links are ignored; others open in the in-app web view.
     */
    @Override public void onDetailClicked(String url) {
        TLLogger.debug(tag, url + ":click");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = TLWebViewActivity.createIntent(activity, url);
        activity.startActivity(intent);
    }

    @Override public void onNoticeClicked() {
        shareHelper.setShareFrom("");
        shareHelper.show(false);
    }

    @Override public void onRechargeClick() {
        showAddWealthWindow();
    }

    @Override public void onClose() {
        closeSendRedDialog();
    }

    /**
     * Stops the current clip before starting the song, so that two clips never play over each
     * other.
     */
    private void showSongUrl(String songUrl) {
        imitationView.stopPlayer();
        imitationView.playVideo(songUrl, false);
    }

    /**
     * A null task marks playback as finished. Flags 1 and 2 play at once through the preview path.
     * Flag 3 previews play the song through the imitation player, and non-preview flag 3 tasks
     * play only in live mode.
     */
    @Override public void onPlayTaskGift(int flag, TLTaskGift taskGift, boolean success, boolean preview) {
        TLLogger.debug(tag, "play() called with: flag = [" + flag + "], taskGift = [" + taskGift + "], preview = ["
                + preview + "]");
        if (taskGiftHelper == null) {
            return;
        }
        if (taskGift == null) {
            taskGiftHelper.setTaskPlaying(false);
            return;
        }
        taskGiftHelper.setTaskPlaying(true);
        taskGiftHelper.setPendingGift(taskGift);
        switch (flag) {
            case 1:
            case 2:
                playTaskGift(taskGift, success, preview, true);
                break;
            case 3:
                if (preview) {
                    playSongGift(taskGift);
                    break;
                }
                if (isLiveMode()) {
                    playTaskGift(taskGift, success, preview, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * When the imitation clip ends, live mode plays the task audio and then asks the host to
     * confirm the task.
     */
    @Override public void onPlayCompleted(TLTaskGift taskGift) {
        imitationView.stopPlayer();
        if (isLiveMode()) {
            taskGiftHelper.setTaskPlaying(false);
            playTaskGift(taskGift, true, taskGift.isUserAdd(), true);
            taskGiftHelper.showConfirmDialog(taskGift);
        }
    }

    /**
     * Tasks added by users go to the add path; others start playing. Either way Callback learns
     * which task changed.
     */
    @Override public void onMissionStart(TLTaskGift taskGift) {
        if (taskGift.isUserAdd()) {
            taskGiftHelper.addTaskGift(taskGift.getId());
        } else {
            taskGiftHelper.playTaskGift(taskGift.getId(), false, false);
        }
        if (callback != null) {
            callback.onTaskGiftChanged(taskGift.getId());
        }
    }

    @Override public void onMissionClose(TLTaskGift taskGift) {
        if (taskGiftHelper != null) {
            taskGiftHelper.setTaskPlaying(false);
        }
        if (callback != null) {
            callback.onTaskGiftChanged(taskGift.getId());
        }
    }

    /**
     * Ends the mission mode of the imitation view before the task audio plays.
     */
    @Override public void onMissionFinish(TLTaskGift taskGift) {
        imitationView.stopPlayer();
        imitationView.setbOnMission(false);
        playTaskGift(taskGift, true, taskGift.isUserAdd(), false);
    }

    @Override public void onPlayStarted() {
        if (lyricView != null) {
            lyricView.reset();
        }
    }

    @Override public void onPlayProgress(long ms) {
        if (lyricView != null) {
            lyricView.seekTo(ms);
        }
    }

    /**
     * Plays the song URL in the imitation view while it also downloads the file as id plus ".mp3".
     * A failed download falls back to playing the task through the non-preview path.
     */
    private void playSongGift(final TLTaskGift task) {
        imitationView.setHelperListener(task);
        showSongUrl(task.getSongUrl());
        imitationView.resumePlayer();
        DownLoadUtil.getInstance().download("Song", task.getId() + ".mp3", task.getSongUrl(),
                new DownLoadUtil.DownLoadListener() {
                    @Override public void onSuccess(String filePath) {
                    }

                    @Override public void onFailed(String reason) {
                        playTaskGift(task, false, false, false);
                    }
                });
    }

    /**
     * Without an audio helper the task is marked as not playing and nothing plays. The preview
     * path starts audio and lyrics at once. The other path turns on mission mode unless the task
     * was added by a user, and it starts audio only when the first decoded entity arrives. Decode
     * errors and download failures are ignored.
     */
    final void playTaskGift(final TLTaskGift taskGift, final boolean success, final boolean userAdd,
            boolean isPreview) {
        if (audioHelper == null) {
            if (taskGiftHelper != null) {
                taskGiftHelper.setTaskPlaying(false);
            }
            TLLogger.log(tag, "playTask() mAudioHelper is null.", Log.ERROR);
            return;
        }
        if (isPreview) {
            audioHelper.play(taskGift, success, userAdd, true);
            lyricView.setVisibility(View.VISIBLE);
            lyricView.setLyric(LyricUtils.parse(taskGift.getLyric()));
            // Lyrics are hidden for flag-2 tasks, though the lyric view still times the track.
            lyricView.setLyricVisialbe(taskGift.getFlag() != 2);
            lyricView.setTimeLength(taskGift.getTimeLength());
            decodeHelper.decode(taskGift, new TLDecodeHelper.Callback() {
                @Override public void onEntity(TLMP3DecodeEntity entity) {
                    showAudioEntity(entity);
                }

                @Override public void onError(int errorCode, String message) {
                }

                @Override public void onDownloadFail(TLTaskGift gift, String path) {
                }
            });
        } else {
            imitationView.setbOnMission(!userAdd);
            decodeHelper.decode(taskGift, new TLDecodeHelper.Callback() {
                @Override public void onEntity(TLMP3DecodeEntity entity) {
                    if (audioHelper != null) {
                        audioHelper.play(taskGift, success, userAdd, false);
                    }
                    showAudioEntity(entity);
                }

                @Override public void onError(int errorCode, String message) {
                }

                @Override public void onDownloadFail(TLTaskGift gift, String path) {
                }
            });
            if (callback != null) {
                callback.onTaskGiftChanged(taskGift.getId());
            }
        }
    }

    private void showAudioEntity(TLMP3DecodeEntity entity) {
        if (audioHelper != null) {
            audioHelper.feedData(entity);
        }
    }

    /**
     * viewType 1 counts as live mode, which the existing comment in setRankInfo ties to the host
     * side.
     */
    protected boolean isLiveMode() {
        return viewType == 1;
    }

    /**
     * Any task gift state change stops the imitation clip. Opening shows the status text in the
     * marquee and as a hidden-flag chat line.
     */
    @Override public void onUserGiftState(boolean open, @NonNull ChatTaskGift chatTaskGift) {
        imitationView.stopPlayer();
        if (open) {
            taskStatusView.setVisibility(View.VISIBLE);
            taskStatusView.setText(chatTaskGift.msg);
            addChatText(chatTaskGift.msg, chatTaskGift.color, 1);
        } else {
            taskStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * A user who enters with a gift is shown only as a one-count gift combo. Everyone else gets
     * the entry banner.
     */
    @Override public void onUserUpdated(@NonNull TLUserChat user) {
        if (user == null) {
            return;
        }
        Gift enter = TLGiftUtil.getGiftById(user.enterGiftId);
        if (enter != null) {
            // the user enters with a gift, shows the gift only.
            if (userHelper != null) {
                userHelper.fillUserIdentify(user);
            }
            showGiftCombo(enter, user, 1);
        } else {
            enterView.setData(user);
        }
    }

    @Override public void onListSizeChanged(int count) {
        if (sendRedDialog != null) {
            sendRedDialog.setPosition(count);
        }
    }

    /**
     * A negative count means a full refresh. Otherwise it is the position that changed.
     */
    @Override public void onItemChanged(int count) {
        // For example, -1 redraws the whole head list, and 3 redraws only position 3.
        if (count < 0) {
            headAdapter.notifyDataSetChanged();
        } else {
            headAdapter.notifyItemChanged(count);
        }
    }

    @Override public void onFirstUserCount(int count) {
        headAdapter.notifyItemChanged(count);
    }

    /**
     * Redraws from the given position to the end. For example, with 20 heads and a count of 5,
     * positions 5 to 19 are redrawn.
     */
    @Override public void onUserListRefresh(int count) {
        headAdapter.notifyItemRangeChanged(count, headAdapter.getItemCount() - count);
    }

    @Override public void onItemRemoved(int count) {
        headAdapter.notifyItemRemoved(count);
    }

    @Override public void onUserRemoved(String uin, long userIdentify) {
        // Stores the given uin as the host's activity id and the identify value on hostInfo, then
        // redraws the host frame.
        hostActiveIdentify = uin;
        if (hostInfo != null) {
            hostInfo.setUserIdentify(userIdentify);
        }
        updateHeadFrame();
    }

    @Override public void onSelfRankChanged(int rankValue) {
        rank = rankValue;
    }

    @Override public void onRankChanged(String uin, int rank) {
        // Updates the rank of the sender of the first listed packet from this uin, so that packet
        // popups show the current rank.
        for (int i = 0; i < redPackets.size(); i++) {
            if (redPackets.get(i).mLiveUser.identifier.equals(uin)) {
                redPackets.get(i).mLiveUser.rank = rank;
                break;
            }
        }
    }

    @Override public void onRoleChanged(int type, String dstUin, String dstNick, int toGroup) {
        if (userInfoWindow != null) {
            userInfoWindow.updateRank(type, dstUin, dstNick, toGroup);
        }
    }

    @Override public void onRoleNotified(int type, String dstUin, String dstNick, int toGroup) {
        if (manageWindow != null) {
            manageWindow.updateUserRank(type, dstUin, dstNick, toGroup);
        }
    }

    @Override public void onLoadMore() {
        if (callback != null) {
            callback.onLoadMore();
        }
    }

    @Override public void onPinnedChanged(int limit) {
        rankLimit = limit;
    }

    @Override public void onMessage(TLMessage message) {
        addMessage(message);
        scrollMessagesToBottom();
    }

    public void onAnchorTaskGiftChanged(Object obj) {
        if (taskGiftHelper != null) {
            taskGiftHelper.onTaskGift(obj);
        }
    }

    /**
     * Playback can finish off the main thread, so the UI work is posted. Non-preview tasks report
     * the change to Callback.
     */
    @Override public void onCompletion(final TLTaskGift taskGift, final boolean success, final boolean isUserAdd,
            final boolean isPreview) {
        TLLogger.debug(tag, "onCompletion() called with: taskGift = [" + taskGift + "], success = [" + success
                + "], userAdd = [" + isUserAdd + "], preview = [" + isPreview + "]");
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                if (lyricView != null) {
                    lyricView.setVisibility(View.GONE);
                }
                if (taskGiftHelper != null) {
                    taskGiftHelper.setTaskPlaying(false);
                }
                if (!isPreview && callback != null) {
                    callback.onTaskGiftChanged(taskGift.getId());
                }
            }
        });
    }

    @Override public void onResumed(long ms) {
        lyricView.seekTo(ms);
    }

    @Override public void onStarted(TLTaskGift taskGift) {
        lyricView.setLyric(LyricUtils.parse(taskGift.getLyric()));
        lyricView.setLyricVisialbe(taskGift.getFlag() != 2);
        lyricView.setTimeLength(taskGift.getTimeLength());
        lyricView.start();
        lyricView.setVisibility(View.VISIBLE);
    }

    /**
     * Flag-3 tasks restart without preview and all others with preview. The server is also told to
     * start the anchor task again.
     */
    @Override public void onRestart(TLTaskGift taskGift, boolean success, boolean userAdd, boolean preview) {
        if (taskGift.getFlag() == 3) {
            playTaskGift(taskGift, success, userAdd, false);
        } else {
            playTaskGift(taskGift, success, userAdd, true);
        }
        httpManager.startAnchorTask(taskGift.getId(), liveEntity.liveId,
                liveEntity.liveRoomId, liveEntity.liveRoomServerId, null);
    }

    @Override public void onStopped() {
        decodeHelper.stopDecoder();
    }

    /**
     * Creates the rating dialog once and fills it with the scored song on each notice.
     */
    public void onScore(Object obj) {
        TLLogger.debug(tag, "onScore() called with: data = [" + obj + "]");
        if (obj instanceof ChatScore) {
            ChatScore score = (ChatScore) obj;
            if (evaluationDialog == null) {
                evaluationDialog = new EvaluationDialog(getContext());
            }
            evaluationDialog.setData(liveEntity, score.songID);
            evaluationDialog.show();
        }
    }

    /**
     * Turns the star entry on, lets the helper schedule its timeout from the show time, and shows
     * how many sends remain.
     */
    public void onStar(Object obj) {
        if (obj instanceof ChatStar) {
            ChatStar star = (ChatStar) obj;
            starHelper.setEnabled(true);
            starHelper.scheduleStar(star.mShowTime);
            starLayout.setVisibility(View.VISIBLE);
            sendTimesView.setText("" + star.mRemainTimes);
        }
    }

    /**
     * Adds a type-2 line for a star send; the name falls back to the sender id when the nick is
     * empty.
     */
    public void onSendStar(Object obj) {
        if (obj instanceof ChatSendStar) {
            ChatSendStar star = (ChatSendStar) obj;
            TLMessage message = new TLMessage();
            TLUserChat user = new TLUserChat();
            user.identifier = "" + star.mSrcID;
            user.name = star.mSrcNick;
            user.level = star.mLevel;
            user.rank = star.mRank;
            message.type = 2;
            message.userName = TextUtils.isEmpty(star.mSrcNick) ? "" + star.mSrcID : star.mSrcNick;
            message.text = TLStringUtils.maskArabic(String.format(getString(R.string.chat_msg_send_star),
                    message.userName, Integer.valueOf(star.mSendNum)));
            message.user = user;
            addMessage(message);
            scrollMessagesToBottom();
        }
    }

    /**
     * Lane codes are shared by the three barrage callbacks: 1 is the top layout, 2 the center and
     * 3 the bottom one. Other codes are ignored.
     */
    @Override public void onBarrageEnd(int type, View barrageView) {
        switch (type) {
            case 1:
                barrageTopLayout.removeView(barrageView);
                break;
            case 2:
                barrageCenterLayout.removeView(barrageView);
                break;
            case 3:
                barrageBellowLayout.removeView(barrageView);
                break;
            default:
                break;
        }
    }

    @Override public void onBarrageWait(int type, BarrageView view, long msNotice) {
        switch (type) {
            case 1:
                barrageHelper.postBarrage(barrageTopLayout, view, msNotice);
                break;
            case 2:
                barrageHelper.postBarrage(barrageCenterLayout, view, msNotice);
                break;
            case 3:
                barrageHelper.postBarrage(barrageBellowLayout, view, msNotice);
                break;
            default:
                break;
        }
    }

    @Override public void onBarrageStart(int type, View barrageView) {
        switch (type) {
            case 1:
                barrageTopLayout.addView(barrageView);
                break;
            case 2:
                barrageCenterLayout.addView(barrageView);
                break;
            case 3:
                barrageBellowLayout.addView(barrageView);
                break;
            default:
                break;
        }
    }

    @Override public void onMessage2(TLMessage message) {
        addMessage(message);
        scrollMessagesToBottom();
    }

    /**
     * Toggles the star entry on each timeout. When it comes back, it stays hidden while the chat
     * view is in view type 2, but the helper is still turned on.
     */
    @Override public void onStarTimeout() {
        if (starLayout.getVisibility() == View.VISIBLE) {
            starLayout.setVisibility(View.GONE);
            starHelper.setEnabled(false);
        } else {
            if (2 != chatView.getViewType()) {
                starLayout.setVisibility(View.VISIBLE);
            }
            starHelper.setEnabled(true);
        }
    }

    @Override public void onLyricPlay() {
        if (audioHelper != null) {
            audioHelper.resume();
        }
    }

    @Override public void onLyricPause() {
        if (audioHelper != null) {
            audioHelper.pause();
        }
    }

    @Override public void onLyricStop() {
        if (audioHelper != null) {
            audioHelper.stop();
        }
    }

    /**
     * Null when no task helper exists, for example after releaseHelpers.
     */
    public TLTaskGift getCurrentTaskGift() {
        if (taskGiftHelper != null) {
            return taskGiftHelper.getPendingGift();
        }
        return null;
    }

    public void onTaskGiftRemoved(Object obj) {
        // Only Integer payloads are accepted; the id is passed as the anchor task count.
        if (obj instanceof Integer && taskGiftHelper != null) {
            int taskId = (Integer) obj;
            taskGiftHelper.setAnchorTaskCount(taskId);
        }
    }

    public void onTaskGiftEnded(Object obj) {
        // Viewers only: the imitation clip stops when the ended task is the one it is playing.
        if (obj instanceof Integer && imitationView != null && !isLiveMode()) {
            int id = (Integer) obj;
            if (imitationView.getTaskGift().getId() == id) {
                imitationView.stopPlayer();
            }
        }
    }

    public void onRedPacketRemoved(Object obj) {
        if (obj instanceof Integer) {
            int packetId = (Integer) obj;
            TLRedPacket packet = new TLRedPacket();
            packet.packetID = packetId;
            if (redPackets.contains(packet)) {
                // A packet is not removed while a red packet popup is open, so the popup's packet
                // stays in the list until it closes.
                if (redPopWindow == null || !redPopWindow.isShowing()) {
                    redPackets.remove(packet);
                    if (redPackets.size() > 0) {
                        redNumView.setVisibility(View.VISIBLE);
                        redNumView.setText("" + redPackets.size());
                    } else {
                        redNumView.setText("0");
                        redNumView.setVisibility(View.GONE);
                        giftRedLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void onChatLogin(ChatLogin chatLogin) {
        if (chatLogin == null) {
            return;
        }
        // Only the first login triggers the gift list request, now with the host version from this
        // login.
        boolean connectFirstTime = this.chatLogin == null;
        this.chatLogin = chatLogin;
        // requests gift list on the first login.
        if (connectFirstTime) {
            Log.d("TLChatPanelFragment", "onChatLoginSuccess() called with: chatLogin = [" + chatLogin + "]");
            loadGiftEffects(null);
        }
    }

    public boolean isGiftPanelShown() {
        // Has a side effect: if the panel is open, it starts closing it and returns true.
        if (giftPanelShown) {
            onSelectionCleared();
            return true;
        }
        return false;
    }

    public void setSignalLevel(int level, int time) {
        // The level argument is ignored; only time matters. 0 gives three bars, up to 15 two, up
        // to 30 one, and anything above zero bars. For example, time 20 shows one bar.
        if (time == 0) {
            signalView.setImageResource(R.drawable.signal_three);
        } else if (time <= 15) {
            signalView.setImageResource(R.drawable.signal_two);
        } else if (time <= 30) {
            signalView.setImageResource(R.drawable.signal_one);
        } else {
            signalView.setImageResource(R.drawable.signal_zero);
        }
    }

    public void dispatchEvent(Object obj, int type) {
        if (userHelper != null) {
            userHelper.updateUsers(obj, type, hostInfo);
        } else {
            TLLogger.debug(tag, "changeUsers(). mUserHelper is null.");
        }
    }

    /**
     * Only positions below rankLimit count. For example, with a limit of 3, a user found at index
     * 4 returns -1, and the loop stops at the first match.
     */
    public int indexOfUser(String identifier) {
        for (int index = 0; index < users.size(); index++) {
            if (users.get(index).identifier.equals(identifier)) {
                if (index < rankLimit) {
                    return index;
                }
                break;// only check [0, rankLimit)
            }
        }
        return -1;
    }

    public void resetUserList() {
        userHelper.clear();
        headAdapter.notifyDataSetChanged();
    }

    private void showUserInfoWindow2(final TLUserChat user) {
        if (user == null) {
            TLLogger.log(tag, "showUserInfoWindow(). userbase is null.", Log.WARN);
            return;
        }
        TLUserInfo userInfo = userHelper.toUserInfo(user);
        // The mute option is offered unless the user was muted less than 86400000 ms (24 h) ago.
        Long time = forbidTimes.get(userInfo.identifier);
        boolean forbidable = true;
        if (time != null && System.currentTimeMillis() - time < 86400000L) {
            forbidable = false;
        }
        TLLogger.debug(tag, "showUserInfoWindow: forbidable:" + forbidable);
        // The window is created once and rebound afterwards. The viewer's own rank is set only at
        // creation, and only if the viewer is in the users list.
        if (userInfoWindow == null) {
            userInfoWindow = new TLChatUserInfoWindow(activity, userInfo, liveEntity.getLiveUser().identifier,
                    liveEntity.liveId, false);
            TLUserInfo selfInfo = TLUserManager.getUserInfo();
            if (users.contains(selfInfo)) {
                int selfRank = users.get(users.indexOf(selfInfo)).rank;
                userInfoWindow.setViewerRank(selfRank);
            }
        } else {
            userInfoWindow.bind(userInfo, liveEntity.getLiveUser().identifier);
        }

        // The listener is replaced on every call. A failed show drops the window so the next call
        // builds a new one.
        userInfoWindow.setUserInfoListener(new TLChatUserInfoWindow.UserInfoListener() {
            @Override public void onOptClick(TLUserInfo userInfo) {
                if (manageWindow == null) {
                    manageWindow = new TLManageWindow(activity, liveEntity.getLiveUser().identifier,
                            ((TLStreamActivity) activity).getMaxRetries(), false);
                }
                Long time = forbidTimes.get(userInfo.identifier);
                manageWindow.setUserInfo(userInfo, time == null || System.currentTimeMillis() - time >= 86400000L);
                manageWindow.show2();
            }

            @Override public void onSendMessageClick(TLUserInfo userInfo) {
                privateChatHelper.showForUser(userInfo);
            }

            @Override public void onShowFailed() {
                userInfoWindow = null;
            }

            @Override public void onWindowToggled(TLUserInfo userInfo) {
                userHelper.cacheUserInfo(userInfo);
            }
        });
        userInfoWindow.setShutUpEnabled(forbidable);
        userInfoWindow.show();
    }

    protected void showAddWealthWindow() {
        // Sets needRecharge first, so requestUserMoney reopens this window once the balance is
        // fetched.
        needRecharge = true;
        if (addWealthWindow == null) {
            addWealthWindow = new ChatAddWealthWindow(activity, TLUserManager.getUserInfo(), String.valueOf(money),
                    liveEntity.liveId);
        }
        addWealthWindow.setData3(String.valueOf(money));
        addWealthWindow.setOnItemBuyListener(new ChatAddWealthWindow.OnItemBuyListener() {
            @Override public void onShowFailed() {
                addWealthWindow = null;
            }

            @Override public void onClosed() {
                if (callback != null) {
                    callback.setLiveVisible(true);
                }
            }

            @Override public void onRefresh() {
                if (callback != null) {
                    callback.setLiveVisible(false);
                }
            }

            // An empty value is ignored. Otherwise the value is parsed as a float, truncated to a
            // whole number, and then refreshed from the server.
            @Override public void onMoneyChanged(String newMoney) {
                if (TextUtils.isEmpty(newMoney)) {
                    return;
                }
                money = (long) Float.parseFloat(newMoney);
                needRecharge = false;
                requestUserMoney();
            }
        });
        addWealthWindow.show();
    }

    /**
     * Shows the newest packet, the head of the list, in a new popup each time. If the popup closes
     * while a grab is in progress, the next head packet opens.
     */
    final void openRedPacketPopup() {
        if (redPackets.size() <= 0) {
            return;
        }
        final TLRedPacket packet = redPackets.get(0);
        redPopWindow = new RedPopWindow(activity, packet, liveEntity.liveRoomId);
        redPopWindow.setResultListener(new RedPopWindow.OnGetRedResultListener() {
            @Override public void onDismissed(boolean requesting) {
                if (requesting) {
                    openRedPacketPopup();
                }
            }

            // A grab refused because the viewer is not in the room opens the share sheet tagged
            // with this packet id.
            @Override public void onNotInRoom(boolean requesting) {
                if (requesting) {
                    shareHelper.setShareFrom(String.valueOf(packet.packetID));
                    shareHelper.show(true);
                }
            }

            @Override public void onShareClicked() {
                showSendRedDialog();
            }

            @Override public void onRedGot(TLRedPacket got) {
                redPackets.remove(got);
                if (redPackets.size() > 0) {
                    redNumView.setVisibility(View.VISIBLE);
                    redNumView.setText("" + redPackets.size());
                } else {
                    redNumView.setText("0");
                    redNumView.setVisibility(View.GONE);
                    giftRedLayout.setVisibility(View.GONE);
                }
                updateRedBagButton();
            }
        });
        // Hides the keyboard before the popup opens.
        InputMethodManager imm = (InputMethodManager) rootView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        redPopWindow.bindPacket(packet, liveEntity.liveId);
        redPopWindow.showUnopenedState();
        redPopWindow.show();
    }

    /**
     * Closes every window this fragment may have opened. Each check skips windows that were never
     * created.
     */
    public void dismissPopups() {
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
        if (userInfoWindow != null) {
            userInfoWindow.dismiss();
        }
        if (addWealthWindow != null) {
            addWealthWindow.dismiss();
        }
        if (redPopWindow != null) {
            redPopWindow.dismiss();
        }
        if (manageWindow != null) {
            manageWindow.dismiss();
        }
        if (evaluationDialog != null && evaluationDialog.isShowing()) {
            evaluationDialog.dismiss();
        }
        closeSendRedDialog();
    }

    /**
     * First run is immediate, then every 65 s; each tick posts the request to the main handler,
     * as the system message timer does. No lifecycle method here stops it. Callers pair it with
     * stopRefreshTimer.
     */
    protected void startRefreshTimer() {
        // Keeps the Timer and task in fields so stopRefreshTimer can cancel both.
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override public void run() {
                Handler mainHandler = handler;
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            requestUserMoney();
                        }
                    });
                }
            }
        };
        refreshTimer.schedule(refreshTask, 0L, 65000L);
    }

    /**
     * Cancels the task before the timer and clears both fields, so startRefreshTimer can run
     * again.
     */
    public void stopRefreshTimer() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * Confirm sends action 1 and cancel sends action 0 to Callback, with the ids of the manager to
     * add and the manager to remove.
     */
    private void showManagerLimitDialog(String addUserName, final String addUserID, String delUserName,
            final String delUserID) {
        String dialogText = String.format(getString(R.string.manager_limit), delUserName, addUserName);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(true)
                .setMessage(dialogText)
                .setTitle(R.string.set_manager_title)
                .setPositiveButton(getString(R.string.confirm_replace), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onChatAction(1, addUserID, delUserID);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onChatAction(0, addUserID, delUserID);
                        }
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The mapping is inverted: true stores liveStatus 0 and false stores 1.
     */
    public void setLiveStatus(boolean liveStatus) {
        if (liveEntity != null) {
            if (liveStatus) {
                liveEntity.liveStatus = 0;
            } else {
                liveEntity.liveStatus = 1;
            }
        }
    }

    /**
     * Redraws the whole list, then waits 200 ms before scrolling to the last line, and scrolls
     * only if autoScroll is still set, so a user reading older lines stays where they are.
     */
    protected void scrollMessagesToBottom() {
        messageAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                if (autoScroll && messageRecyclerView != null) {
                    messageRecyclerView.scrollToPosition(messages.size() - 1);
                }
            }
        }, 200L);
    }

    /**
     * Drops lines from the head once the list is longer than maxMessages. For example, with a cap
     * of 100 and 101 lines, one line is removed.
     */
    protected void addMessage(TLMessage message) {
        messages.add(message);
        if (messages.size() > maxMessages) {
            int delta = messages.size() - maxMessages;
            for (int i = 0; i < delta; i++) {
                messages.remove(0);
            }
        }
    }

    private void addGiftCombo(int rank, String headUrl, TLUserBase user, Gift gift, String giftUrl, long comboCount,
            int count, int multiple) {
        // Uses the sender's rank and activity id from the users list when the sender is there, and
        // 0 with an empty id otherwise. show_uin must parse as an int.
        TLGiftCombo combo = new TLGiftCombo(System.currentTimeMillis(), user.numUin(), gift.giftId, gift.getType(),
                comboCount, user, count, multiple);
        combo.rank = rank;
        combo.headUrl = headUrl;
        int identity;
        String activeIdentify;
        if (users.contains(user)) {
            identity = users.get(users.indexOf(user)).rank;
            activeIdentify = users.get(users.indexOf(user)).activeIdentify;
        } else {
            activeIdentify = "";
            identity = 0;
        }
        combo.identity = identity;
        combo.activeIdentity = activeIdentify;
        combo.giftUrl = giftUrl;
        combo.userName = TLStringUtils.maskArabic(user.toDisplayName());
        combo.giftDes = getString(R.string.chat_msg_send_one) + gift.name;
        combo.mSrcUser.setShow_uin(Integer.parseInt(user.getShow_uin()));
        combo.mSrcUser.setUserIdentify(user.getUserIdentify());
        // The combo lane is used only for gifts with combo animation. Big animations are decided
        // separately below, so one gift can use both.
        if (gift.showComboAnimal()) {
            TLChatComboAnimTool.getInstance().addCombo(combo, true);
        }
        // A gift with getVer() > 0 needs a downloaded effect. If the effect is not ready, the same
        // arguments are posted as a TLGiftEffectEvent, which DownloadService fetches and posts again;
        // the main-thread handler then calls this method again. Gifts without a version play the
        // big animation without an effect.
        if (gift.showBigAnimal()) {
            if (gift.getVer() > 0) {
                TLGiftEffect effect = TLGiftEffectUtils.getInstance().loadGiftEffect(gift);
                if (effect == null) {
                    // effect not ready yet, show it again when it is available
                    TLGiftEffectEvent event = new TLGiftEffectEvent(rank, headUrl, user, gift, giftUrl, comboCount,
                            count, multiple);
                    EventBus.getDefault().post(event);
                } else {
                    combo.mTLGiftEffect = effect;
                    TLChatBigAnimTool.getInstance().enqueueGift(combo);
                }
                return;
            }
            combo.mTLGiftEffect = null;
            TLChatBigAnimTool.getInstance().enqueueGift(combo);
        }
    }

    /**
     * The dialog is created once and refreshed on every show with the current audience count and
     * balance.
     */
    final void showSendRedDialog() {
        if (sendRedDialog == null) {
            sendRedDialog = new ChatSendRedDialog(activity, liveEntity.liveRoomId);
            sendRedDialog.setCallback(this);
        }
        sendRedDialog.show();
        sendRedDialog.bindUser((int) audienceCount, money);
    }

    /**
     * Hides the keyboard from the dialog's focused view before dismissing it.
     */
    private void closeSendRedDialog() {
        if (sendRedDialog != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = sendRedDialog.getCurrentFocus();
            if (view != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            sendRedDialog.dismiss();
        }
    }

    /**
     * Opens the contribution ranking and marks the live room as not visible.
     */
    private void openContributeRank() {
        TLUserBase userBase = liveEntity.getLiveUser();
        TLContributeActivity.start(activity, userBase);
        TLConst.liveRoomVisible = false;
    }

    /**
     * Updates the audience count, the host is not counted.
     */
    private void updateAudienceCount(long num) {
        // For example, a count of 11 shows 10 audiences. Counts of 0 or below are ignored.
        if (num <= 0L) {
            return;
        }
        TLLogger.debug(tag, "Audience Num" + num);
        long count = num - 1L;
        audienceCount = count;
        userHelper.setTotalCount(audienceCount);
        liveEntity.liveAudienceCountNow = (int) audienceCount;
        if (audienceCountView != null && isAdded()) {
            audienceCountView.setText(String.format(getString(R.string.live_audiences), String.valueOf(count)));
        }
        if (sendRedDialog != null) {
            sendRedDialog.setPosition(count);
        }
    }

    /**
     * Replaces one of the two lists, chosen by isExtra. Incoming messages whose id matches an old
     * entry take over its remaining count, last show time and delay, so a refresh does not replay
     * or reset a running message.
     */
    public void updateSystemMessages(ArrayList<TLSystemMsg> messages, boolean isExtra) {
        TLLogger.debug(tag, "receive:" + messages.size());
        if (!isExtra) {
            for (TLSystemMsg msg : messages) {
                for (TLSystemMsg lastMsg : systemMsgs) {
                    if (lastMsg.getId().equals(msg.getId())) { // the same message, keep the old state.
                        msg.setCount(lastMsg.getCount());
                        msg.setLastShowTime(lastMsg.getLastShowTime());
                        msg.setDelay(lastMsg.getDelay());
                    }
                }
            }
            systemMsgs.clear();
            systemMsgs.addAll(messages);
        } else {
            for (TLSystemMsg msg : messages) {
                for (TLSystemMsg lastMsg : extraSystemMsgs) {
                    if (lastMsg.getId().equals(msg.getId())) {// the same message, keep the old state.
                        msg.setCount(lastMsg.getCount());
                        msg.setLastShowTime(lastMsg.getLastShowTime());
                        msg.setDelay(lastMsg.getDelay());
                    }
                }
            }
            extraSystemMsgs.clear();
            extraSystemMsgs.addAll(messages);
        }
    }

    /**
     * Called on the main thread once per second. It shows at most one message from each list per
     * tick, scanning from the saved cursor. A message that cannot show resets the cursor to 0. For
     * example, with cursor 2 of 4, if entry 2 is skipped and entry 3 shows, the cursor becomes 4
     * and wraps to 0.
     */
    public void pollSystemMessages() {
        if (systemMsgs == null) {
            return;
        }
        for (int i = prizeIndex; i < systemMsgs.size(); i++) {
            if (shouldShowSystemMsg(systemMsgs.get(i))) {
                prizeIndex = i + 1;
                break;
            }
            prizeIndex = 0;
        }
        // make sure index valid.
        if (prizeIndex >= systemMsgs.size()) {
            prizeIndex = 0;
        }

        if (extraSystemMsgs == null) {
            return;
        }
        for (int i = extraMsgIndex; i < extraSystemMsgs.size(); i++) {
            if (shouldShowSystemMsg(extraSystemMsgs.get(i))) {
                extraMsgIndex = i + 1;
                break;
            }
            extraMsgIndex = 0;
        }
        if (extraMsgIndex >= extraSystemMsgs.size()) {
            extraMsgIndex = 0;
        }
    }

    /**
     * Decides whether a message shows now and, if so, shows it and updates its state. It is
     * skipped before its start time, after its end time for type 2, and once its count reaches 0.
     */
    protected boolean shouldShowSystemMsg(TLSystemMsg systemMsg) {
        if (systemMsg == null) {
            return false;
        }
        if (systemMsg.getStartTime() > System.currentTimeMillis()) { // not started yet
            return false;
        }
        if (systemMsg.getType() == 2 && systemMsg.getEndTime() < System.currentTimeMillis()) {
            return false;
        }
        if (systemMsg.getCount() == 0) {// run finished.
            return false;
        }
        // A positive delay stamps the first call and shows once the delay has passed; the delay is
        // then set to -1, so later shows wait for the interval. For example, delay 5000 and
        // interval 60000 first show after 5 s and then every 60 s.
        if (systemMsg.getDelay() > 0) {
            if (systemMsg.getLastShowTime() == 0L) {// initialize the last show time.
                systemMsg.setLastShowTime(System.currentTimeMillis());
            }
            if (systemMsg.getLastShowTime() + systemMsg.getDelay() >= System.currentTimeMillis()) {
                return false;
            }
            systemMsg.setLastShowTime(System.currentTimeMillis());
            systemMsg.setDelay(-1);
            // Each show lowers the count by one. A count that starts below 0 only decreases, so it
            // never reaches the 0 stop.
            systemMsg.setCount(systemMsg.getCount() - 1);
            addSystemMessage(systemMsg);
        } else if (systemMsg.getDelay() == 0) {
            systemMsg.setLastShowTime(System.currentTimeMillis());
            systemMsg.setDelay(-1);
            systemMsg.setCount(systemMsg.getCount() - 1);
            addSystemMessage(systemMsg);
        } else if (systemMsg.getDelay() < 0) {
            if (systemMsg.getLastShowTime() + systemMsg.getInterval() > System.currentTimeMillis()) {
                return false;
            }
            systemMsg.setCount(systemMsg.getCount() - 1);
            systemMsg.setLastShowTime(System.currentTimeMillis());
            addSystemMessage(systemMsg);
        }
        return true;
    }

    /**
     * Skips messages with show target 1 in view type 0. It adds a type-8 line with the jump link
     * and redraws through a post on the RecyclerView rather than the 200 ms delayed scroll.
     */
    protected void addSystemMessage(TLSystemMsg systemMsg) {
        TLLogger.debug(tag, "msg:" + systemMsg.getContent());
        if (systemMsg.getShowTarget() == 1 && viewType == 0) {
            return;
        }
        TLMessage message = new TLMessage();
        message.type = 8;
        message.text = systemMsg.getContent();
        message.detailUrl = systemMsg.getJumpUrl();
        addMessage(message);
        if (messageRecyclerView == null) {
            return;
        }
        messageRecyclerView.post(new Runnable() {
            @Override public void run() {
                messageAdapter.notifyDataSetChanged();
                if (autoScroll && messageRecyclerView != null) {
                    messageRecyclerView.scrollToPosition(messages.size() - 1);
                }
            }
        });
    }

    /**
     * Names the managers to add and to remove: userHelper supplies a fallback name, and the parsed
     * room manager list takes precedence when it has the id.
     */
    public void onReplaceConfirm(Object obj) {
        ChatReplaceConfirm chatReplaceConfirm = (ChatReplaceConfirm) obj;
        String addUin = chatReplaceConfirm.addUin;
        String delUin = chatReplaceConfirm.delUin;

        TLUserInfo userInfo = new TLUserInfo();
        userInfo.identifier = addUin;
        TLUserInfo userInfo2 = new TLUserInfo();
        userInfo2.identifier = delUin;

        String addUserName = userHelper.getDisplayName(userInfo, addUin);
        String delUserName = userHelper.getDisplayName(userInfo2, delUin);

        if (userInfos.contains(userInfo)) {
            addUserName = userInfos.get(userInfos.indexOf(userInfo)).toDisplayName();
        }
        if (userInfos.contains(userInfo2)) {
            delUserName = userInfos.get(userInfos.indexOf(userInfo2)).toDisplayName();
        }

        showManagerLimitDialog(addUserName, addUin, delUserName, delUin);
    }

    /**
     * The viewer's own fly banner is skipped. Others are reposted as an event so that the handling
     * below runs on the main thread.
     */
    public void onChatFly(Object obj) {
        ChatFly chatFly = (ChatFly) obj;
        if (chatFly.srcUin == liveUserInfo.numUin()) {
            return;
        }
        EventBus.getDefault().post(new TLChatFlyEvent(null, chatFly));
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onEventMainThread(TLChatFlyEvent event) {
        // Fills in the gift from the room list, then from the shared gift cache, and leaves the
        // name empty when neither has it.
        Gift gift = new Gift();
        gift.giftId = (int) event.chatFly.giftID;
        String emptyName = "";
        if (gifts.contains(gift)) {
            gift = gifts.get(gifts.indexOf(gift));
        } else {
            Gift localGift = TLGiftUtil.getGiftById(gift.giftId);
            if (localGift != null) {
                gift = localGift;
            }
        }
        String name = gift.name;
        event.chatFly.giftName = TextUtil.isNotEmpty((CharSequence) name) ? name : emptyName;
        showFlyScreen(event.liveEntity, event.chatFly, gift);
    }

    /**
     * Only gifts in the fly-screen id list get a banner; the helper queues banners in the fly
     * layout.
     */
    private void showFlyScreen(TLLiveEntity liveEntity, ChatFly chatFly, Gift gift) {
        if (isFlyGift(gift)) {
            RewardFlyView view = new RewardFlyView(activity);
            view.setData(liveEntity, chatFly, gift);
            flyHelper.enqueue(activity, view, flyLayout);
        }
    }

    private boolean isFlyGift(Gift gift) {
        int[] ids;
        if (TLGlobalDefineProxy.isSpecialVersion()) {
            ids = GIFT_IDS_ALT;
        } else {
            ids = GIFT_IDS_DEFAULT;
        }
        for (int id : ids) {
            if (id == gift.giftId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Empty titles are ignored. Titles share the fly helper's queue with gift banners.
     */
    protected void showRoomTitle(String roomTitle) {
        if (TextUtil.isEmpty((CharSequence) roomTitle)) {
            return;
        }
        TLRoomTitleView roomTitleView = new TLRoomTitleView(activity);
        roomTitleView.setData(roomTitle);
        flyHelper.enqueue(activity, roomTitleView, flyLayout);
    }

    /**
     * Clears the chat and audience lists, loads the new host's name, id, avatar and level from the
     * live entity, and rebuilds every helper for that host.
     */
    private void resetRoomState() {
        messages.clear();
        messageAdapter.notifyDataSetChanged();
        users.clear();
        headAdapter.notifyDataSetChanged();
        userNameView.setText(TLStringUtils.maskArabic(liveEntity.getLiveUser().toDisplayName()));
        userIdView.setText(String.format(getString(R.string.user_center_id), liveEntity.getLiveUser().identifier));
        hostInfo.identifier = liveEntity.getLiveUser().identifier;
        hostInfo.customFace = liveEntity.getLiveUser().customFace;
        hostInfo.platformId = liveEntity.getLiveUser().platformId;
        hostInfo.name = liveEntity.getLiveUser().name;

        liveUser = liveEntity.getLiveUser();
        TLLevelUtils.applyLevelAndRoles(liveUser, headView);
        String headUrl = TLUrlManager.buildAvatarUrl(liveUser.numPid(), liveUser.identifier, liveUser.customFace, true);
        headView.setAvatar(headUrl, liveUser.numUin(), false);

        initHelpers();
    }

    private void initHelpers() {
        // Drops queued audio data and releases the old helpers before building new ones, since
        // resetRoomState calls this when the host changes.
        TLAudioMixUtil.pendingPcm.clear();
        // may be different when host change.
        releaseHelpers();

        flyHelper = new TLChatFlyHelper();
        taskGiftHelper = new TLChatTaskGiftHelper(activity, viewType, this);
        audioHelper = new TLChatAudioHelper(activity, this);
        userHelper = new TLChatUserHelper(activity, liveEntity, users, this);
        shareHelper = new TLChatShareHelper(activity, viewType, liveEntity);
        barrageHelper = new TLBarrageHelper(activity, this);
        decodeHelper = new TLDecodeHelper(activity);
        starHelper = new TLStarHelper(this);
        privateChatHelper = new TLPrivateChatHelper(activity, liveEntity.getLiveUser(), this);
    }

    /**
     * Releases each helper that exists and sets its field to null. Callers check these fields for
     * null, so calls after release do nothing.
     */
    public void releaseHelpers() {
        flyHelper = null;
        if (imitationView != null) {
            imitationView.resetPlayerView();
        }
        if (taskGiftHelper != null) {
            taskGiftHelper.onRelease();
            taskGiftHelper = null;
        }
        if (audioHelper != null) {
            audioHelper.onRelease();
            audioHelper = null;
        }
        if (userHelper != null) {
            userHelper.onRelease();
            userHelper = null;
        }
        if (shareHelper != null) {
            shareHelper.onRelease();
            shareHelper = null;
        }
        if (barrageHelper != null) {
            barrageHelper.onRelease();
            barrageHelper = null;
        }
        decodeHelper = null;
        if (starHelper != null) {
            starHelper.onRelease();
            starHelper = null;
        }
        if (privateChatHelper != null) {
            privateChatHelper.onRelease();
            privateChatHelper = null;
        }
    }

    @Override public TLLiveEntity getLiveEntity() {
        return liveEntity;
    }

    @Override public void onAnchorTaskCountChanged(int unreadCount) {
        // A positive count shows the badge with that number; zero or less hides it.
        if (unreadCount > 0) {
            taskNumView.setVisibility(View.VISIBLE);
            taskNumView.setText(String.valueOf(unreadCount));
        } else {
            taskNumView.setVisibility(View.GONE);
        }
    }

    @Override public void onTaskGiftReceived(ChatTaskGift chatTaskGift) {
        // A null notice is logged and skipped. The sender's name falls back to the uin when the
        // nick is empty.
        if (chatTaskGift == null) {
            TLLogger.log(tag, "onTaskAddMsg() called with : chatTaskGift == null.", Log.INFO);
            return;
        }
        TLMessage message = new TLMessage();
        message.type = 9;
        message.userName = TLStringUtils.maskArabic(chatTaskGift.srcnick);
        if (TextUtils.isEmpty(message.userName)) {
            message.userName = String.valueOf(chatTaskGift.srcuin);
        }
        message.setColor(chatTaskGift.color);
        message.text = chatTaskGift.msg;

        TLUserChat user = new TLUserChat();
        user.identifier = String.valueOf(chatTaskGift.srcuin);
        user.name = message.userName;
        user.platformId = "1";
        user.level = chatTaskGift.level;
        message.user = user;

        addMessage(message);
        scrollMessagesToBottom();
    }

    @Override public void onAddBean() {
        showAddWealthWindow();
    }

    @Override public void onGiftSend(Gift gift, String uin, int count) {
        if (gift == null) {
            return;
        }
        // Type-2 gifts need light times count. For example, light 2 with count 10 needs 20; a
        // smaller balance shows the not-enough dialog and asks for a fresh balance.
        if (gift.isType(2)) {
            if (sunshineBalance < gift.light * count) {
                showSunshineDialog();
                requestLiveStatus(false);
                return;
            }
        }
        buyGift(gift, count);
        // The panel closes after a type-1 gift, because buyGift has opened the red packet dialog
        // instead.
        if (gift.isType(1)) {
            onSelectionCleared();
        }
    }

    private void requestLiveStatus(boolean forSunshine) {
        // A false call fetches only if the flag is set, and then clears it. After initGifts passes
        // true, the first false call refreshes once, and later false calls return at once until
        // another true call.
        if (!sunshineRequested && !forSunshine) {
            return;
        }
        sunshineRequested = forSunshine;
        httpManager.requestLightGet(new TLHttpDefaultResponseHandler() {
            @Override protected void onDataSuccess(@NonNull String path, JSONObject response) {
                String s = response.toString();
                // The response body is not used; success only starts the effective-duration
                // request.
                requestEffectiveDuration();
            }
        });
    }

    private void showSunshineDialog() {
        if (notEnoughDialog == null) {
            notEnoughDialog = new TLCommonDialog.Builder(activity)
                    .setContent((CharSequence) getString(R.string.sunshine_not_enough))
                    .setPositiveText(getString(R.string.sunshine_sure))
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .build();
        }
        notEnoughDialog.show();
    }

    public boolean isGiftPanelOpen() {
        return giftPanelShown;
    }

    /**
     * Sets the light balance from "mree", with 0 when absent, and sends the effective duration,
     * formatted as minutes, to prizeHandler as a MSG_LOG message. A parse error sets the balance
     * to 0.
     */
    final void requestEffectiveDuration() {
        new TLQuokkaHttpRequestManager().requestEffectiveDuration("1", new TLHttpDefaultResponseHandler() {
            @Override protected void onDataSuccess(@NonNull String path, JSONObject response) {
                String s = response.toString();
                try {
                    JSONObject data = new JSONObject(s).getJSONObject("retData");
                    sunshineBalance = data.optLong("mree", 0L);
                    prizeHandler.obtainMessage(RoomPrizeHandler.MSG_LOG,
                            TLTimeUtil.formatMinutes(data.optInt("effectiveDurationSec"))).sendToTarget();
                } catch (JSONException e) {
                    sunshineBalance = 0L;
                }
            }
        });
    }

    @NonNull
    protected abstract ImageView createSideIcon(View rootView);

    protected abstract void applyVisibility(int visibility);

    public abstract void dispatchEventToChat(int action, Object obj);

    public void onUnusedEvent(Object obj) {
    }

    protected void onGiftShown(Gift gift) {
    }

    @Override public void onLyricClick(TLLyricView lyricView, View view) {
    }

    protected abstract void hideChatInput();

    protected abstract void showChatInput();

    protected abstract List<Animator> createShowAnimators();

    protected abstract List<Animator> createHideAnimators();

    /**
     * Decides whether new lines scroll the list. Dragging turns auto-scroll off, a fling turns it
     * on, and coming to rest turns it on only at the bottom.
     */
    private class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        private long lastScrollTime = 0L;

        @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // scrolled to the bottom or nearly there
                if (RecycleViewUtil.isAtBottom(messageRecyclerView)) {
                    autoScroll = true;
                } else {
                    autoScroll = false;
                }
                // Each stop replaces the pending scroll-to-bottom task with a new one 8000 ms out.
                prizeHandler.removeCallbacks(messageRecyclerView.scrollToBottomTask);
                prizeHandler.postDelayed(messageRecyclerView.scrollToBottomTask, 8000L);
            } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                autoScroll = true;
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                autoScroll = false;
                lastScrollTime = System.currentTimeMillis();
            }
            TLLogger.debug("TestRecycle", "onScrollStateChanged" + newState + "  " + autoScroll);
        }

        @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        public long getLastScrollTime() {
            return lastScrollTime;
        }
    }

    /**
     * Implemented by the host activity. The fragment calls it to send gifts, report task changes,
     * confirm manager actions and hand off navigation.
     */
    public interface Callback {
        void onTaskGiftChanged(int taskId);

        void sendGiftToHost(int count, String uin, int giftId);

        void onChatAction(int action, String targetUid, String targetName);

        boolean onShareTouchEvent(View v, MotionEvent event);

        void setLiveVisible(boolean visible);

        void onReturnClicked();

        void onChatOpened();

        void onChatConnect();

        void onPanelClosed();

        void onLoadMore();

        void onStarClick();
    }

    /**
     * Handles the chat view's input events: local echo of sent text, paid barrages and panel
     * restore.
     */
    private class ChatInteractionListener implements ChatView.OnChatEventListener {
        @Override public void onViewTypeChanged(int viewType) {
            // Any view type other than 2 restores the bottom panel.
            if (2 != viewType) {
                setPanelVisible(true);
            }
        }

        /**
         * Posts the text for sending and adds a local type-4 line, since onChatMessage drops the
         * viewer's own messages when the server echoes them.
         */
        @Override public void onSendMessage2(String msg) {
            TLLogger.debug(tag, "onSendMessage() called with msg = [" + msg + "]");
            if (!isAdded()) {
                return;
            }
            TLMsgEvent event = new TLMsgEvent(1, msg);
            EventBus.getDefault().post(event);

            TLChatMsg chatMsg = new TLChatMsg();
            chatMsg.user = liveUserInfo;
            // chatMsg.user is liveUserInfo itself, so these lines also write the rank and badge
            // onto the shared profile.
            chatMsg.user.rank = rank;
            chatMsg.user.activeType = activeType;
            chatMsg.user.activeIdentify = activeIdentify;
            chatMsg.text = msg;
            TLMessage message = new TLMessage();
            message.type = 4;

            String username = TLStringUtils.maskArabic(liveUserInfo.toDisplayName());
            message.text = TLStringUtils.maskArabic(String.format(getString(R.string.user_say), username, chatMsg.text));
            message.userName = username;
            TLUserChat user = new TLUserChat();
            user.identifier = liveUserInfo.identifier;
            user.platformId = liveUserInfo.platformId;
            user.name = liveUserInfo.name;
            user.customFace = liveUserInfo.customFace;
            user.level = liveUserInfo.level;
            user.roles = liveUserInfo.roles;
            user.rank = liveUserInfo.rank;
            user.activeType = liveUserInfo.activeType;
            user.activeIdentify = liveUserInfo.activeIdentify;
            user.setUserIdentify(liveUserInfo.getUserIdentify());
            user.setShow_uin(Integer.parseInt(liveUserInfo.getShow_uin()));

            message.user = user;
            message.user.rank = rank;
            message.user.activeType = activeType;
            message.user.activeIdentify = activeIdentify;

            addMessage(message);
            scrollMessagesToBottom();
        }

        /**
         * Posts the barrage, fills the viewer's identify, rank and badge from the users list, and
         * then checks whether the viewer can afford it.
         */
        @Override public void onBarrageMessage(String msg) {
            EventBus.getDefault().post(new TLBarrageEvent(msg));
            TLUserChat user = TLUserManager.getUserInfo();
            if (userHelper != null) {
                userHelper.fillUserIdentify(user);
            }
            if (users.contains(user)) {
                user.rank = users.get(users.indexOf(user)).rank;
                user.activeIdentify = users.get(users.indexOf(user)).activeIdentify;
                user.activeType = users.get(users.indexOf(user)).activeType;
            }
            String displayName = user == null ? TLUserManager.getUserInfo().identifier : user.toDisplayName();
            int userRank = TLRoomUtil.findUserIndex(users, TLUserManager.getUserInfo().identifier, rankLimit);
            String headUrl = user == null ? "" : user.getAvatarUrl();
            TLRoleNode roleNode = user == null ? null : TLRoleUtil.findRoleByGroup(user.roles);

            // A balance of at least one tenThousandRate unit always sends. Below that, a role with
            // a value counts as a threshold: value 0.5 needs half a unit. An unparsable value
            // becomes 1.0, which the balance cannot meet, so the add-wealth window opens.
            if (money < TLMoneyUtil.tenThousandRate * 1.0) {
                if (roleNode != null) {
                    float v;
                    try {
                        v = Float.valueOf(roleNode.getRoleValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        v = 1.0F;
                    }
                    if (money >= (double) v * TLMoneyUtil.tenThousandRate) {
                        barrageHelper.showUserBarrage(userRank, headUrl, displayName, msg, user);
                        return;
                    }
                }
                showAddWealthWindow();
            } else {
                barrageHelper.showUserBarrage(userRank, headUrl, displayName, msg, user);
            }
        }

        @Override public void onInputShown() {
        }

        @Override public void onPlaybackMessage(String msg) {
        }
    }
}

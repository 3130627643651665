/*
 * Drives the multi-seat live room screen. It lays out two video seats, a chat list, a gift panel
 * and two kinds of top bar, then reacts to chat-server data passed in through its public on...
 * methods: mic lists, mic results, broadcasts, gifts, ticket lists, balance and share notices.
 * Seat identities live in micIdentifiers. setMicVideo and hideMicVideo either start the local
 * camera surface for the user's own seat or attach a Player, whose frames arrive through
 * pushVideoFrame. The balance, written under balanceLock by login, gift-result and share handlers,
 * decides whether gifts and paid barrage may be sent. Setup runs initFields, initViews,
 * initHelpers and loadInitialData before registering on EventBus, and onDestroyView undoes that
 * work and releases the shared animation singletons.
 */
package weldabex.com.quokka.module.stream.multi;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.weldabex.live.Player;
import com.weldabex.natives.TLChatParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLAlwaysMarqueeTextView;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLConst;
import weldabex.com.quokka.common.TLMessageSpaceDecoration;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.im.event.TLGetMoreMsgEvent;
import weldabex.com.quokka.common.event.im.event.TLMoneyEvent;
import weldabex.com.quokka.common.event.im.event.TLNotifyMsgStateEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMMsgEvent;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.model.TLGiftEffect;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLOrenRecvEntity;
import weldabex.com.quokka.common.model.TLRoleNode;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.chat.ChatBroadcast;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.model.chat.ChatMicList;
import weldabex.com.quokka.common.model.chat.ChatMicResult;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.model.chat.ChatMoneyChange;
import weldabex.com.quokka.common.model.chat.ChatReceiveGift;
import weldabex.com.quokka.common.model.chat.ChatRoomBroadcast;
import weldabex.com.quokka.common.model.chat.ChatSendGiftResult;
import weldabex.com.quokka.common.model.chat.ChatShareNty;
import weldabex.com.quokka.common.model.chat.ChatUserTicketList;
import weldabex.com.quokka.common.util.TLGiftEffectUtils;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLRoleUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import com.weldabex.base.http.TLHttpResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.BoundTextView;
import weldabex.com.quokka.common.widgets.TLAutoBottomRecycleView;
import weldabex.com.quokka.common.widgets.TLScrollSpeedLinearLayoutManger;
import weldabex.com.quokka.module.stream.TLGiftEffectEvent;
import weldabex.com.quokka.module.stream.TLRoomUtil;
import weldabex.com.quokka.module.stream.TLUsersHeadAdapter;
import weldabex.com.quokka.module.stream.chatpanel.TLGiftUtil;
import weldabex.com.quokka.module.stream.chatpanel.IChatLoginListener;
import weldabex.com.quokka.module.stream.chatpanel.RoomPrizeHandler;
import weldabex.com.quokka.module.stream.chatpanel.TLChatBigAnimTool;
import weldabex.com.quokka.module.stream.chatpanel.TLChatComboAnimTool;
import weldabex.com.quokka.module.stream.chatpanel.TLChatMessageAdapter;
import weldabex.com.quokka.module.stream.chatpanel.TLManageWindow;
import weldabex.com.quokka.module.stream.chatpanel.TLMessage;
import weldabex.com.quokka.module.stream.chatpanel.event.TLUserInfoAttenEvent;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLBarrageHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatFlyHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatShareHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatUserHelper;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLPrivateChatHelper;
import weldabex.com.quokka.module.stream.event.TLBarrageEvent;
import weldabex.com.quokka.module.stream.event.TLChatUserPacketEvent;
import weldabex.com.quokka.module.stream.event.TLMsgEvent;
import weldabex.com.quokka.module.stream.event.TLRoomNumEvent;
import weldabex.com.quokka.module.stream.event.TLStreamCallbackEvent;
import weldabex.com.quokka.module.stream.show.TLCameraManager;
import weldabex.com.quokka.module.stream.show.TLMicSurfaceView;
import weldabex.com.quokka.module.stream.show.TLResizeSurfaceView;
import weldabex.com.quokka.module.stream.widget.ChatAddWealthWindow;
import weldabex.com.quokka.module.stream.widget.ChatView;
import weldabex.com.quokka.module.stream.widget.GiftLayout;
import weldabex.com.quokka.module.stream.widget.TLChatEnterView;
import weldabex.com.quokka.module.stream.widget.TLChatUserInfoWindow;

/**
 * The fragment is itself the click handler, chat-login listener, message-click listener and
 * gift-panel listener, so the views and helpers wired in initViews and initFields all call back
 * into this one object and share its fields.
 */
public class TLMultiFragment extends TLParentFragment implements View.OnClickListener, IChatLoginListener, TLChatMessageAdapter.UserMessageClickListener, GiftLayout.GiftListener, GiftLayout.MultiListener {

    /**
     * Converts second counts to milliseconds for the gift-combo timeout and the one-second
     * audience update throttle.
     */
    private static final long SECOND_MILLIS = 1000L;

    private static final String LOG_TAG = "TLMultiFragment";

    /**
     * Sizes players, playerCallbacks and videoLayouts. setMicVideo and hideMicVideo return early
     * for any seat index above 1, so a third seat in a mic list never gets a video view.
     */
    private static final int MAX_MIC_COUNT = 2;
    Activity activity;
    private TLUserInfo selfUser;
    private boolean multiMode;
    private MicHelper micHelper;
    TLBarrageHelper barrageHelper;
    private TLChatFlyHelper flyHelper;
    private TLChatShareHelper shareHelper;
    TLChatUserHelper userHelper;
    protected TLPrivateChatHelper privateChatHelper;
    TLLiveEntity liveEntity;
    /**
     * Identifiers of the users on the mics.
     */
    private ArrayList<String> micIdentifiers;
    /**
     * Surface for the own mic
     */
    private TLMicSurfaceView micSurface;
    /**
     * RelativeLayout for Other users
     */
    private RelativeLayout[] videoLayouts;
    /**
     * One Player per remote seat, indexed like videoLayouts. setMicVideo resets the old player
     * before replacing it, and hideMicVideo and onDestroyView reset it without clearing the slot.
     */
    private Player[] players;
    /**
     * Filled in initFields from the two callbacks built in the constructor: slot 0 gets the left
     * callback and slot 1 the right, matching the seat index handed to each new Player.
     */
    private Player.Callback[] playerCallbacks;
    /**
     * view
     */
    private View rootView;
    private RelativeLayout parentLayout;
    private LinearLayout videosLayout;
    private ImageView muteOneView;
    private ImageView muteTwoView;
    private ImageView micView;
    private ImageView closeView;
    protected ImageView shareButton;
    protected ImageView chatButton;
    protected ImageView giftButton;
    protected TextView broadcastDescView;
    protected TextView broadcastTitleView;
    protected FrameLayout broadcastLayout;
    protected ChatView chatView;
    protected GiftLayout giftLayout;
    protected TLChatEnterView enterView;
    /**
     * Becomes true only through onLoginSuccess or setChatState(1). While it is false, tapping the
     * chat button asks the callback to connect and shows a toast instead of opening the input.
     */
    protected boolean chatConnected;
    /**
     * Changes only when the show or hide animation ends, so a tap during the 300 ms slide still
     * sees the previous value.
     */
    boolean giftPanelOpen;
    protected int roomType;
    protected String activeIdentity;

    protected TLAutoBottomRecycleView messageList;
    private TLChatMessageAdapter messageAdapter;
    /**
     * The same list instance is handed to messageAdapter, so anything addMessage does appears
     * after the next notifyDataSetChanged. addMessage caps its size at messageLimit.
     */
    ArrayList<TLMessage> messages = new ArrayList<>();
    FrameLayout barrageTopLayout;
    FrameLayout barrageBottomLayout;
    FrameLayout barrageCenterLayout;

    /**
     * 3 kinds of gift animation.
     */
    private BoundTextView comboTopView;
    private BoundTextView comboMiddleView;
    private BoundTextView comboBottomView;
    private LinearLayout giftTopLayout;
    private LinearLayout giftMiddleLayout;
    private LinearLayout giftBottomLayout;

    /**
     * Listener and Callback.
     */
    MultiCallback callback;
    /**
     * models.
     */
    protected TLQuokkaHttpRequestManager httpManager = new TLQuokkaHttpRequestManager();
    /**
     * Flattened copy of normalGiftPages. showReceivedGift searches it in single mode to swap a
     * bare incoming Gift for the full catalogue entry.
     */
    Vector<Gift> normalGifts = new Vector<>();
    /**
     * Flattened copy of multiGiftPages, searched by showReceivedGift instead of normalGifts while
     * multiMode is true.
     */
    Vector<Gift> multiGifts = new Vector<>();

    /**
     * models&Helper
     */
    TLChatUserInfoWindow userInfoWindow;
    TLManageWindow manageWindow;
    int roomMode;
    /**
     * Set when a gift or barrage is refused for lack of balance and the recharge window opens.
     * onResume then calls refreshMicList, whose response handler clears it.
     */
    boolean pendingRecharge;
    ChatAddWealthWindow addWealthWindow;
    /**
     * Timestamp of the last audience update applied. Because it starts at 0, the first
     * TLRoomNumEvent always passes the one-second throttle.
     */
    private long lastAudienceUpdate;
    private long audienceNum;
    TLUsersHeadAdapter usersHeadAdapter;
    private Handler mainHandler;
    MultiDefaultTopView defaultTopView;
    private MultiMatchTopView matchTopView;
    protected boolean followed;
    boolean ready;
    boolean started;
    /**
     * Set by setMyRankInfo and stamped, with the active type and identify, onto the user's own
     * outgoing chat lines.
     */
    int myRank;


    /**
     * Fields declared lower in the class are given their starting values here. initialState is
     * final, so it must be assigned in the constructor. The two player callbacks and the scroll
     * listener are built here because initFields and initViews expect them to exist already.
     */
    public TLMultiFragment() {
        initialState = 0;
        // The chat line cap is taken from TLConst.LIVE.defaultWidth, and addMessage trims the list
        // back to it.
        messageLimit = TLConst.LIVE.defaultWidth;
        balance = 0.0;
        cachedBalance = 0.0;
        balanceLock = new Object();
        userChats = new Vector<>();
        giftCombos = new Vector<>();
        // A repeat of the same gift continues its combo if it comes within 30 × 1000 = 30000 ms of
        // the previous one (see showGiftCombo).
        comboTimeoutSeconds = 30L; // 30 seconds
        dataModel = null;
        matched = false;
        multiMode = false;
        blocked = false;
        // Both callbacks receive this fragment. initFields puts them into playerCallbacks[0] and
        // [1] so each seat's Player reports back through its own side.
        leftPlayerCallback = new MultiPlayerCallback(this);
        rightPlayerCallback = new MultiPlayerCallbackSecond(this);
        scrollListener = new ScrollStateListener(this);
        lastShownTimes = new HashMap<>();
        normalGiftPages = null;
        multiGiftPages = null;
        parsedUserList = new Vector<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view. The saved
        // rootView is used later for findViewById and keep-screen-on.
        rootView = inflater.inflate(weldabex.com.quokka.R.layout.fragment_multi, container, false);
        return rootView;
    }

    /**
     * The order matters. initFields sets activity, liveEntity and usersHeadAdapter, which
     * initViews uses. initViews creates micView and the other views that initHelpers and the HTTP
     * callbacks in loadInitialData touch. EventBus registration comes last so no subscribed event
     * reaches the fragment before its views exist.
     */
    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initFields();

        initViews();

        initHelpers();

        loadInitialData();

        EventBus.getDefault().register(this);
    }

    /**
     * releaseHelpers runs first so a repeated call does not leave earlier fly, share, barrage or
     * mic helpers alive. setDataModel2 at the end connects a data model that setDataModel may have
     * stored before micHelper existed.
     */
    private void initHelpers() {
        releaseHelpers();
        micHelper = new MicHelper(activity, micView, new MultiMicCallback(this));

        flyHelper = new TLChatFlyHelper();

        // The share helper is built with 0 and the live entity. onClick later sets its share
        // source to an empty string before showing it.
        shareHelper = new TLChatShareHelper(activity, 0, liveEntity);

        userHelper = new TLChatUserHelper(activity, liveEntity, userChats, new MultiUserCallback(this));

        /**
         * 弹幕
         */
        barrageHelper = new TLBarrageHelper(activity, new MultiBarrageCallback(this));
        privateChatHelper = new TLPrivateChatHelper(activity, liveEntity.getLiveUser(), new PrivateChatCloseCallback(this));
        setDataModel2(dataModel);
    }

    /**
     * Requires the host activity to be a TLMultiActivity, because the cast for
     * setChatLoginListener would fail otherwise. Also copies the live user's identity fields into
     * defaultUserInfo, which updateUserHead passes to userHelper.updateUsers.
     */
    private void initFields() {
        activity = getActivity();
        mainHandler = new Handler(Looper.getMainLooper());

        liveEntity = TLRoomUtil.getLiveEntity();
        selfUser = TLUserManager.getUserInfo();
        micIdentifiers = new ArrayList<>();
        // All three seat arrays share MAX_MIC_COUNT, so a seat index is valid in every one of them
        // at the same time.
        players = new Player[MAX_MIC_COUNT];
        playerCallbacks = new Player.Callback[MAX_MIC_COUNT];
        videoLayouts = new RelativeLayout[MAX_MIC_COUNT];
        playerCallbacks[0] = leftPlayerCallback;
        playerCallbacks[1] = rightPlayerCallback;
        // Copies identifier, face, platform, name and level of the room's live user. These five
        // fields are the only ones set on defaultUserInfo.
        defaultUserInfo.identifier = liveEntity.getLiveUser().identifier;
        defaultUserInfo.customFace = liveEntity.getLiveUser().customFace;
        defaultUserInfo.platformId = liveEntity.getLiveUser().platformId;
        defaultUserInfo.name = liveEntity.getLiveUser().name;
        defaultUserInfo.level = liveEntity.getLiveUser().level;

        ((TLMultiActivity) activity).setChatLoginListener(this);
        // The head adapter shares the userChats vector with userHelper, so users that the helper
        // adds or clears show up here after a notify.
        usersHeadAdapter = new TLUsersHeadAdapter(activity, userChats);
        usersHeadAdapter.setItemClickListener(new HeadItemClickCallback(this));
    }

    /**
     * Looks up every view by id, attaches listeners and initialises the shared animation
     * singletons on this fragment's parent layout. onDestroyView releases those singletons again.
     */
    private void initViews() {
        parentLayout = (RelativeLayout) rootView.findViewById(weldabex.com.quokka.R.id.rl_parent);
        parentLayout.setOnClickListener(this);
        // TLChatBigAnimTool is a singleton, so attaching it points the shared big-gift animations
        // at this screen's parent layout until onDestroyView releases it.
        TLChatBigAnimTool.getInstance().attach(activity, parentLayout);
        TLChatBigAnimTool.getInstance().initBigGiftLayer();
        TLChatBigAnimTool.getInstance().initLayout();
        TLChatBigAnimTool.getInstance().initFrameAnimation();
        TLChatBigAnimTool.getInstance().initSlideLayer();
        videosLayout = (LinearLayout) rootView.findViewById(weldabex.com.quokka.R.id.ll_videos);
        ViewGroup.LayoutParams p = videosLayout.getLayoutParams();
        // Each seat is half the screen width wide with a 16:9 portrait height. For a 1080 px
        // screen: 1080 / 2 = 540, then 540 × 16 = 8640, then 8640 / 9 = 960 px. Dividing first
        // truncates, so odd widths lose a pixel before scaling.
        p.height = TLWindowUtil.getScreenWidth(activity) / 2 * 16 / 9;
        videosLayout.setLayoutParams(p);
        RelativeLayout video0 = (RelativeLayout) rootView.findViewById(weldabex.com.quokka.R.id.fl_one);
        RelativeLayout video1 = (RelativeLayout) rootView.findViewById(weldabex.com.quokka.R.id.fl_two);
        // Seat layouts are indexed like players and micIdentifiers, so seat 0 is the left or only
        // video and seat 1 the second.
        videoLayouts[0] = video0;
        videoLayouts[1] = video1;
        // The mute icons are moved into the seat layout again by setMicVideo after every
        // removeAllViews, so they stay on top of the video surface.
        muteOneView = (ImageView) rootView.findViewById(weldabex.com.quokka.R.id.iv_mute_one);
        muteTwoView = (ImageView) rootView.findViewById(weldabex.com.quokka.R.id.iv_mute_two);
        micView = (ImageView) rootView.findViewById(weldabex.com.quokka.R.id.iv_mic);
        closeView = (ImageView) rootView.findViewById(weldabex.com.quokka.R.id.iv_close);
        closeView.setOnClickListener(this);

        shareButton = (ImageView) rootView.findViewById(weldabex.com.quokka.R.id.iv_share);
        shareButton.setOnClickListener(this);

        chatButton = (ImageView) rootView.findViewById(weldabex.com.quokka.R.id.iv_chat);
        chatButton.setOnClickListener(this);

        giftButton = (ImageView) rootView.findViewById(weldabex.com.quokka.R.id.iv_gift);
        giftButton.setOnClickListener(this);

        // The view is cast to TLAlwaysMarqueeTextView so long broadcast text can scroll, but it is
        // stored as a plain TextView.
        broadcastDescView = (TLAlwaysMarqueeTextView) rootView.findViewById(weldabex.com.quokka.R.id.tv_broadcast_desc);
        broadcastTitleView = (TextView) rootView.findViewById(weldabex.com.quokka.R.id.tv_broadcast_title);
        broadcastLayout = (FrameLayout) rootView.findViewById(weldabex.com.quokka.R.id.fl_broadcast);

        giftLayout = (GiftLayout) rootView.findViewById(weldabex.com.quokka.R.id.gift_layout);
        giftLayout.setGiftListener(this);
        giftLayout.setMultiListener(this);
        // multiMode and matched are still false here, so the gift panel starts in single mode.
        // Because normalGiftPages is null, this call also starts a loadGiftEffect request.
        setMatchMode(isMultiMode(), matched);

        chatView = (ChatView) rootView.findViewById(weldabex.com.quokka.R.id.chat_view);
        chatView.setOnChatEventListener(new ChatInteractionListener());
        messageList = (TLAutoBottomRecycleView) rootView.findViewById(weldabex.com.quokka.R.id.rv_message);
        TLScrollSpeedLinearLayoutManger layoutManager = new TLScrollSpeedLinearLayoutManger(activity);
        messageList.setLayoutManager(layoutManager);
        // The adapter and this fragment share the messages list, so changes show up after
        // messageAdapter.notifyDataSetChanged.
        messageAdapter = new TLChatMessageAdapter(activity, messages);
        messageAdapter.setClickListener(this);
        messageList.setAdapter(messageAdapter);
        messageList.addItemDecoration(new TLMessageSpaceDecoration(PixelsUtils.dp2px(activity, 2.0F)));
        messageList.setItemAnimator(new DefaultItemAnimator());
        // Uses the scroll listener built in the constructor.
        messageList.addOnScrollListener(scrollListener);

        enterView = (TLChatEnterView) rootView.findViewById(weldabex.com.quokka.R.id.v_enter);
        enterView.setCallback(new TLChatEnterView.Callback() {

            @Override
            public void onUserClick(TLUserChat user) {
                // Taps on an entry banner open the same user card as other user clicks.
                showUserInfoWindow4(user);
            }
        });
        defaultTopView = (MultiDefaultTopView) rootView.findViewById(weldabex.com.quokka.R.id.multi_default_top_view);
        // followed is still false here. loadRoomInfo's response and TLUserInfoAttenEvent set the
        // real state on the top view later.
        defaultTopView.setUser(liveEntity.getLiveUser(), followed);
        defaultTopView.setUserAdapter(usersHeadAdapter);
        defaultTopView.setCallback(new MultiTopViewCallback(this));
        matchTopView = (MultiMatchTopView) rootView.findViewById(weldabex.com.quokka.R.id.multi_match_top_view);
        matchTopView.setCallback(new MatchTopViewCallback(this));
        barrageTopLayout = (FrameLayout) rootView.findViewById(weldabex.com.quokka.R.id.bv_barrage_top);
        barrageBottomLayout = (FrameLayout) rootView.findViewById(weldabex.com.quokka.R.id.bv_barrage_bellow);
        barrageCenterLayout = (FrameLayout) rootView.findViewById(weldabex.com.quokka.R.id.bv_barrage_center);

        /**
         * 三种礼物特效
         */
        comboBottomView = (BoundTextView) rootView.findViewById(weldabex.com.quokka.R.id.tv_combo_bottom);
        comboMiddleView = (BoundTextView) rootView.findViewById(weldabex.com.quokka.R.id.tv_combo_middle);
        comboTopView = (BoundTextView) rootView.findViewById(weldabex.com.quokka.R.id.tv_combo_top);
        giftTopLayout = (LinearLayout) rootView.findViewById(weldabex.com.quokka.R.id.ll_gift_top);
        giftMiddleLayout = (LinearLayout) rootView.findViewById(weldabex.com.quokka.R.id.ll_gift_middle);
        giftBottomLayout = (LinearLayout) rootView.findViewById(weldabex.com.quokka.R.id.ll_gift_bottom);

        // Gives the combo tool three lanes, each a gift layout plus a combo text view, and a
        // RoomPrizeHandler built with null for each lane.
        TLChatComboAnimTool.getInstance().init(activity, giftTopLayout, giftMiddleLayout, giftBottomLayout, comboTopView, comboMiddleView, comboBottomView, new RoomPrizeHandler(null), new RoomPrizeHandler(null), new RoomPrizeHandler(null));
    }

    /**
     * Sends four independent HTTP requests. Their responses arrive later and in any order, and
     * each handler only updates its own fields and views.
     */
    private void loadInitialData() {

        loadOnlineUsers();
        loadGiftEffect(null);
        loadGiftList();
        loadRoomInfo();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Tells the local camera surface the screen is active again. onPause sets the opposite
        // flag.
        if (micSurface != null) {
            micSurface.setbInPause(false);
        }

        if (shareHelper != null) {
            shareHelper.dismiss();
        }

        // Returning with pendingRecharge set asks the server for the remaining money. The response
        // handler only clears the flag.
        if (pendingRecharge) {
            refreshMicList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Closes the analytics page under the fixed name "TLMultiFragment".
        MobclickAgent.onPageEnd("TLMultiFragment");
        if (micSurface != null) {
            micSurface.setbInPause(true);
        }
        // barrageHelper is not null-checked. onActivityCreated always creates it before any pause
        // can happen, and only releaseHelpers nulls it.
        barrageHelper.cancelPending();

        privateChatHelper.onWindowDismissed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending runnables, such as the delayed scroll from scrollMessagesToBottom, so none
        // runs against destroyed views.
        mainHandler.removeCallbacksAndMessages(null);
        releaseHelpers();
    }

    /**
     * Calls onRelease on each of the four helpers and nulls it. The null checks make repeated
     * calls harmless, which is why initHelpers and onDestroy can both call it. userHelper and
     * privateChatHelper are left as they are.
     */
    private void releaseHelpers() {
        if (flyHelper != null) {
            flyHelper.onRelease();
            flyHelper = null;
        }
        if (shareHelper != null) {
            shareHelper.onRelease();
            shareHelper = null;
        }
        if (barrageHelper != null) {
            barrageHelper.onRelease();
            barrageHelper = null;
        }
        if (micHelper != null) {
            micHelper.onRelease();
            micHelper = null;
        }
    }

    /**
     * Dismiss any showing windows.
     */
    public void dismissWindows() {

        // Every window is created lazily on first use, so each one may still be null here.
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
        if (userInfoWindow != null) {
            userInfoWindow.dismiss();
        }
        if (addWealthWindow != null) {
            addWealthWindow.dismiss();
        }
        if (manageWindow != null) {
            manageWindow.dismiss();
        }

    }

    /**
     * Sends a left-money request. The handler ignores status and result and only clears
     * pendingRecharge.
     */
    final void refreshMicList() {
        httpManager.requestLeftMoney(new TLHttpResponseHandler() {

            @Override
            public void handleResult(@NonNull String path, int statusCode, JSONObject result) {
                pendingRecharge = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by resource id. All five listened views share this one handler.
        if (view.getId() == weldabex.com.quokka.R.id.iv_share) {
            if (shareHelper != null) {
                shareHelper.setShareFrom("");
                shareHelper.show(false);
            }
        } else if (view.getId() == weldabex.com.quokka.R.id.iv_chat) {
            // Chat input cannot open before login. The callback is asked to connect and a
            // "connecting" toast is shown.
            if (!chatConnected) {
                if (callback != null)
                    callback.onConnected();
                T.showMessage(activity, getString(weldabex.com.quokka.R.string.chat_connecting));
                return;
            }
            // The four control buttons hide while the user types.
            // ChatInteractionListener.onViewTypeChanged shows them again for any view type other
            // than 2.
            setControlsVisible(false);
            chatView.restoreInputMode();
        } else if (view.getId() == weldabex.com.quokka.R.id.iv_gift) {
            // The gift button toggles the panel, using the flag that the animations set when they
            // finish.
            if (giftPanelOpen) {
                onSelectionCleared();
            } else {
                showGiftPanel();
            }
        } else if (view.getId() == weldabex.com.quokka.R.id.iv_close) {
            if (callback != null)
                callback.onReset();
        } else if (view.getId() == weldabex.com.quokka.R.id.rl_parent) {
            // A tap on the empty parent area closes the chat input and the gift panel.
            hideAllPanels();
        }
    }

    protected void hideAllPanels() {
        // Switches the chat view to type 3, the same type setChatState uses when the chat is
        // connecting or has failed.
        chatView.setViewType(3);
        if (giftPanelOpen) {
            onSelectionCleared();
        }
    }

    /**
     * Gift
     */
    public void showGiftPanel() {
        // A balance of exactly -1.0 keeps the panel closed. Balance starts at 0.0, so the panel
        // can open before any login data arrives.
        if (balance == -1.0) {
            return;
        }
        // The message list hides behind the panel. onSelectionCleared makes it visible again.
        messageList.setVisibility(View.INVISIBLE);

        // In multi mode the panel shows both seat users as gift targets. getMicUser returns null
        // until a mic list and a data model exist.
        if (isMultiMode()) {
            giftLayout.setUiType(2);
            setGiftMicUser(0, getMicUser(0));
            setGiftMicUser(1, getMicUser(1));
        } else {
            giftLayout.setUiType(0);
        }

        // The panel starts one panel-height below its place and slides up over 300 ms.
        // giftPanelOpen becomes true only when the slide ends.
        giftLayout.setTranslationY(giftLayout.getHeight());
        giftLayout.animate().translationY(0.0F).alpha(1.0F).setDuration(300L).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                giftLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                giftPanelOpen = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
        // Despite the name, this moves the four buttons down out of view using slideOut while the
        // panel is open.
        animateControlsIn();
    }

    @Override
    public void onSelectionCleared() {
        /**
         * 照顾那个 setVisibility(View.INVISIBLE)。
         */
        messageList.setVisibility(View.VISIBLE);

        giftLayout.setTranslationY(0.0F);
        giftLayout.animate().translationY(giftLayout.getHeight()).alpha(0.0F).setDuration(300L).setListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                giftLayout.setVisibility(View.GONE);
                giftPanelOpen = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
        // Slides the four buttons back up to their places.
        animateControlsOut();
    }

    private void setControlsVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the buttons' space in the layout, so nothing shifts
        // while they are hidden.
        int state = visible ? View.VISIBLE : View.INVISIBLE;
        shareButton.setVisibility(state);
        chatButton.setVisibility(state);
        closeView.setVisibility(state);
        giftButton.setVisibility(state);
    }

    private void animateControlsIn() {
        // Runs all four button animations together over 200 ms.
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(slideOut(shareButton));
        animators.add(slideOut(chatButton));
        animators.add(slideOut(closeView));
        animators.add(slideOut(giftButton));
        set.playTogether(animators);
        set.setDuration(200L);
        set.start();
    }

    private void animateControlsOut() {
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        animators.add(slideIn(shareButton));
        animators.add(slideIn(chatButton));
        animators.add(slideIn(closeView));
        animators.add(slideIn(giftButton));
        set.playTogether(animators);
        set.setDuration(200L);
        set.start();
    }

    /**
     * Moves the view down by its bottom coordinate plus its height. A button with bottom 1800 and
     * height 120 ends 1920 px below its place.
     */
    public ObjectAnimator slideOut(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0.0F, view.getBottom() + view.getHeight());
    }

    /**
     * The reverse of slideOut: starts displaced by bottom plus height and ends at translation 0.
     */
    public ObjectAnimator slideIn(View view) {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, view.getBottom() + view.getHeight(), 0.0F);
    }

    @Override
    public void onDestroyView() {
        // EventBus is unregistered first so no subscriber method touches views that are being torn
        // down. Pending HTTP requests are then cancelled so their handlers do not run afterwards.
        EventBus.getDefault().unregister(this);
        /**
         * cancel all the network requests.
         */
        if (httpManager != null) {
            httpManager.cancelAll();
        }
        // Stops the local camera stream if this user was on a seat.
        if (micSurface != null) {
            micSurface.onPause();
            micSurface.stopRecording();
        }

        // Resets each remote player so its stream stops. The arrays keep the reset instances.
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].reset();
            }
        }
        // 停止动画队列
        TLChatBigAnimTool.getInstance().stopTimer();
        // Both animation singletons were tied to this fragment's layout in initViews, so they must
        // be released here before the view goes away.
        TLChatBigAnimTool.getInstance().release();
        TLChatComboAnimTool.getInstance().release();
        dismissWindows();
        super.onDestroyView();
    }

    /**
     * Clears the seat, then shows the user's own camera or a remote player in it. The user's own
     * seat gets a new TLMicSurfaceView that records at once and keeps the screen on. Any other
     * user gets a fresh surface and a new Player built with that seat's callback, after the
     * previous player is reset. The seat's mute icon is added last so it draws above the video.
     */
    private void setMicVideo(String identifier, int micIndex) {
        if (micIndex > MAX_MIC_COUNT - 1) return;
        /**
         * 1.清除视屏布局
         * 2.如果是自己 直接开启摄像头推流
         * 3.如果不是自己 id 绑定 回调
         */
        RelativeLayout parent = videoLayouts[micIndex];
        parent.removeAllViews();
        if (identifier.equals(selfUser.identifier)) {
            micSurface = new TLMicSurfaceView(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(micSurface, params);
            rootView.setKeepScreenOn(true);
            // The surface index is one-based: seat 0 records as 1 and seat 1 as 2.
            micSurface.setIndex(micIndex + 1);
            micSurface.startRecording();
        } else {
            TLResizeSurfaceView resizeSurfaceView = new TLResizeSurfaceView(activity);
            if (players[micIndex] != null) {
                players[micIndex].reset();
            }
            // The new Player is bound to the new surface and the seat's own callback, so frames
            // for this seat render here.
            players[micIndex] = new Player(resizeSurfaceView, playerCallbacks[micIndex], false, micIndex);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            parent.addView(resizeSurfaceView, params);
        }
        // Adding the icon after the video view puts it on top in the RelativeLayout drawing order.
        if (micIndex == 0)
            parent.addView(muteOneView);
        else
            parent.addView(muteTwoView);
    }

    /**
     * For the user's own seat, recording stops and the surface stays referenced. For any other
     * seat the player is reset but kept in the array. The seat layout is emptied either way, which
     * also removes the mute icon until setMicVideo adds it again.
     */
    private void hideMicVideo(String identifier, int micIndex) {
        if (micIndex > MAX_MIC_COUNT - 1) return;
        if (identifier.equals(selfUser.identifier)) {
            if (micSurface != null) {
                micSurface.onPause();
                micSurface.stopRecording();
            }
        } else {
            if (players[micIndex] != null) {
                players[micIndex].reset();
            }
        }
        videoLayouts[micIndex].removeAllViews();
    }

    /**
     * Posts one TLStreamCallbackEvent of type 2 for each seat index, 0 and then 1, each marked
     * endStream and carrying the same pointer.
     */
    public void notifyStreamEnded(Object pointer) {
        for (int i = 0; i < MAX_MIC_COUNT; i++) {
            TLOrenRecvEntity recvEntity = new TLOrenRecvEntity();
            recvEntity.pointer = pointer;
            recvEntity.endStream = true;
            recvEntity.ulmicindex = i;
            EventBus.getDefault().post(new TLStreamCallbackEvent(2, recvEntity));
        }
    }

    public void pushVideoFrame(TLOrenRecvEntity frame) {
        // Callers must pass a one-based seat index, 1 or 2. The frame's field is decremented in
        // place, so 1 goes to players[0] and 2 to players[1]. Frames for a seat with no player are
        // dropped.
        frame.ulmicindex--;
        if ((players[frame.ulmicindex]) != null)
            players[frame.ulmicindex].addPacket(frame.fid, frame.ulmicindex, frame.datatype, frame.pdata, frame.ulsize, frame.ultimestamp, frame.cc, frame.recvtime);
    }

    private Player.Callback leftPlayerCallback;
    private Player.Callback rightPlayerCallback;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Rebuilds micIdentifiers with exactly three entries in seat order. An empty seat becomes "0",
     * because "" + 0L is "0". onMicResult, by contrast, clears a seat to "". Status, video and
     * seat refresh all sit inside the callback check, so without a callback only the identifier
     * list changes.
     */
    public void onMicList2(Object obj) {
        TLLogger.debug(LOG_TAG, "onMicList() called with: data = [" + obj + "]");

        micIdentifiers.clear();
        ChatMicList micList = (ChatMicList) obj;
        micIdentifiers.add("" + micList.mMic1);
        micIdentifiers.add("" + micList.mMic2);
        micIdentifiers.add("" + micList.mMic3);
        // 拿到三个麦序
        if (callback != null) {
            callback.onUserStatus(micList.mMic1, 0);
            callback.onUserStatus(micList.mMic2, 1);
            callback.onUserStatus(micList.mMic3, 2);
            if (micList.mMic1 != 0L) {
                setMicVideo("" + micList.mMic1, 0);
            }
            if (micList.mMic2 != 0L) {
                setMicVideo("" + micList.mMic2, 1);
            }
            if (micList.mMic3 != 0L) {
                // Seat index 2 is passed on, but setMicVideo returns at once for it, so the third
                // seat only reaches callback.onUserStatus.
                setMicVideo("" + micList.mMic3, 2);
            }
            refreshMicSeats();
        }
    }

    /**
     * mFlag 2 is a failure and only shows a toast. Flag 0 empties the seat. Flag 1 fills it and
     * hides any win markers. The seat refresh at the end runs after 0, 1 or any other flag.
     * micIdentifiers.set needs a list already filled by onMicList2 and an index below its size of
     * three.
     */
    public void onMicResult(Object obj) {
        ChatMicResult micResult = (ChatMicResult) obj;
        TLLogger.debug(LOG_TAG, "micResult() called with: data = [" + obj + "]");

        if (micResult.mFlag == 2) {
            T.showSilently(activity, getString(weldabex.com.quokka.R.string.online_fail_info));
            return;
        }
        if (micResult.mFlag == 0) {/**下麦*/
            // The seat becomes "" rather than "0", and isSelfOnMic, getMicUser and the ticket
            // lookups all compare against this value.
            micIdentifiers.set(micResult.mMicIndex, "");
            hideMicVideo("" + micResult.mUin, micResult.mMicIndex);
            resetMicSeat(micResult.mMicIndex);
            if (callback != null) {
                callback.onUserRoleChanged(micResult.mUin, micResult.mMicIndex);
            }
        } else if (micResult.mFlag == 1) {/**上麦*/
            micIdentifiers.set(micResult.mMicIndex, "" + micResult.mUin);
            setMicVideo("" + micResult.mUin, micResult.mMicIndex);
            hideMicWinners(micResult.mMicIndex);
            if (callback != null) {
                callback.onUserStatus(micResult.mUin, micResult.mMicIndex);
            }
        }
        refreshMicSeats();
    }

    /**
     * The index is not used. The whole match board is reset: backgrounds, both ticket counts, vote
     * totals and both voter lists.
     */
    private void resetMicSeat(int index) {
        matchTopView.resetBackgrounds();
        matchTopView.setLeftTicket(0L);
        matchTopView.setRightTicket(0L);
        matchTopView.setVoteCounts(0, 0);
        matchTopView.setLeftVoteUsers(null);
        matchTopView.setRightVoteUsers(null);
    }

    /**
     * Both win markers are hidden, whichever seat was just filled.
     */
    private void hideMicWinners(int index) {
        matchTopView.setLeftWinVisiable(false);
        matchTopView.setRightWinVisiable(false);
    }

    /**
     * 刷新麦序 头像
     */
    private void refreshMicSeats() {
        // Seat avatars and ticket counts change only when a user is found. The gift panel targets
        // below are set for both seats even when the user is null.
        ChatMicUser user = getMicUser(0);
        if (user != null) {
            matchTopView.setLeft(user);
            matchTopView.setLeftTicket(0L);
        }
        ChatMicUser rightUser = getMicUser(1);
        if (rightUser != null) {
            matchTopView.setRight(rightUser);
            matchTopView.setRightTicket(0L);
        }
        setGiftMicUser(0, user);
        setGiftMicUser(1, rightUser);
    }

    @Override
    public void onTargetChanged(int target, String identifier) {
        if (target == 0)
            matchTopView.highlightLeft();
        else if (target == 1)
            matchTopView.highlightRight();
        else
            matchTopView.resetBackgrounds();
    }

    /**
     * Until a callback is set, mic-list handling does nothing beyond storing identifiers, and
     * dispatchGift only plays the local animation.
     */
    public void setCallback(MultiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoginStart() {
        // Maps login start, success and failure to chat states 0, 1 and -1.
        setChatState(0);
    }

    @Override
    public void onLoginSuccess() {
        chatConnected = true;
        setChatState(1);
    }

    @Override
    public void onLoginFailed() {
        setChatState(-1);
    }

    public void setChatState(int chatState) {

        // Any value other than 0, 1 and -1 changes nothing. State 1 is the only one that leaves
        // chatConnected true.
        switch (chatState) {
            case 0: // connecting
                chatConnected = false;
                chatButton.setImageResource(weldabex.com.quokka.R.drawable.chat_unconnect);
                T.showMessage(activity, getString(weldabex.com.quokka.R.string.chat_connecting));
                chatView.setViewType(3);
                break;
            case 1: // connected
                chatConnected = true;
                chatButton.setImageResource(weldabex.com.quokka.R.drawable.selector_chat);
                break;
            case -1: // error
                chatConnected = false;
                chatButton.setImageResource(weldabex.com.quokka.R.drawable.chat_unconnect);
                T.showMessage(activity, getString(weldabex.com.quokka.R.string.chat_connect_fail));
                chatView.setViewType(3);
                break;
        }
    }

    @Override
    public void onRechargeClick() {
        // Opens the recharge window when the gift panel asks for it.
        showRechargeWindow();
    }

    @Override
    public void onGiftSend(Gift gift, String uid, int count) {
        // Multi mode needs an explicit target uid. A target that matches the current user is
        // refused in any mode.
        if (isMultiMode() && TextUtils.isEmpty(uid)) {
            T.showToast(activity, weldabex.com.quokka.R.string.gift_not_selected);
            return;
        }
        if (TLUserManager.matchesCurrentUin(uid)) {
            T.showToast(activity, weldabex.com.quokka.R.string.gift_can_not_self);
            return;
        }
        sendGift(gift, uid);
        // A type 1 gift is refused inside sendGift with a toast, and the panel is then closed
        // here.
        if (gift.isType(1)) {
            onSelectionCleared();
        }
    }

    public void sendGift(Gift gift, String uid) {
        // Multi mode accepts gifts only once matched is true, which onRecvFinalCompere2 sets from
        // the broadcast through setMatchMode.
        if (isMultiMode() && !isMatched()) {
            T.showToast(activity, weldabex.com.quokka.R.string.multi_not_match);
            return;
        }

        // The checks run under balanceLock so the balance read cannot interleave with the server
        // handlers that write it. They run in order: type 1 refused, then level, then balance. No
        // local deduction is made; a new balance arrives later through onMsgNotify2, onChatLogin
        // or onShareNotify.
        synchronized (balanceLock) {
            if (gift.isType(1)) {
                T.showToast(activity, weldabex.com.quokka.R.string.tl_alert_invalid_action);
                return;
            }

            if (selfUser.level < gift.getLevel()) {
                T.showMessage(activity, String.format(getString(weldabex.com.quokka.R.string.send_level_limit), gift.getLevel()));
                return;
            }

            // Example: with balance 50.0 and price 100 the gift is not sent. pendingRecharge is
            // set so onResume queries the server after the user returns from recharging.
            if (balance < gift.price) {
                pendingRecharge = true;
                showRechargeWindow();
                return;
            }
            dispatchGift(gift, uid);
        }
    }

    /**
     * An empty uid falls back to the room's live user, so single-mode gifts go to that user. The
     * callback receives code 1 with the uid and gift id, and the local combo animation plays
     * whether or not a callback is set.
     */
    private void dispatchGift(Gift gift, String uid) {
        if (callback != null) {
            if (TextUtils.isEmpty(uid)) {
                uid = liveEntity.getLiveUser().identifier;
            }
            callback.onError(1, uid, gift.giftId);
        }
        showGiftCombo(gift);
    }

    /**
     * Synchronized on the fragment so combo counting is not interleaved. selfUser.identifier must
     * be numeric, or Long.valueOf throws. Earlier combos are found in giftCombos through
     * TLGiftCombo equality.
     */
    private synchronized void showGiftCombo(Gift gift) {
        TLUserBase userBase = selfUser;
        int userIndex = TLRoomUtil.findUserIndex(userChats, TLUserManager.getUserInfo().identifier, roomMode);

        String headUrl = TLUrlManager.buildAvatarUrl(userBase.numPid(), userBase.identifier, userBase.customFace, true);
        String userCoverUrl = TLUrlManager.getGiftImageUrlOrDefault(gift.giftId, gift.getGiftPlayUrl());
        // Gifts of any type except 4 use the big image URL. Type 4 keeps the play URL or the
        // default from getGiftImageUrlOrDefault.
        if (!gift.isType(4)) {
            userCoverUrl = TLUrlManager.getGiftBigImageUrl(gift.giftId);
        }

        TLGiftCombo combo = new TLGiftCombo(System.currentTimeMillis(), Long.valueOf(userBase.identifier), gift.giftId, gift.getType(), 1L, userBase, 1, 0);

        if (giftCombos.contains(combo)) {
            TLGiftCombo existing = giftCombos.get(giftCombos.indexOf(combo));
            // A repeat within the timeout extends the combo, and a later one starts again at 1.
            // With sends at 0 s, 10 s and 45 s: 10000 ≤ 30000 gives count 2, then 35000 > 30000
            // resets to 1.
            if (System.currentTimeMillis() - existing.mLastTime <= comboTimeoutSeconds * SECOND_MILLIS) {
                existing.mComboCount += 1L;
                existing.mLastTime = System.currentTimeMillis();
            } else {
                existing.mLastTime = System.currentTimeMillis();
                existing.mComboCount = 1L;
            }
            showGiftAnimation(userIndex, headUrl, userBase, gift, userCoverUrl, existing.mComboCount);
        } else {
            giftCombos.add(combo);
            showGiftAnimation(userIndex, headUrl, userBase, gift, userCoverUrl, 1L);
        }
    }

    /**
     * Builds a display-only TLGiftCombo and sends it to one of three paths. Type 4 goes to the
     * combo lanes. A gift with version above 0 goes to the big animation if its effect is already
     * available, and otherwise a TLGiftEffectEvent is posted on EventBus. Version 0 goes to the
     * big animation with no effect.
     */
    private void showGiftAnimation(final int userIndex, final String headUrl, TLUserBase userBase, final Gift gift, String userCoverUrl, long comboCount) {
        TLGiftCombo temp = new TLGiftCombo(System.currentTimeMillis(), userBase.numUin(), gift.giftId, gift.getType(), comboCount, userBase, 1, 0);
        Vector<TLUserChat> users = userChats;
        temp.rank = userIndex;
        temp.headUrl = headUrl;
        int identity = 0;
        String activeIdentity = "";
        // Sender rank and active identity come from the matching userChats entry. A sender not in
        // the list gets 0 and "".
        if (users.contains(userBase)) {
            identity = users.get(users.indexOf(userBase)).rank;
            activeIdentity = users.get(users.indexOf(userBase)).activeIdentify;
        }
        temp.identity = identity;
        temp.activeIdentity = activeIdentity;
        temp.giftUrl = userCoverUrl;
        temp.userName = TLStringUtils.maskArabic(userBase.toDisplayName());
        temp.giftDes = getString(weldabex.com.quokka.R.string.chat_msg_send_one) + gift.name;
        if (!gift.isType(4)) {
            if (gift.getVer() > 0) {
                TLGiftEffect effect = TLGiftEffectUtils.getInstance().loadGiftEffect(gift);
                if (effect == null) {
                    TLGiftEffectEvent event = new TLGiftEffectEvent(userIndex, headUrl, userBase, gift, userCoverUrl, comboCount, 1, 0);
                    EventBus.getDefault().post(event);
                } else {
                    temp.mTLGiftEffect = effect;
                    TLChatBigAnimTool.getInstance().enqueueGift(temp);
                }
            } else {
                temp.mTLGiftEffect = null;
                TLChatBigAnimTool.getInstance().enqueueGift(temp);
            }
        } else {
            TLChatComboAnimTool.getInstance().addCombo(temp, true);
        }
    }

    /**
     * Drops entry notices of the room's live user and any message from this user, whose own lines
     * are added locally by onSendMessage2. Chat type 0 becomes list type 4. Type 1, an entry,
     * becomes list type 0 with a charm level. Other types are ignored.
     */
    public void onChatMessage(TLChatMsg chat) {
        if (1 == chat.type && chat.user.equals(liveEntity.getLiveUser())) {
            return;
        }
        if (chat.user.identifier.equals(selfUser.identifier)) {
            return;
        }
        TLMessage message = new TLMessage();
        String name = TLStringUtils.maskArabic(chat.user.toDisplayName());
        switch (chat.type) {
            case 0:
                message.type = 4;
                message.text = TLStringUtils.maskArabic(String.format(getString(weldabex.com.quokka.R.string.user_say), name, chat.text));
                message.user = chat.user;
                message.userName = name;
                addMessage(message);
                scrollMessagesToBottom();
                break;
            case 1:
                int level = TLLevelUtils.getCharmLevel(chat.user.level);
                message.type = 0;
                message.text = TLStringUtils.maskArabic(String.format(TLRoomUtil.getEnterTip(activity, level), name));
                message.level = level;
                message.userName = name;
                //移除前面相同的数据
                if (messages.size() < 0) {
                    return;
                }
                // Entry lines collapse. If the last line is also an entry at the same charm level
                // it is replaced, so a burst of same-level arrivals shows only the newest name.
                if (messages.size() > 0 && messages.get(messages.size() - 1).type == 0 && messages.get(messages.size() - 1).level == message.level) {
                    messages.remove(messages.size() - 1);
                }
                message.user = chat.user;
                addMessage(message);
                scrollMessagesToBottom();
                break;
        }
    }

    protected void scrollMessagesToBottom() {
        // The whole list is redrawn, then the scroll to the last row waits 200 ms. The runnable
        // reads the size when it runs, so it lands on whatever is last by then.
        messageAdapter.notifyDataSetChanged();
        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                messageList.scrollToPosition(messages.size() - 1);
            }
        }, 200L);
    }

    protected void addMessage(TLMessage msg) {
        // Only trims, from the front. Callers must notify the adapter. With a limit of 100 and 103
        // lines, the three oldest are removed.
        messages.add(msg);
        if (messages.size() > messageLimit) {
            int removeCount = messages.size() - messageLimit;
            for (int i = 0; i < removeCount; ++i) {
                messages.remove(0);
            }
        }
    }

    public void onChatLogin(Object obj) {
        // A null argument always ends the method: if balance is not -1.0 it returns here, and
        // otherwise it fails the instanceof check below.
        if (obj == null && balance != -1.0) {
            return;
        }
        if (!(obj instanceof ChatLogin)) {
            return;
        }
        ChatLogin chatLogin = (ChatLogin) obj;
        // The login money becomes both the local balance and the top bar value, and refreshBalance
        // then pushes it into the gift panel.
        synchronized (balanceLock) {
            balance = chatLogin.money;
            updateTopBalance(chatLogin.money);
        }
        refreshBalance();
    }

    private void updateTopBalance(long money) {
        if (defaultTopView != null) {
            // The money value is shown through setRank. onMoneyChange uses the same call for
            // received totals.
            defaultTopView.setRank(money);
        }
    }

    private int myActiveType;
    private String myActiveIdentify;

    /**
     * Stores rank data for stamping outgoing chat lines, updates the top view and selfUser.rank,
     * and posts the user's own entry line. Each call adds another entry line.
     */
    public void setMyRankInfo(int rank, int activeType, String activeIdentify) {
        this.myRank = rank;
        this.myActiveType = activeType;
        this.myActiveIdentify = activeIdentify;
        if (defaultTopView != null) {
            defaultTopView.setActiveIdentity(activeIdentify);
        }
        selfUser.rank = rank;
        sendEnterMessage();
    }

    @SuppressLint("WrongConstant")
    private void sendEnterMessage() {
        // Levels below the configured threshold, 13 when unset, get the plain own-entry line with
        // level -1. Higher levels get the charm-styled entry tip.
        int level = selfUser.level;
        int levelStyle = TLCommonVariables.getInstance().getInt(TLConst.KEY_ENTER_LEVEL, 13);
        TLMessage message = new TLMessage();
        message.userName = selfUser.toDisplayName();
        message.user = selfUser;
        if (level < levelStyle) {
            message.type = 10;
            message.text = TLStringUtils.maskArabic(String.format(getString(weldabex.com.quokka.R.string.chat_msg_come_in_3_me), selfUser.toDisplayName()));
            // Level -1 marks the plain own-entry line. Its type 10 never matches the type 0 check
            // that onChatMessage uses to collapse entries.
            message.level = -1;
            addMessage(message);
            scrollMessagesToBottom();
        } else {
            int charm = TLLevelUtils.getCharmLevel(level);
            // This type 0 line can be replaced by a later remote entry at the same charm level,
            // through the collapse in onChatMessage.
            message.type = 0;
            message.text = TLStringUtils.maskArabic(String.format(TLRoomUtil.getEnterTip(activity, charm), selfUser.toDisplayName()));
            message.level = charm;
            addMessage(message);
            scrollMessagesToBottom();
        }

    }

    /**
     * Opens the user card. The shut-up action is enabled when the user has no entry in
     * lastShownTimes or the entry is at least 86400000 ms old, that is 24 × 60 × 60 × 1000. The
     * window is created once, and the viewer's rank is set only then. Later calls rebind it to the
     * new user, and the listener is set again before every show.
     */
    void showUserInfoWindow4(TLUserChat userbase) {
        if (userbase == null) {
            TLLogger.log(LOG_TAG, "showUserInfoWindow(). userbase is null.", 5);
            return;
        }

        TLUserInfo userInfo = userHelper.toUserInfo(userbase);
        Long lastShownTime = lastShownTimes.get(userInfo.identifier);
        boolean canShutUp = lastShownTime == null || (System.currentTimeMillis() - lastShownTime >= 86400000L); // 24 hours.
        TLLogger.debug(LOG_TAG, "showUserInfoWindow: forbidable:" + canShutUp);
        if (userInfoWindow == null) {
            userInfoWindow = new TLChatUserInfoWindow(activity, userInfo, liveEntity.getLiveUser().identifier, liveEntity.liveId, true, false);
            TLUserInfo self = TLUserManager.getUserInfo();
            if (userChats.contains(self)) {
                int rank = userChats.get(userChats.indexOf(self)).rank;
                userInfoWindow.setViewerRank(rank);
            }
        } else {
            userInfoWindow.bind(userInfo, liveEntity.getLiveUser().identifier);
        }
        userInfoWindow.setUserInfoListener(new MultiUserInfoCallback(this));
        userInfoWindow.setShutUpEnabled(canShutUp);
        userInfoWindow.show();
    }

    /**
     * Applies a room broadcast and ignores it while the fragment is not attached. A data type
     * above 0 turns on multi mode. bHide equal to 1 is taken as matched. The handler sets the top
     * view and second seat, the mute icons, recording permission, the countdown and the winner
     * markers, then sets up the gift panel for the mode.
     */
    public void onRecvFinalCompere2(ChatBroadcast data) {
        Log.d("TLMultiFragment", "onRecvFinalCompere() called with: data = [" + data + "]");

        if (data == null)
            return;
        if (!isAdded()) {
            return;
        }
        /**
         * PK 模式
         */
        multiMode = data.getDataType() > 0;
        boolean matched = data.getBHide() == 1;
        /**
         * 公共信息
         */
        String msg = data.getMsgText();
        broadcastDescView.setText(msg);
        if (multiMode) {
            defaultTopView.setVisibility(View.GONE);
            matchTopView.setVisibility(View.VISIBLE);
            videoLayouts[1].setVisibility(View.VISIBLE);
        } else {
            matchTopView.setVisibility(View.GONE);
            defaultTopView.setVisibility(View.VISIBLE);
            videoLayouts[1].setVisibility(View.GONE);
        }

        // A mic status of 0 shows that seat's mute icon. Any other value hides it.
        if (data.getMic1Status() == 0) {
            muteOneView.setVisibility(View.VISIBLE);
        } else {
            muteOneView.setVisibility(View.GONE);
        }
        if (data.getMic2Status() == 0) {
            muteTwoView.setVisibility(View.VISIBLE);
        } else {
            muteTwoView.setVisibility(View.GONE);
        }
        if (micSurface != null) {
            // If this user is not seated, indexOf gives -1, neither condition matches and
            // recording stays allowed.
            int index = micIdentifiers.indexOf(TLUserManager.getUserInfo().identifier);
            if ((index == 0 && data.getMic1Status() == 0) || (index == 1 && data.getMic2Status() == 0)) {/**已熄麦*/
                micSurface.setbCanRecord(false);
            } else {
                micSurface.setbCanRecord(true);
            }
        }
        // A positive interval starts the match countdown. 0 or below leaves the running one alone.
        if (data.getTimeInterval() > 0) {
            matchTopView.startCountDown(data.getTimeInterval());
        }
        // Only data types 2 and 3 touch the win markers. A uin of 0, or one not on seat 0 or 1,
        // hides both.
        if (data.getDataType() == 2 || data.getDataType() == 3) {
            if (data.getUin() != 0L && String.valueOf(data.getUin()).equals(TLListUtils.getItem(micIdentifiers, 0))) {
                matchTopView.setLeftWinVisiable(true);
                matchTopView.setRightWinVisiable(false);
            } else if (data.getUin() != 0L && String.valueOf(data.getUin()).equals(TLListUtils.getItem(micIdentifiers, 1))) {
                matchTopView.setLeftWinVisiable(false);
                matchTopView.setRightWinVisiable(true);
            } else {
                matchTopView.setLeftWinVisiable(false);
                matchTopView.setRightWinVisiable(false);
            }
        }
        setMatchMode(multiMode, matched);
    }

    /**
     * matched is stored even when giftLayout is still null. Cached pages are applied with their
     * page count as the start index, so 3 cached pages are applied with start index 3. Missing
     * pages start the request for that mode instead.
     */
    private void setMatchMode(boolean multi, boolean matched) {
        this.matched = matched;
        if (giftLayout == null) {
            return;
        }

        /**
         * 根据 multi 值决定 启用 多人/单人 模式
         */

        if (multi) {

            giftButton.setImageResource(weldabex.com.quokka.R.drawable.ic_bth_pk_songli);
            giftLayout.setUiType(2);
            if (multiGiftPages == null) {
                loadGiftList();
            } else {
                setGiftPages(multiGiftPages, multiGiftPages.size());
            }
        } else {
            giftButton.setImageResource(weldabex.com.quokka.R.drawable.level_multi_gift);
            giftLayout.setUiType(0);
            if (normalGiftPages == null) {
                loadGiftEffect(null);
            } else {
                setGiftPages(normalGiftPages, normalGiftPages.size());
            }
        }
    }

    /**
     * 设置麦序 头像
     */
    private void setGiftMicUser(int micIndex, ChatMicUser user) {
        // Does nothing before initViews creates the gift layout.
        if (giftLayout == null) {
            return;
        }
        giftLayout.setTargetUser(micIndex, user);
    }

    public void onMoneyChange(ChatMoneyChange data) {
        // Ignores null data and any update while detached. The received total is shown through
        // setRank on the default top bar.
        if (data == null)
            return;
        if (!isAdded()) {
            return;
        }
        defaultTopView.setRank(data.totalRecv);
    }

    public void onTicketList(ChatUserTicketList data) {
        // While blocked is true, ticket pushes are dropped.
        if (blocked) {
            return;
        }
        /**
         * 底部票数为空
         */
        if (data == null) {
            return;
        }
        /**
         * 判断 当前下的哪一个
         */
        String uin = String.valueOf(data.dstUin);
        // Side 1 is seat 0 (left) and side 2 is seat 1 (right). A ticket list for anyone else
        // changes no per-side value but still refreshes the totals below.
        int side = 0;
        if (uin.equals(TLListUtils.getItem(micIdentifiers, 0))) {
            side = 1;
        } else if (uin.equals(TLListUtils.getItem(micIdentifiers, 1))) {
            side = 2;
        }
        if (side == 1) {
            matchTopView.setLeftTicket(data.ticketNum);
            matchTopView.setLeftVoteUsers(data.userList);
        } else if (side == 2) {
            matchTopView.setRightTicket(data.ticketNum);
            matchTopView.setRightVoteUsers(data.userList);
        }
        // Totals come from the data model for both seats, with 0 for a missing list. Left 12 and
        // no right list shows 12 to 0.
        if (dataModel != null) {
            ChatUserTicketList left = dataModel.getTicketListByKey(TLListUtils.getItem(micIdentifiers, 0));
            ChatUserTicketList right = dataModel.getTicketListByKey(TLListUtils.getItem(micIdentifiers, 1));
            int leftCount = left == null ? 0 : left.ticketNum;
            int rightCount = right == null ? 0 : right.ticketNum;
            matchTopView.setVoteCounts(leftCount, rightCount);
        }
    }

    /**
     * True when any seat entry matches the current user, including the placeholder "0" entries
     * that onMicList2 writes for empty seats.
     */
    public boolean isSelfOnMic() {
        boolean onMic = false;
        if (micIdentifiers == null) {
            return false;
        }
        for (String identifier : micIdentifiers) {
            if (TLUserManager.matchesCurrentUin(identifier)) {
                onMic = true;
                break;
            }
        }
        return onMic;
    }

    /**
     * Stops local recording, releases the camera and clears the stored room-title key, then always
     * turns off keep-screen-on.
     */
    public void stopVideo() {
        if (micSurface != null) {
            micSurface.stopRecording();
            TLCameraManager.getInstance().setPreviewing(false);
            TLCameraManager.getInstance().releaseCamera();
            TLCommonVariables.getInstance().putString("key_roomtitle", (String) null);
        }
        if (rootView != null) {
            rootView.setKeepScreenOn(false);
        }
    }

    /**
     * Built once with the balance at that time. Every call sets the current balance again, for
     * example 250.0 becomes "250.0" through String.valueOf(double), and replaces the buy listener.
     */
    protected void showRechargeWindow() {
        if (addWealthWindow == null) {
            addWealthWindow = new ChatAddWealthWindow(activity, TLUserManager.getUserInfo(), String.valueOf(balance), liveEntity.liveId);
        }
        addWealthWindow.setData3(String.valueOf(balance));
        addWealthWindow.setOnItemBuyListener(new ItemBuyCallback(this));
        addWealthWindow.show();
    }

    /**
     * Clicks on users, details and notices in the message list have empty bodies, so they do
     * nothing here.
     */
    @Override
    public void onUserClicked(TLUserChat user) {

    }

    @Override
    public void onDetailClicked(String identifier) {

    }

    @Override
    public void onNoticeClicked() {

    }

    /**
     * Barrage.
     */
    public void onChatMessage2(Object obj) {
        // A barrage from this user is ignored. Anyone else's shows with a position index from
        // findUserIndex and their avatar URL. barrageHelper is null once releaseHelpers has run.
        TLChatMsg msg = (TLChatMsg) obj;
        if (msg.user.identifier.equals(selfUser.identifier)) {
            return;
        }
        int index = TLRoomUtil.findUserIndex(userChats, msg.user.identifier, roomMode);
        String headUrl = msg.user.getAvatarUrl();
        barrageHelper.showUserBarrage(index, headUrl, msg.user.toDisplayName(), msg.text, msg.user);
    }

    /**
     * Loads the single-mode catalogue, category 4 for the room's live user. start_index is read
     * from the data field, a JSON string holding result.start_index, and stays 0 if that is empty
     * or fails to parse. The pages are parsed only while normalGiftPages is null, so later calls
     * reuse the first catalogue. The passed event is posted again once the list is in place.
     */
    private void loadGiftEffect(final TLGiftEffectEvent event) {
        httpManager.requestGiftList(liveEntity.getLiveUser().identifier, 4, null, 0, new TLHttpResponseHandler() {

            @Override
            public void handleResult(@NonNull String path, int statusCode, JSONObject result) {
                if (statusCode != 0) {
                    return;
                }
                int startIndex = 0;
                if (!TextUtils.isEmpty(result.optString("data"))) {
                    try {
                        startIndex = new JSONObject(result.optString("data")).getJSONObject("result").getInt("start_index");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (normalGiftPages == null) {
                    normalGiftPages = TLGiftUtil.parseGiftPages(result);
                }
                if (normalGiftPages != null) {
                    normalGifts.clear();
                    for (int i = 0; i < normalGiftPages.size(); i++) {
                        normalGifts.addAll(normalGiftPages.get(i));
                    }
                }
                // Pages reach the panel only in single mode. In multi mode they are kept for
                // setMatchMode to apply later.
                if (giftLayout != null && !isMultiMode()) {
                    setGiftPages(normalGiftPages, startIndex);
                }
                if (event != null) {
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Loads the multi-mode catalogue, category 8, with no user id. Unlike loadGiftEffect, it
     * parses and replaces multiGiftPages on every successful response.
     */
    private void loadGiftList() {
        httpManager.requestGiftList(null, 8, null, 0, new TLHttpResponseHandler() {

            @Override
            public void handleResult(@NonNull String path, int statusCode, JSONObject result) {
                if (statusCode != 0) {
                    return;
                }
                int startIndex = 0;
                if (!TextUtils.isEmpty(result.optString("data"))) {

                    try {
                        startIndex = new JSONObject(result.optString("data")).getJSONObject("result").getInt("start_index");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                multiGiftPages = TLGiftUtil.parseGiftPages(result);

                if (multiGiftPages != null) {
                    multiGifts.clear();
                    for (int i = 0; i < multiGiftPages.size(); i++) {
                        multiGifts.addAll(multiGiftPages.get(i));
                    }
                }
                if (giftLayout != null && isMultiMode()) {
                    setGiftPages(multiGiftPages, startIndex);
                }
            }

        });
    }

    /**
     * Ignored until the gift layout exists.
     */
    void setGiftPages(ArrayList<ArrayList<Gift>> pages, int startIndex) {
        if (giftLayout == null) {
            return;
        }
        giftLayout.setGifts(pages, startIndex);
    }

    private int messageLimit;

    /***************
     * final Balance.
     *************************************/
    protected volatile double balance;

    volatile double cachedBalance;

    /**
     * The panel shows whole units. A balance of 99.9 is shown as 99.
     */
    final void refreshBalance() {
        if (giftLayout != null) {
            giftLayout.setMoney((long) balance);
        }
    }

    private final int initialState;
    /**
     * Guards the writes to balance in onChatLogin, onMsgNotify2 and onShareNotify, and the balance
     * check in sendGift.
     */
    final Object balanceLock;

    public void onMsgNotify2(Object obj) {
        // Anything other than a ChatSendGiftResult is only logged. For a result, the text goes to
        // a toast or a system chat line depending on sysMsgType, and the balance is always
        // replaced with mMoney. A forbid-chat command also shows the forbid tip.
        if (!(obj instanceof ChatSendGiftResult)) {
            TLLogger.debugPlain(LOG_TAG, "onMsgNotify() called with: data = [" + obj + "]");
            return;
        }
        ChatSendGiftResult msg = (ChatSendGiftResult) obj;
        int msgType = msg.sysMsgType;
        TLLogger.debug(LOG_TAG, "onMsgNotify:" + msg.msgText);
        String text = msg.msgText;
        if (!TextUtils.isEmpty(text)) {
            if (msgType == TLChatParams.SysMsgType.BOX_MSG.VALUE) {
                T.showMessage(activity, text);
            } else if (msgType == TLChatParams.SysMsgType.CHAT_MSG.VALUE) {
                showSystemMessage(text);
            }
        }
        synchronized (balanceLock) {
            balance = msg.mMoney;
        }
        refreshBalance();
        int cmd = msg.cmd;
        if (TLChatParams.CMD.IM_CHAT_FORBID_CHAT.VALUE == cmd) {
            String tip = activity.getString(weldabex.com.quokka.R.string.forbid_tip);
            T.showMessage(activity, tip);
        }
    }

    private void showSystemMessage(String text) {
        // A system line with no colour and hide value 0.
        addTextMessage(text, null, 0);
    }

    private void addTextMessage(String text, String color, int hide) {
        // List type 1 marks system and broadcast lines. The colour and hide values go straight
        // into the message.
        TLMessage message = new TLMessage();
        message.type = 1;
        message.text = text;
        message.setColor(color);
        message.setHide(hide);
        addMessage(message);
        scrollMessagesToBottom();
    }

    public void onReceiveGift(Object obj) {
        // Any other object is ignored. srcNick must be non-null, because trim is called on it. The
        // sender always gets platform "1", and the Gift carries only its id and name until
        // showReceivedGift swaps in the full catalogue entry.
        if (!(obj instanceof ChatReceiveGift)) {
            return;
        }
        ChatReceiveGift msg = (ChatReceiveGift) obj;
        TLLogger.debug(LOG_TAG, "onReceiveGift:" + msg.toString());
        String toUid = msg.dstUin;
        String uid = msg.srcUin;
        String mName = msg.giftName;
        int giftID = msg.giftid;
        int num = msg.combo;
        String name = TLStringUtils.maskArabic(msg.srcNick.trim());
        int customFace = msg.customFace;
        TLUserChat userBase = new TLUserChat();
        userBase.identifier = uid;
        userBase.name = name;
        userBase.platformId = "1";
        userBase.customFace = customFace;
        userBase.rank = msg.rank;
        userBase.activeType = msg.activeType;
        userBase.activeIdentify = msg.activeIdentify;
        userBase.level = msg.level;
        Gift gift = new Gift();
        gift.giftId = giftID;
        gift.name = mName;
        showReceivedGift(userBase, gift, num);

    }

    /**
     * The chat line is always added, even while blocked. The animation is skipped when blocked or
     * when the sender is this user, whose gifts were already animated by showGiftCombo. A gift
     * found in the current mode's list is animated at once. An unknown one calls loadGiftEffect,
     * which posts the event after reloading.
     */
    private void showReceivedGift(@NonNull TLUserChat userBase, @NonNull Gift gift, long num) {
        TLLogger.debug(LOG_TAG, "showReceiveGift() called");
        TLMessage message = new TLMessage();
        message.type = 2;
        message.userName = TextUtils.isEmpty(userBase.name) ? userBase.identifier : userBase.name;
        message.text = TLStringUtils.maskArabic(message.userName + " " + getString(weldabex.com.quokka.R.string.chat_msg_send_one) + gift.name);
        message.user = userBase;
        addMessage(message);
        scrollMessagesToBottom();
        if (blocked) {
            return;
        }
        int identity = TLRoomUtil.findUserIndex(userChats, userBase.identifier, roomMode);
        String headUrl = TLUrlManager.buildAvatarUrl(userBase.numPid(), userBase.identifier, userBase.customFace, true);
        String userCoverUrl = TLUrlManager.getGiftImageUrlOrDefault(gift.giftId, gift.getGiftPlayUrl());
        if (!userBase.identifier.equals(TLUserManager.getUserInfo().identifier)) {
            Vector<Gift> giftList = normalGifts;
            if (isMultiMode()) {
                giftList = multiGifts;
            }

            // Found through Gift equality, so the catalogue entry with type, version and URLs
            // replaces the bare id-and-name object before the animation is chosen.
            if (giftList.contains(gift)) {
                gift = giftList.get(giftList.indexOf(gift));
                if (!gift.isType(4)) {
                    userCoverUrl = TLUrlManager.getGiftBigImageUrl(gift.giftId);
                }
                showGiftAnimation(identity, headUrl, userBase, gift, userCoverUrl, num);
            } else {
                loadGiftEffect(new TLGiftEffectEvent(identity, headUrl, userBase, gift, userCoverUrl, num, 1, 0));
            }

            TLLogger.debug("JccGift", gift.giftId + "   chatGift   " + num);
        }
    }

    /**
     * Stores the model. If micHelper already exists it is connected now; otherwise initHelpers
     * connects it when the helpers are created.
     */
    public void setDataModel(MultiDataModel dataModel) {
        this.dataModel = dataModel;
        setDataModel2(dataModel);
    }

    /**
     * Connects both ways: the mic helper reads seat data from the model, and the model reports
     * back to the helper. Nothing happens without a model or a helper.
     */
    private void setDataModel2(MultiDataModel dataModel) {

        if (dataModel == null) {
            return;
        }
        if (micHelper != null) {

            micHelper.setDataModel(dataModel);
            dataModel.setCallback(micHelper);
        }

    }

    private MultiDataModel dataModel;
    /**
     * Volatile because the ticket and received-gift paths read it. While it is true they skip
     * their board updates and animations.
     */
    volatile boolean blocked;
    private boolean matched;

    /**
     * Counts of 0 or below are ignored. The count is stored in the user helper and cast to int for
     * the live entity; the match top view updates only while attached.
     */
    private void updateAudience(long num) {
        if (num <= 0L) {
            return;
        }
        TLLogger.debug(LOG_TAG, "Audience Num:" + num);
        this.audienceNum = num;
        userHelper.setTotalCount(this.audienceNum);
        liveEntity.liveAudienceCountNow = (int) this.audienceNum;
        if (isAdded()) {
            if (defaultTopView != null) {
                defaultTopView.setAudienceNum(num);
            }
            matchTopView.setWatchNumber(num);
        }
    }

    private Vector<TLUserChat> userChats;
    private Vector<TLGiftCombo> giftCombos;
    private long comboTimeoutSeconds;

    /**
     * Read by showUserInfoWindow4 to limit the shut-up action to once per 24 hours per user. Users
     * missing from the map count as allowed.
     */
    HashMap<String, Long> lastShownTimes;
    /**
     * Stays null until the first loadGiftEffect response. setMatchMode uses null to decide whether
     * to request the catalogue again.
     */
    ArrayList<ArrayList<Gift>> normalGiftPages;
    ArrayList<ArrayList<Gift>> multiGiftPages;
    private Vector<TLUserInfo> parsedUserList;

    /**
     * The four private-chat events are delivered on the main thread and passed to
     * privateChatHelper when it exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLGetMoreMsgEvent event) {
        if (privateChatHelper != null) {
            privateChatHelper.addHistory(event.messages, event.more, event.getOffset());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLNotifyMsgStateEvent event) {
        if (privateChatHelper != null) {
            privateChatHelper.addMessage(event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLReceiveIMMsgEvent event) {
        if (privateChatHelper != null) {
            privateChatHelper.updateMessage(event.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLMoneyEvent event) {
        // The money event's amount is passed to setPeerId as it is.
        if (privateChatHelper != null) {
            privateChatHelper.setPeerId(event.amount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLRoomNumEvent event) {
        // At most one audience update per second. Events at 0, 400 and 1200 ms apply the first and
        // third; the second is dropped, not delayed.
        if (System.currentTimeMillis() - lastAudienceUpdate > SECOND_MILLIS) {
            updateAudience(event.roomNum);
            lastAudienceUpdate = System.currentTimeMillis();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLChatUserPacketEvent event) {
        // enabled controls load-more in the user helper. visible also clears the user list and
        // redraws the avatar row.
        userHelper.setCanLoadMore(event.enabled);
        if (event.visible) {
            refreshUserList();
        }
    }

    public void refreshUserList() {
        // Clearing the helper's list empties the shared userChats vector behind the head adapter,
        // so notifying redraws an empty row until new users arrive.
        userHelper.clear();
        usersHeadAdapter.notifyDataSetChanged();
    }

    /**
     * No threadMode is given, so EventBus runs this on the posting thread while it updates a view.
     * Action 1 sets not-followed, 0 sets followed, and any other value keeps the state. The field
     * changes for any user, but the top view changes only for the room's live user.
     */
    @Subscribe
    public void onEvent(TLUserInfoAttenEvent event) {
        if (event.attentionAction == 1) {
            followed = false;
        } else if (event.attentionAction == 0) {
            followed = true;
        }
        if (event.userId.equals(liveEntity.getLiveUser().identifier)) {
            if (defaultTopView != null) {
                defaultTopView.setFollowed(followed);
            }
        }
    }

    /**
     * 获取关注状态
     */
    private void loadRoomInfo() {
        // Reads retData.isFriends as the follow state. A missing key or other parse error leaves
        // followed as it was.
        httpManager.requestIsFollow(liveEntity.getLiveUser().identifier, new TLHttpResponseHandler() {

            @Override
            public void handleResult(@NonNull String path, int statusCode, JSONObject result) {
                if (statusCode != 0)
                    return;
                try {
                    JSONObject retdata = result.getJSONObject("retData");
                    followed = retdata.getBoolean("isFriends");
                    defaultTopView.setFollowed(followed);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void loadOnlineUsers() {
        // Requests the room management list for the room's live user and parses it on status 0.
        httpManager.requestRoomManage(liveEntity.getLiveUser().identifier, new TLHttpResponseHandler() {

            @Override
            public void handleResult(@NonNull String path, int statusCode, JSONObject result) {
                if (statusCode == 0) {
                    parseUserList(result);
                }
            }

        });
    }

    /**
     * The list is cleared first. A JSON error partway through keeps the users parsed before the
     * bad entry, and each user needs uin, customface, onlynick, gender and signature.
     */
    void parseUserList(JSONObject result) {
        parsedUserList.clear();
        try {
            JSONObject dataObj = result.getJSONObject("retData");
            JSONArray users = dataObj.getJSONArray("dataList");
            for (int i = 0; i < users.length(); ++i) {
                JSONObject user = users.getJSONObject(i);
                String uin = user.getString("uin");
                int customFace = user.getInt("customface");
                String onlyNick = user.getString("onlynick");
                int gender = user.getInt("gender");
                String signature = user.getString("signature");
                TLUserInfo info = new TLUserInfo();
                info.identifier = uin;
                info.customFace = customFace;
                info.name = onlyNick;
                info.sex = gender;
                info.signature = signature;
                parsedUserList.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passed straight to the user helper.
     */
    public void sendUserInfo(int celebrityCount, String url, String name, int sex, int maxAidouNum) {
        userHelper.notifyUserChange(celebrityCount, url, name, sex, maxAidouNum);
    }

    public void updateUserHead(Object obj, int celebrityCount) {
        // defaultUserInfo, filled from the live user in initFields, is the fallback user for the
        // helper.
        userHelper.updateUsers(obj, celebrityCount, defaultUserInfo);
    }

    TLUserInfo defaultUserInfo = new TLUserInfo();

    /**
     * Returns null until a mic list has filled micIdentifiers and a data model has been set.
     * Otherwise the data model looks up the seat's identifier.
     */
    public ChatMicUser getMicUser(int index) {
        if (TLListUtils.isEmpty(micIdentifiers) || dataModel == null) {
            return null;
        }
        String identifier = TLListUtils.getItem(micIdentifiers, index);
        return dataModel.findMicUser(identifier);
    }

    public boolean isMatched() {
        return matched;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    /**
     * The balance is replaced with mMoney for every notice. A chat line follows only when the
     * diamond or experience reward is non-zero. Diamond 5 and exp 0 use the bonus template, 0 and
     * 10 the exp template, and both non-zero the combined template. extraText is appended to the
     * text and also stored as the line's extra text.
     */
    public void onShareNotify(Object obj) {
        ChatShareNty msg = (ChatShareNty) obj;
        TLLogger.debug(LOG_TAG, "onShareNofity() called with: obj = [" + msg + "]");
        int diamond = msg.shareMoney;
        int exp = msg.shareExp;
        synchronized (balanceLock) {
            balance = msg.mMoney;
        }
        refreshBalance();
        String uid = msg.srcUin;
        String name = TLStringUtils.maskArabic(msg.srcNick.trim());
        int customFace = msg.customFace;
        TLChatMsg chatMsg = new TLChatMsg();
        TLUserChat user = new TLUserChat();
        user.identifier = uid;
        user.name = name;
        user.platformId = "1";
        user.customFace = customFace;
        user.rank = msg.rank;
        user.activeType = msg.activeType;
        user.activeIdentify = msg.activeIdentify;
        user.level = msg.level;
        chatMsg.user = user;
        TLMessage message = new TLMessage();
        message.type = 5;
        // An empty nickname falls back to the source uin as the display name.
        message.userName = !TextUtils.isEmpty(name) ? name : uid;
        message.setColor(msg.extraColor);
        message.setExtraText(msg.extraText);
        if (diamond != 0 || exp != 0) {
            if (diamond != 0 && exp == 0) {
                message.text = TLStringUtils.maskArabic(message.userName + " " + String.format(getString(weldabex.com.quokka.R.string.chat_msg_nty_with_bonus), String.valueOf(diamond)));
            } else if (diamond == 0 && exp != 0) {
                message.text = TLStringUtils.maskArabic(message.userName + " " + String.format(getString(weldabex.com.quokka.R.string.chat_msg_nty_with_exp), String.valueOf(exp)));
            } else {
                message.text = TLStringUtils.maskArabic(message.userName + " " + String.format(getString(weldabex.com.quokka.R.string.chat_msg_nty_with_bonus_exp), String.valueOf(diamond), String.valueOf(exp)));
            }
        } else {
            return;
        }
        message.text += msg.extraText;
        message.user = user;
        addMessage(message);
        scrollMessagesToBottom();
    }

    public void onRoomBroadcast(Object obj) {
        // Server broadcasts become type 1 system lines with the server's colour and hide flag. The
        // source uin is read but not used.
        ChatRoomBroadcast msg = (ChatRoomBroadcast) obj;
        String srcUin = msg.srcUin;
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
     * Handles chat input events: view-type changes, text sends and barrage sends from the chat
     * view.
     */
    private class ChatInteractionListener implements ChatView.OnChatEventListener {

        @Override
        public void onViewTypeChanged(int type) {
            // Type 2 is the only type that keeps the control buttons hidden. Any other type
            // restores the ones hidden by onClick.
            if (2 != type) {
                setControlsVisible(true);
            }
        }

        @Override
        public void onSendMessage2(String msg) {

            TLLogger.debug(LOG_TAG, "onSendMessage() called with msg = [" + msg + "]");
            if (!isAdded()) {
                return;
            }

            TLMsgEvent event = new TLMsgEvent(1, msg);
            EventBus.getDefault().post(event);
            TLChatMsg chatMsg = new TLChatMsg();
            chatMsg.user = selfUser;
            chatMsg.user.rank = myRank;
            chatMsg.user.activeType = myActiveType;
            chatMsg.user.activeIdentify = myActiveIdentify;
            chatMsg.text = msg;
            TLMessage message = new TLMessage();
            message.type = 4;
            String name = TLStringUtils.maskArabic(selfUser.toDisplayName());
            message.text = TLStringUtils.maskArabic(String.format(getString(weldabex.com.quokka.R.string.user_say), name, chatMsg.text));
            message.userName = name;
            TLUserChat userBase = new TLUserChat();
            userBase.identifier = selfUser.identifier;
            userBase.platformId = selfUser.platformId;
            userBase.name = selfUser.name;
            userBase.customFace = selfUser.customFace;
            userBase.level = selfUser.level;
            userBase.roles = selfUser.roles;
            userBase.rank = selfUser.rank;
            userBase.activeType = selfUser.activeType;
            userBase.activeIdentify = selfUser.activeIdentify;
            message.user = userBase;
            message.user.rank = myRank;
            message.user.activeType = myActiveType;
            message.user.activeIdentify = myActiveIdentify;
            addMessage(message);
            scrollMessagesToBottom();
        }

        @Override
        public void onPlaybackMessage(String msg) {

        }

        @Override
        public void onBarrageMessage(String msg) {/**发送弹幕*/

            EventBus.getDefault().post(new TLBarrageEvent(msg));

            TLUserChat user = TLUserManager.getUserInfo();
            // Rank and activity fields of the current user are copied from the matching room list
            // entry, when there is one.
            if (userChats.contains(user)) {
                user.rank = userChats.get(userChats.indexOf(user)).rank;
                user.activeIdentify = userChats.get(userChats.indexOf(user)).activeIdentify;
                user.activeType = userChats.get(userChats.indexOf(user)).activeType;
            }
            String nick = user == null ? TLUserManager.getUserInfo().identifier : user.toDisplayName();
            int index = TLRoomUtil.findUserIndex(userChats, TLUserManager.getUserInfo().identifier, roomMode);
            String headUrl = user == null ? "" : user.getAvatarUrl();
            TLRoleNode role = user == null ? null : TLRoleUtil.findRoleByGroup(user.roles);
            // Below the base threshold of tenThousandRate, a role value can lower the requirement.
            // With a role value of 0.5, half the threshold is enough. An unparsable role value
            // counts as 1.0, which fails again and opens the recharge window.
            if (balance < (TLMoneyUtil.tenThousandRate * 1.0)) {/**红豆不足*/
                if (role != null) {
                    float rate;
                    try {
                        rate = Float.valueOf(role.getRoleValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                        rate = 1.0F;
                    }
                    if (balance >= (rate * TLMoneyUtil.tenThousandRate)) {
                        barrageHelper.showUserBarrage(index, headUrl, nick, msg, user);
                        return;
                    }
                }
                pendingRecharge = true;
                showRechargeWindow();
            } else {
                barrageHelper.showUserBarrage(index, headUrl, nick, msg, user);
            }
        }

        @Override
        public void onInputShown() {

        }
    }
}

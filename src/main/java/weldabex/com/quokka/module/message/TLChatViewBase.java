/*
 * Builds a one-to-one or group chat screen as a FrameLayout. It inflates the chat layout, shows
 * the conversation in a RecyclerView backed by TLChatAdapter over the messages list, and offers
 * text, voice, emoji, gift, photo, location and red packet input. Outgoing content becomes a
 * TLIMMessage in sendMessage2, and sendMessageToServer then applies the group membership,
 * non-friend quota and level rules, uploads any local file and hands the message to
 * TLIMMsgManager. The messages list is shared by the adapter and by the add, refresh and history
 * methods, which follow each change with the matching adapter notification. setFriendMode has to
 * come before setChatUser, because setChatUser builds groupId from chatType and branches on friend
 * mode; the host also forwards onActivityResult, onResume and onPause, while EventBus subscription
 * follows window attach and detach.
 */
package weldabex.com.quokka.module.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.annotation.AttrRes;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.weldabex.base.IView;
import com.weldabex.base.json.GsonBinder;
import com.weldabex.common.util.PermissionUtil;
import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.common.util.ViewUtil;
import com.weldabex.db.TLDBGreet;
import com.weldabex.db.TLDBUser;
import com.weldabex.db.tool.TLDBApplyTool;
import com.weldabex.db.tool.TLDBFriendTool;
import com.weldabex.db.tool.TLDBUserDaoTool;
import com.weldabex.db.tool.TLMessageDaoTool;
import com.weldabex.natives.TLChatParams;
import com.weldabex.web.TLWebViewActivity;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
import me.iwf.photopicker.event.PhotoOnLongClickManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.basic.map.LocationInfoActivity;
import weldabex.com.basic.map.MapChooseActivity;
import weldabex.com.quokka.R;
import weldabex.com.quokka.common.KeyboardLayout;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.model.BalanceResponse;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.GiftListResponse;
import weldabex.com.quokka.common.model.MomentsInfo;
import weldabex.com.quokka.common.model.NullResponse;
import weldabex.com.quokka.common.model.RedPacketCreator;
import weldabex.com.quokka.common.model.TLContact;
import weldabex.com.quokka.common.model.TLEmotion;
import weldabex.com.quokka.common.model.TLInviteText;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLFileUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.file.FileUpload;
import weldabex.com.quokka.common.util.network.http.upload.GUploadCallBack;
import weldabex.com.quokka.common.util.network.http.okhttp.DownloadManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.AudioOnTouchListener;
import weldabex.com.quokka.common.widgets.BottomMoreView;
import weldabex.com.quokka.common.widgets.OptionPopupWindow;
import weldabex.com.quokka.common.widgets.TLCommonDialog;
import weldabex.com.quokka.common.widgets.TLImFriendTipView;
import weldabex.com.quokka.common.widgets.TLScrollSpeedLinearLayoutManger;
import weldabex.com.quokka.common.widgets.emoji.TLEmojiPanelView;
import weldabex.com.quokka.common.widgets.emoji.util.GlobalOnItemClickManagerUtils;
import weldabex.com.quokka.data.BaseDataManager;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.GroupInfoRepository;
import weldabex.com.quokka.module.chat.TLIMCleanChatEvent;
import weldabex.com.quokka.module.friend.SmsInviteFriendHelper;
import weldabex.com.quokka.module.message.bean.AttachAudio;
import weldabex.com.quokka.module.message.bean.AttachFile;
import weldabex.com.quokka.module.message.bean.AttachInfo;
import weldabex.com.quokka.module.message.bean.AttachLocation;
import weldabex.com.quokka.module.message.bean.AttachWeb;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.message.chat.TLChatAdapter;
import weldabex.com.quokka.module.message.util.MessageParseUtil;
import weldabex.com.quokka.module.nearby.IDetaiInfoViewCallback;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;
import weldabex.com.quokka.module.nearby.TLDetailInfoPresenter;
import weldabex.com.quokka.module.statistic.TLImageDownloadEntity;
import weldabex.com.quokka.module.stream.live.player.TLMediaPlayer;
import weldabex.com.quokka.module.stream.widget.GiftLayout;
import weldabex.com.quokka.module.usercenter.event.TLPhotoDownloadEvent;

/**
 * Acts as the click listener for its own views, the recorder callback of the audio button, the
 * adapter's row callback and the gift panel listener, so most user input in the chat ends up in
 * methods of this class.
 */
public class TLChatViewBase extends FrameLayout implements View.OnClickListener,
        AudioOnTouchListener.SendAudioCallback, TLChatAdapter.ChatAdapterCallback, GiftLayout.GiftListener {
    private static final String TAG = "TLChatLayout:Base";
    /**
     * Fallback for levelLimit when TLCommonVariables holds no "im_level_limit" value.
     */
    public static final int DEFAULT_LEVEL_LIMIT = 10;

    /**
     * Source-retained IntDef: it lets lint flag switchPanel or onPanelSelected calls with values
     * other than PANEL_MORE and PANEL_EMOJI, but nothing is checked at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {PANEL_MORE, PANEL_EMOJI})
    private @interface Panel {
    }

    /**
     * 更多面板（礼物，红包，相册等等）.
     */
    public static final int PANEL_MORE = 0;

    /**
     * Emoji面板.
     */
    public static final int PANEL_EMOJI = 1;

    /**
     * 聊天界面.
     */
    private RelativeLayout chatLayout;
    /**
     * Input view for chat.
     */
    private EditText inputEdit;
    /**
     * Show input type icon. Switch between text input and audio(speak) input.
     */
    private ImageView inputTypeIcon;
    /**
     * 音频输入按钮.
     */
    private TextView audioButton;
    /**
     * 音频录制界面显示.
     */
    private TextView audioTipText;
    /**
     * 是否使用音频模式输入.
     */
    private boolean isAudioInputMode;
    /**
     * If keyboard is visible.
     */
    private boolean keyboardVisible = false;
    /**
     * Icon for Emoji panel.
     */
    private ImageView emojiIcon;
    /**
     * Emoji panel.
     */
    private TLEmojiPanelView emojiPanel;
    /**
     * Icon for more panel.
     */
    private ImageView moreIcon;
    /**
     * 底部面板显示布局.
     */
    LinearLayout bottomPanel;
    /**
     * Send button background.
     */
    private FrameLayout sendButton;
    /**
     * Send text.
     */
    TextView sendText;
    /**
     * Common questions entry.
     */
    private TextView normalQuestionView;
    /**
     * Bottom item callback.
     */
    private BottomItemCallback bottomItemCallback;
    /**
     * More panel.
     */
    private BottomMoreView moreView;
    /**
     * RelativeLayout for attention text and icon.
     */
    RelativeLayout attentionLayout;
    /**
     * TL IM friend tip view.
     */
    private TLImFriendTipView friendTipView;
    /**
     * TextView for displaying tip text.
     */
    private TextView tipText;
    /**
     * Attention icon.
     */
    private ImageView attentionIcon;
    /**
     * Common questions.
     */
    private final int[] questionTextIds = {
            R.string.im_questions_0, R.string.im_questions_1, R.string.im_questions_2,
            R.string.im_questions_3, R.string.im_questions_4, R.string.im_questions_5};
    /**
     * URL paths for IM common questions item.
     */
    private final String[] questionUrlPaths = {
            "", "/help?type=1", "/help?type=2", "/help?type=3",
            "/help?type=4", "/help?type=5"};
    /**
     * Normal Msg threshold for people without followance/friendship.
     */
    public static int normalMsgThreshold = 3;
    /**
     * Paid message threshold for people without followance/friendship.
     */
    public static int paidMsgThreshold = 5;
    /**
     * 非好友聊天所需最低等级.
     */
    public static int levelLimit = 10;
    /**
     * 等级限制提示语.
     */
    public static String levelLimitTip = "";
    /**
     * 是否限定时间内无法发送消息.
     */
    private boolean isTimeLimited = false;
    /**
     * Bottom frame layout.
     */
    private FrameLayout bottomFrame;
    /**
     * Recycler view for displaying messages.
     */
    RecyclerView messageList;
    /**
     * Message adapter.
     */
    TLChatAdapter adapter;
    /**
     * Message list.
     */
    ArrayList<TLIMMessage> messages;
    /**
     * GroupInfoRepository object.
     */
    private GroupInfoRepository groupInfoRepository;
    /**
     * Chat callback.
     */
    ChatLayoutCallback callback;
    /**
     * 面板视图SparseArray.
     */
    private SparseArray<View> panelViews;
    /**
     * Keyboard layout.
     */
    private KeyboardLayout keyboardLayout;
    /**
     * Gift list.
     */
    Vector<Gift> gifts = new Vector<>();
    /**
     * Message counter.
     */
    int counter = 0;
    /**
     * Self user data.
     */
    private TLUserInfo selfUser;
    /**
     * Peer user data.
     */
    TLUserBase peerUser;
    /**
     * HttpRequestManager.
     */
    private TLQuokkaHttpRequestManager httpManager;
    /**
     * Default keyboard height.
     */
    int defaultKeyboardHeight = 400;
    /**
     * Current user's balance.
     */
    long balance;
    /**
     * SMS invite friend helper.
     */
    private SmsInviteFriendHelper smsInviteHelper;
    /**
     * If it is a friend chat mode.
     */
    private boolean friendMode;
    /**
     * Current chat type: 1 in friend mode, otherwise 0.
     */
    private int chatType = 0;
    /**
     * If current user is friend of peer user.
     */
    private boolean isFriend;
    /**
     * GiftLayout.
     */
    GiftLayout giftLayout;
    /**
     * Dialog confirming a resend.
     */
    private TLCommonDialog resendDialog;
    /**
     * Option popup window.
     */
    OptionPopupWindow optionPopup = null;
    /**
     * Whether the chat view is in the foreground.
     */
    private boolean isActive;
    /**
     * Media Player.
     */
    TLMediaPlayer mediaPlayer;
    /**
     * Friend invitation texts.
     */
    static TLInviteText inviteText;
    /**
     * TLCommonDialog for friend invite tip.
     */
    private TLCommonDialog inviteTipDialog;
    /**
     * TLCommonDialog for "not friend" tip.
     */
    private TLCommonDialog notFriendDialog;
    /**
     * Group id.
     */
    private String groupId;
    /**
     * 真正的群ID, 0:非群聊天.
     */
    int realGroupId;
    /**
     * 当前正在播放的消息.
     */
    private TLIMMessage playingMessage;
    /**
     * 语音按钮当前状态.
     */
    private int audioState;
    /**
     * 对方今天第一条消息的时间戳.
     */
    private long lastPeerMsgTime;
    /**
     * 是否有更多记录可以加载.
     */
    boolean hasMoreHistory;
    /**
     * 列表刷新标记.
     */
    boolean isLoading = false;
    /**
     * 对方的号码.
     */
    private String phoneNumber;
    /**
     * 当前消息最大的时间戳.
     */
    private long lastMessageTime = 0;
    /**
     * Hosting fragment, if any.
     */
    private Fragment fragment;
    private volatile int requestCount = 0;
    /**
     * 用户信息是否已查询.
     */
    boolean userQueried;
    /**
     * Context.
     */
    Context context;

    public TLChatViewBase(@NonNull Context context) {
        super(context);
        this.context = context;
        // initData has to run before initViews: initViews attaches the adapter to the list and
        // hands bottomItemCallback to the more panel, and both objects are created in initData, so
        // swapping the two calls would pass null to them.
        initData();
        initViews();
    }

    public TLChatViewBase(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Same initialization order as the one-argument constructor, for inflation from XML.
        initData();
        initViews();
    }

    public TLChatViewBase(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initData();
        initViews();
    }

    private void initViews() {
        // Inflating without a parent drops the layout attributes of the root element of
        // chat_layout; addView then gives that root FrameLayout's default parameters, which fill
        // this view in both directions.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_layout, null);
        this.addView(view);

        moreView = new BottomMoreView(context);
        // The callback handed over here is the BottomItemCallback created in initData, which
        // applies the group, invite and friend checks before launching album, camera, location,
        // video or red packet screens.
        moreView.setCallback(bottomItemCallback);
        emojiPanel = new TLEmojiPanelView(context);
        emojiPanel.setCallback(new TLEmojiPanelView.Callback() {
            @Override
            public void onEmotionSelected(TLEmotion emotion) {
                sendEmotion(emotion);
            }
        });
        // panelViews maps PANEL_MORE and PANEL_EMOJI to their views; switchPanel compares the view
        // currently in bottomPanel with this entry to decide whether a tap opens a panel or closes
        // the one already shown.
        panelViews = new SparseArray<>();
        panelViews.put(PANEL_MORE, moreView);
        panelViews.put(PANEL_EMOJI, emojiPanel);

        messageList = view.findViewById(R.id.rv_message);
        TLScrollSpeedLinearLayoutManger linearLayoutManager = new TLScrollSpeedLinearLayoutManger(context);
        messageList.setLayoutManager(linearLayoutManager);
        // The adapter wraps the same messages list that the add, refresh and history methods below
        // edit, so those methods must follow each change with the matching notify call on this
        // adapter.
        messageList.setAdapter(adapter);
        // Chat layout( input, camera, gift, etc)
        keyboardLayout = view.findViewById(R.id.keyboard_layout);
        chatLayout = view.findViewById(R.id.rl_chat);
        bottomFrame = view.findViewById(R.id.fl_bottom);
        // Each layout of the bottom frame goes through onLayoutChange2, which resizes the message
        // list to sit above the frame, so the list follows the frame when the keyboard or a bottom
        // panel moves it.
        bottomFrame.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            onLayoutChange2(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        });
        inputEdit = view.findViewById(R.id.edt_input);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables send for any non-empty text, including spaces only; the fl_send branch
                // of onClick then refuses text that is blank after trimming.
                sendText.setEnabled(s.length() > 0);
            }
        });
        // A tap on the input field also triggers the lookup of a phone-only peer in onClick,
        // besides opening the keyboard.
        inputEdit.setOnClickListener(TLChatViewBase.this);
        moreIcon = view.findViewById(R.id.iv_more);
        moreIcon.setOnClickListener(TLChatViewBase.this);
        bottomPanel = view.findViewById(R.id.ll_bottom);
        sendButton = view.findViewById(R.id.fl_send);
        sendButton.setOnClickListener(TLChatViewBase.this);
        sendText = view.findViewById(R.id.tv_send);
        attentionLayout = view.findViewById(R.id.rl_atten);
        attentionIcon = view.findViewById(R.id.iv_atten);
        attentionIcon.setOnClickListener(TLChatViewBase.this);
        friendTipView = view.findViewById(R.id.tl_im_friend_tip_view);
        tipText = view.findViewById(R.id.tv_tip);
        inputTypeIcon = view.findViewById(R.id.iv_input_type);
        inputTypeIcon.setImageResource(R.drawable.ic_im_input_audio);
        inputTypeIcon.setOnClickListener(TLChatViewBase.this);
        audioButton = view.findViewById(R.id.tv_audio);
        audioButton.setVisibility(GONE);
        // The touch listener turns presses on the audio button into recordings and reports back
        // through the SendAudioCallback methods this class implements.
        AudioOnTouchListener audioOnTouchListener = new AudioOnTouchListener(audioButton);
        audioOnTouchListener.setSendAudioCallback(this);
        audioButton.setOnTouchListener(audioOnTouchListener);
        audioTipText = view.findViewById(R.id.tv_audio_tip);
        audioTipText.setVisibility(GONE);
        emojiIcon = view.findViewById(R.id.iv_emoji);
        emojiIcon.setOnClickListener(TLChatViewBase.this);

        normalQuestionView = view.findViewById(R.id.tv_normal_q);
        normalQuestionView.setOnClickListener(TLChatViewBase.this);

        messageList.addOnScrollListener(scrollListener);
        messageList.setOnClickListener(TLChatViewBase.this);
        keyboardLayout.setKeyboardListener(new KeyboardLayout.OnKeyboardListener() {
            @Override
            public void onKeyboardChanged(boolean visible, final int keyboardHeight) {
                // Only the open event is handled: the measured keyboard height replaces
                // defaultKeyboardHeight and the list jumps to the newest message; closing the
                // keyboard does nothing here.
                if (visible) {
                    if (TLChatViewBase.this.defaultKeyboardHeight
                            != keyboardHeight) {
                        TLChatViewBase.this.defaultKeyboardHeight = keyboardHeight;
                    }
                    TLChatViewBase.this.scrollToLatest();
                }
            }
        });
        // Any touch on the list closes the keyboard and the bottom panels; onRecyclerTouch returns
        // false so the RecyclerView still receives the event and scrolls normally.
        messageList.setOnTouchListener((v, event) -> {
            return onRecyclerTouch(v, event);
        });
        // Registers inputEdit with the shared GlobalOnItemClickManagerUtils instance for this
        // context.
        GlobalOnItemClickManagerUtils.getInstance(context).setEditText(inputEdit);
    }

    /**
     * Resizes the message list to the new top of the bottom layout.
     */
    private void onLayoutChange2(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // setLayoutParams below triggers another layout pass; returning when the frame's top has
        // not moved ends that round instead of resizing the list again.
        if (top == oldTop) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = messageList.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // The list height becomes the frame's top edge in its parent, so the list fills the space
        // above it; for example a frame whose top moves from 1600 to 900 px leaves the list 900 px
        // tall.
        layoutParams.height = top;
        TLLogger.debug(TAG, "onLayoutChange(). layoutParams.height:" + layoutParams.height + "\n");
        messageList.setLayoutParams(layoutParams);
        // Only moves of more than 100 dp scroll to the last message; on a screen with three pixels
        // per dp the threshold is 300 px, so a 600 px jump scrolls while a 60 px change does not.
        final int threshold = PixelsUtils.dpToPx(getContext(), 100F);
        if (Math.abs(top - oldTop) > threshold) {
            if (adapter != null && adapter.getItemCount() != 0) {
                messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Runs for each touch event, not just for taps, and never consumes the event.
     */
    private boolean onRecyclerTouch(View v, MotionEvent event) {
        setKeyboardVisible(false);
        hidePanels();
        return false;
    }

    /**
     * Runs before the views exist: it creates the adapter, gift layout, media player and bottom
     * item callback, takes the signed-in user into selfUser, and refreshes the static level limit
     * and its tip text.
     */
    private void initData() {
        groupInfoRepository = DataHelper.getGroupInfoRepository();
        messages = new ArrayList<>();
        selfUser = TLUserManager.getUserInfo();
        httpManager = new TLQuokkaHttpRequestManager();
        adapter = new TLChatAdapter(messages, this);
        giftLayout = new GiftLayout(this.context);
        giftLayout.setBlack(true);
        LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftLayout.setLayoutParams(layParam);
        giftLayout.setGiftListener(this);
        giftLayout.setUiType(1);
        // levelLimit and levelLimitTip are static, so each new chat view overwrites the values
        // seen by the other instances; setChatUser and shouldSendMessage read them.
        levelLimit = TLCommonVariables.getInstance().getInt("im_level_limit", DEFAULT_LEVEL_LIMIT);
        levelLimitTip = TLCommonVariables.getInstance().getString("im_level_limit_txt", "");
        bottomItemCallback = new BottomItemCallback();
        mediaPlayer = new TLMediaPlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edt_input:
                // requestUserByPhone returns at once when there is no phone number, the peer
                // already has a uin, or a query is already out.
                requestUserByPhone(phoneNumber);
                setKeyboardVisible(true);
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        scrollToLatest();
                    }
                };
                // The 250 ms delay gives the keyboard time to open and the list time to shrink
                // before the jump to the last message, which would otherwise target the list's old
                // height.
                keyboardLayout.postDelayed(runnable, 250);
                break;
            case R.id.fl_send:
                final String text = inputEdit.getText().toString();
                // Text that is blank after trimming, such as "   ", is refused before anything is
                // sent; the untrimmed text is what gets reported and sent.
                if (TextUtil.isEmpty(text.trim())) {
                    T.showToast(getContext(), R.string.im_msg_empty_error);
                    return;
                }
                if (callback != null) {
                    // The host hears about the text before sendText builds the message, and it
                    // receives the raw string, spaces included.
                    callback.onMessageSent(text);
                }
                sendText(text);
                // Clearing the field fires afterTextChanged, which disables the send button again.
                inputEdit.setText("");
                break;
            case R.id.iv_atten:
                followUser();
                break;
            case R.id.iv_emoji: // Emoji panel
                onEmojiClick(v);
                break;
            case R.id.iv_input_type:  // Audio Input Mode
                // Switching to voice input is gated like the more-panel items: group chats need
                // membership, a peer with a phone number gets the invite dialog, and a non-friend
                // in friend mode gets the not-friend dialog.
                if (isGroupChat()) {
                    if (!checkGroupPermission()) {
                        return;
                    }
                } else {
                    if (!isTargetEmpty()) {
                        showInviteDialog();
                        return;
                    } else {
                        if (isNotFriend()) {
                            showNotFriendDialog();
                            return;
                        }
                    }
                }
                // Leaving voice mode restores ADJUST_RESIZE, which switchPanel replaces with
                // ADJUST_NOTHING while a panel shows, and reopens the keyboard; entering voice
                // mode closes keyboard and panels and discards any typed text.
                if (isAudioInputMode) {
                    switchToTextInput();
                    ((Activity) context).getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    hidePanels();
                    setKeyboardVisible(true);
                } else {
                    setKeyboardVisible(false);
                    hidePanels();
                    inputEdit.setText(null);
                    inputEdit.setVisibility(GONE);
                    audioButton.setVisibility(VISIBLE);
                    inputTypeIcon.setImageResource(R.drawable.ic_im_input_keyboard);
                    isAudioInputMode = true;
                }
                break;
            case R.id.iv_more:  // More panel, such as gift, photo, camera and other fancy functions.
                switchPanel(PANEL_MORE);
                break;
            case R.id.rv_message: // Message list.
                setKeyboardVisible(false);
                break;
            case R.id.tv_normal_q: // Common questions.
                sendQuestionList();
                break;
            default:
        }
    }

    /**
     * Does nothing unless voice mode is on, so showEmojiPanel can call it whenever voice mode is
     * set.
     */
    private void switchToTextInput() {
        if (!isAudioInputMode) {
            return;
        }
        inputEdit.setVisibility(VISIBLE);
        audioButton.setVisibility(GONE);
        inputTypeIcon.setImageResource(R.drawable.ic_im_input_audio);
        // Set focus.
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        // Visibility is restored above before requestFocus, since a view that is gone cannot take
        // focus.
        inputEdit.requestFocus();
        isAudioInputMode = false;
    }

    private void onEmojiClick(View view) {
        switchPanel(PANEL_EMOJI);
    }

    /**
     * The dialog is built on first use and reused afterwards; it has one confirm button and no
     * title.
     */
    private void showInviteDialog() {
        if (inviteTipDialog == null) {
            inviteTipDialog = new TLCommonDialog.Builder(context)
                    .setTitleVisible(false)
                    .setContent(context.getString(R.string.im_invite_tip))
                    .setPositiveText(context.getString(R.string.info_sure))
                    .setNegativeVisible(false)
                    .build();
        }
        inviteTipDialog.show();
    }

    /**
     * Forwards the gift panel's recharge tap to the host as onInputChanged.
     */
    @Override
    public void onRechargeClick() {
        if (callback != null) {
            callback.onInputChanged();
        }
    }

    @Override
    public void onGiftSend(final Gift gift, String receiverName, int gsource) {
        // The check uses the cached balance; for example with balance 100 a gift priced 30 is
        // sent, while a gift priced 120 is refused and nothing is sent.
        if (balance < gift.price) {
            T.showMessage(context, context.getString(R.string.exchange_state_fail));
            return;
        }
        // The deduction is local, 100 minus 30 leaving 70: setGiftBalance shows the new amount and
        // passes it on to TLIMMsgManager, and the gift message goes out right after without the
        // server balance being read again here.
        balance = balance - gift.price;
        setGiftBalance(balance);
        // Send message immediately.
        sendGift(gift);
        if (callback != null) {
            callback.onGiftSent(gift);
        }
    }

    /**
     * Binds the view to a conversation: a peer, an optional phone number and a group id above zero
     * for group chats. It derives groupId, picks the more-panel items and the tip for group,
     * friend or other chats, starts loading history, and then either shows the common-questions
     * entry for a default-mode peer or fetches gifts, balance and peer data.
     */
    public void setChatUser(TLUserBase user, String phoneNumber, int realGroupId) {
        this.peerUser = user;
        this.phoneNumber = phoneNumber;
        this.realGroupId = realGroupId;
        // A positive realGroupId selects group chat and, as text, becomes groupId; the loadGroup
        // callbacks here are empty, and membership checks later read groupInfoRepository.
        if (this.realGroupId > 0) {
            groupId = String.valueOf(this.realGroupId);
            DataHelper.getGroupInfoRepository().loadGroup(this.realGroupId,
                    new DataCallback<GroupInfo>() {
                        @Override
                        public void onSuccess(@NonNull GroupInfo group) {
                        }

                        @Override
                        public void onFailure(int code, @Nullable String msg) {
                        }
                    });
        } else {
            // The one-to-one key is built from the peer uin, the own uin twice and chatType;
            // sendMessage2 and addSystemMessage build the same key, so locally created messages
            // match this conversation.
            groupId = TLStringUtils.buildKey(peerUser.numUin(), selfUser.numUin(), selfUser.numUin(), chatType);
        }
        // For a peer whose user type is above 1 the input bar is hidden.
        if (user.getUserType() > 1) {
            chatLayout.setVisibility(GONE);
        }
        String peerAvatarUrl = TLUrlManager.getAvatarUrlForUser(this.peerUser, false);
        adapter.setDefaultAvatarUrl(peerAvatarUrl);
        // The peer is handed to TLIMMsgManager and the DAO page offset is reset, so the first-page
        // history load further down starts from the first page rather than from an offset left by
        // an earlier chat.
        TLIMMsgManager.getInstance().setChatUser(this.peerUser);
        // Reset page offset.
        TLMessageDaoTool.getInstance().resetPageOffset();
        // Collapse the attention bar.
        hideFriendTip();

        if (isGroupChat()) { // Group
            final long todayStart = DateUtils.getStartOfToday().getTime();
            // Group and friend chats clear the stored tips from today's start for this pair before
            // the list loads, and tipText is hidden in both.
            TLMessageDaoTool.getInstance().clearTips(selfUser.numUin(), peerUser.numUin(), todayStart);
            tipText.setVisibility(GONE);
            moreView.setAllItemView(0, 2, 3, 5);
        } else if (isFriendMode()) {  // Friend chat.
            final long todayStart = DateUtils.getStartOfToday().getTime();
            TLMessageDaoTool.getInstance().clearTips(selfUser.numUin(), peerUser.numUin(), todayStart);
            // Clear any tips.
            tipText.setVisibility(GONE);
            // 好友聊天
            moreView.setAllItemView(1, 2, 4, 5, 3);
            setUserFriendState(user);
        } else { // 非好友聊天
            // Other chats hide the voice toggle and pass groupId to markPendingByGroup; when the
            // own level is below levelLimit the tip shows the configured text, or the level
            // message filled with the limit, so level 7 against a limit of 10 shows the message
            // with 10.
            inputTypeIcon.setVisibility(GONE);
            moreView.setAllItemView(6);
            TLMessageDaoTool.getInstance().markPendingByGroup(groupId, 0);
            if (selfUser.getLevel() < levelLimit) {
                if (TextUtils.isEmpty(levelLimitTip)) {
                    tipText.setText(String.format(context.getString(R.string.message_level_limit), levelLimit));
                } else {
                    tipText.setText(levelLimitTip);
                }
                tipText.setVisibility(VISIBLE);
            } else {
                tipText.setVisibility(View.GONE);
            }
        }
        // The virtual-user notice appears only when no earlier branch left a tip visible, so it
        // never replaces the level tip.
        if (tipText.getVisibility() != VISIBLE) {
            if (peerUser.getDeviceType() == TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE) {
                tipText.setText(context.getString(R.string.message_fake_user));
                tipText.setVisibility(VISIBLE);
            }
        }
        // History is requested with chatType; onHistoryLoaded drops results whose scene differs
        // from chatType, so a page loaded for the other mode is ignored.
        TLIMMsgManager.getInstance().loadMoreMessages(groupId, true, chatType);
        // A default-mode peer gets the common-questions entry instead of the input bar, and
        // getData is skipped, so no gift, balance or follow requests are made.
        if (TLIMMsgManager.getInstance().isDefaultMode(user.numUin())) {
            chatLayout.setVisibility(GONE);
            normalQuestionView.setVisibility(VISIBLE);
            hideFriendTip();
            tipText.setVisibility(GONE);
        } else {
            chatLayout.setVisibility(VISIBLE);
            normalQuestionView.setVisibility(GONE);
            getData();
        }
    }

    /**
     * Refresh friend state.
     */
    public void refreshFriendState() {
        // Re-runs setUserFriendState for the current peer; outside friend mode it has no effect.
        setUserFriendState(peerUser);
    }

    /**
     * 设置好友状态, 显示好友信息提醒View.
     *
     * @param user
     */
    private void setUserFriendState(TLUserBase user) {
        // Outside friend mode, or without a user, the tip view is left untouched.
        if (!isFriendMode() || user == null) {
            return;
        }
        int friendId = peerUser.numUin();
        // Friendship comes from the local friend table and is cached in isFriend, which
        // onMessageClick, onMessageLongClick, needsTimeLimit and isNotFriend read.
        isFriend = TLDBFriendTool.getInstance().findFriend(selfUser.numUin(), friendId) != null;
        if (isFriend) {
            friendTipView.setVisibility(GONE);
        } else {
            // A new FriendCallback with its own presenter is attached on each call, so the tip
            // buttons act on the current peer id.
            FriendCallback callback = new FriendCallback(friendId);
            friendTipView.setCallback(callback);
            // Tip choice for a non-friend: a phone number gives tip 3 and fetches the invite text;
            // otherwise an application from self to peer gives tip 2, one from peer to self gives
            // tip 1, and neither gives tip 0. When both applications exist, the sent one wins
            // because it is checked first.
            if (TextUtil.isNotEmpty(phoneNumber)) {
                friendTipView.showTip(3, user.getName());
                friendTipView.setVisibility(VISIBLE);
                requestInviteText();
            } else {
                if (TLDBApplyTool.getInstance().findApply(selfUser.numUin(), peerUser.numUin()) != null) { // Apply sent
                    friendTipView.showTip(2, user.getName());
                    friendTipView.setVisibility(VISIBLE);
                } else {
                    if (TLDBApplyTool.getInstance().findApply(friendId, selfUser.numUin()) != null) { // Apply be received
                        friendTipView.showTip(1, user.getName());
                        friendTipView.setVisibility(VISIBLE);
                    } else {
                        friendTipView.showTip(0, user.getName());
                        friendTipView.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Show no friend dialog.
     */
    private void showNotFriendDialog() {
        // Built once and reused, like the invite dialog.
        if (notFriendDialog == null) {
            notFriendDialog = new TLCommonDialog.Builder(context)
                    .setTitleVisible(false)
                    .setContent(context.getString(R.string.im_not_friend_function_tip))
                    .setPositiveText(context.getString(R.string.info_sure))
                    .setNegativeVisible(false)
                    .build();
        }
        notFriendDialog.show();
    }

    /**
     * Get gift list, balance, peer details and follow state.
     */
    private void getData() {
        // The requests are started together, and no ordering between their callbacks is assumed.
        getGift();
        getMoney();
        if (!TLIMMsgManager.getInstance().isDefaultMode(peerUser.numUin())) {
            fetchUserDetail(peerUser);
        }
        // Friend chats keep the attention layout collapsed; other chats ask whether the peer is
        // followed, with FollowStateHandler receiving the answer and this view.
        if (isFriendMode()) {
            hideFriendTip();
        } else {
            getFollowState();
        }
    }

    /**
     * Loads the gift list.
     */
    private void getGift() {
        // Requests the gift list with the peer's uin; a non-empty answer is shown as a single
        // page, and gifts is filled from the first answer only, so later answers do not append
        // duplicates.
        httpManager.requestGiftList(String.valueOf(peerUser.numUin()), 4, null, 0,
                new TLQuokkaHttpResponseHandler<GiftListResponse>() {
                    @Override
                    public void onSuccess(int statusCode, GiftListResponse response) {
                        if (response == null || response.list == null || response.list.size() == 0) {
                            return;
                        }
                        ArrayList<ArrayList<Gift>> giftGroups = new ArrayList<>();
                        giftGroups.add(response.list);
                        giftLayout.setGifts(giftGroups, giftGroups.size());
                        if (gifts.size() == 0) {
                            gifts.addAll(response.list);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        T.showMessage(context, content);
                    }
                });
    }

    /**
     * Follows the peer user.
     */
    private void followUser() {
        // Follows the peer and collapses the attention layout when the server accepts.
        httpManager.followVideo(1, String.valueOf(peerUser.numUin()), "2", "",
                new TLQuokkaHttpResponseHandler<NullResponse>() {
                    @Override
                    public void onSuccess(int statusCode, NullResponse response) {
                        hideFriendTip();
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        T.showMessage(context, content);
                    }
                });
    }

    private void getFollowState() {
        httpManager.requestIsFollow(String.valueOf(peerUser.numUin()), new FollowStateHandler(this));
    }

    /**
     * Activity#onBackPressed().
     *
     * @return true if no panel was shown, false if the panels were hidden.
     */
    public boolean handleBackPressed() {
        // Returns true when bottomPanel is empty so the host can run its default back action;
        // otherwise the back press only closes the panel.
        if (bottomPanel.getChildCount() == 0) {
            return true;
        }
        hidePanels();
        return false;
    }

    /**
     * Set keyboard visibility.
     */
    public void setKeyboardVisible(boolean visible) {
        // keyboardVisible records the last requested state, not a measured one; switchPanel reads
        // it to decide whether to close the keyboard.
        keyboardVisible = visible;
        ViewUtil.setKeyboardVisible(context, inputEdit, visible);
    }

    /**
     * Hide keyboard and panels.
     */
    public void hideKeyboardAndPanels() {
        // Same steps as onRefresh, in the opposite order.
        hidePanels();
        setKeyboardVisible(false);
    }

    /**
     * 设置当前聊天界面事件回调接口.
     *
     * @param callback
     */
    public void setCallback(ChatLayoutCallback callback) {
        // The callback may be null; each use in this class checks it first.
        this.callback = callback;
    }

    /**
     * Closes keyboard and panels, stops current playback, then dispatches by type, each kind using
     * a pair of codes: 6/7 voice, 8/9 photo, 12/13 burn-after-reading photo, 10/11 location, 1/2
     * text, 16/17 video chat, 100/101 red packet and 20/21 web page.
     */
    @Override
    public void onMessageClick(@NonNull TLIMMessage message) {
        // Hide keyboard and panels.
        onRefresh();
        // Stop playing audio.
        stopAudioPlayback();
        if (message.getType() == 6 || message.getType() == 7) { // 语音
            playAudio2(message);
        } else if (message.getType() == 8 || message.getType() == 9) {  // 非阅后即焚图片
            showPhoto(message, false);
        } else if (message.getType() == 12 || message.getType() == 13) {  // 阅后即焚
            showPhoto(message, true);
        } else if (message.getType() == 10 ||
                message.getType() == 11) {  // 定位消息
            AttachLocation attachLocation = (AttachLocation) GsonBinder.fromJson(
                    message.getAttachInfo(), AttachLocation.class);
            if (attachLocation != null) {
                LocationInfoActivity.start(getContext(),
                        attachLocation.lat, attachLocation.lon,
                        attachLocation.name, attachLocation.address);
            }
        } else if (message.getType() == 1 || // 普通文本消息
                message.getType() == 2) {
            // 处理数字消息
            String content = message.getContent();
            // The whole content must be 6 to 16 digits: "12345678" goes on to onMessageNumber,
            // while "12345" or "no 12345678" do not.
            if (content.matches("[0-9]{6,16}")) {
                onMessageNumber(content);
            }
        } else if (message.getType() == 16
                || message.getType() == 17) { // 视频聊天
            if (isVideoChatting()) return;
            startVideoChat();
        } else if (message.getType() == 100 ||
                message.getType() == 101) { // 红包
            // Red packets open in group chats only for members, and in one-to-one chats only in
            // friend mode with a confirmed friend; other chats ignore the tap.
            if (isGroupChat()) { // 群聊天
                if (checkGroupMembership(context.getString(R.string.group_tip_user_not_member))) {
                    showRedPacket(message);
                }
            } else if (isFriendMode() && isFriend) { // 好友聊天
                showRedPacket(message);
            }
        } else if (message.getType() == 20
                || message.getType() == 21) { // 网页
            // Web messages open only when the attach data already is an AttachWeb; the JSON attach
            // info is not parsed here.
            Object data = message.getAttachData();
            if (data instanceof AttachWeb) {
                TLWebViewActivity.startWebViewWithMode(getContext(), ((AttachWeb) data).url, 0);
            }
        }
    }

    /**
     * 打开红包消息.
     *
     * @param message 消息
     */
    private void showRedPacket(@NonNull final TLIMMessage message) {
        // Prefers the attach data object and falls back to parsing the JSON attach info; a null
        // result ends the method without any dialog.
        final RedPacketCreator redPacketCreator;
        if (message.getAttachData() instanceof RedPacketCreator) {
            redPacketCreator = (RedPacketCreator) message.getAttachData();
        } else {
            redPacketCreator = (RedPacketCreator) GsonBinder.fromJson(message.getAttachInfo(), RedPacketCreator.class);
        }
        if (redPacketCreator == null) {
            return;
        }
        // 设置红包发送者.
        redPacketCreator.setCreator(message.getSrcUser().numUin());
        // The creator set just above comes from the message sender, whatever the JSON held.
        // Self-sent detection applies outside groups only, so in a group chat the user's own
        // packet still opens through the popup unless its state is 4.
        final boolean sendBySelf = !isGroupChat() &&
                TLUserManager.isCurrentUin(message.getSrcUser().numUin());
        // 已领取或自己发出的红包
        if (message.getState() == 4 || sendBySelf) {
            // State 4, which the popup's success path sets, and self-sent packets open the detail
            // dialog once the greet repository answers for the creator.
            DataHelper.getGreetRepository().loadGreet(redPacketCreator.getCreator(), 0,
                    new BaseDataManager.IDataManagerCallback<TLDBGreet>() {
                        @Override
                        public void onSuccess(Object result, TLDBGreet dataObject) {
                            RedPacketDetailDialog redPacketDetailDialog = new RedPacketDetailDialog(context,
                                    redPacketCreator.getCreator(),
                                    redPacketCreator.getRedpacketId(),
                                    redPacketCreator.getGreet());
                            redPacketDetailDialog.show();
                        }

                        @Override
                        public void onError(int failureCode, Throwable cause) {
                            T.showMessage(context, cause.getMessage());
                        }
                    });
        } else { // 未领取
            RedPacketPopupDialog redPacketPopupDialog = new RedPacketPopupDialog(context,
                    redPacketCreator.getCreator(), redPacketCreator.getRedpacketId(),
                    redPacketCreator.getGreet());

            // A successful open sets state 4, saves and redraws the message, so the next tap takes
            // the detail path above; a failed open leaves the message unchanged.
            redPacketPopupDialog.setCallback(new RedPacketPopupDialog.DrawRedPacketCallback() {

                @Override
                public void onOpenFailed() {
                }

                @Override
                public void onOpenSucceeded() {
                    message.setState(4);
                    TLIMMsgManager.getInstance().saveMessage(message, false);
                    updateMessage(message);
                }
            });
            redPacketPopupDialog.show();
        }
    }

    @Override
    public boolean onMessageLongClick(Point point, @NonNull final TLIMMessage message) {
        // Long-press options exist only in friend mode. Text adds no flag, photo, location and
        // emotion add 1, other non-text adds 3 for a friend, and a non-friend adds 4; a photo from
        // a non-friend gives 1|4 = 5, while other non-text from a non-friend is consumed without a
        // popup.
        if (!isFriendMode()) return false;
        int flags = 0;
        if (!message.isText()) {
            if (message.isPhoto() || message.isLocation() || message.isEmotion()) {
                flags |= 1;
            } else if (!isFriend) {
                return true;
            } else {
                flags |= 3;
            }
        }
        if (!isFriend) {
            flags |= 4;
        }
        // The popup is created once with a 45 dp vertical offset; its item listener is replaced on
        // each press so the options act on the pressed message.
        if (optionPopup == null) {
            optionPopup = new OptionPopupWindow(getContext());
            optionPopup.setVerticalOffset(PixelsUtils.dpToPx(context, 45F));
        }
        optionPopup.setOnItemClickListener(new MessageOptionClickListener(this, message));
        optionPopup.showAt(TLChatViewBase.this, flags, point.x, point.y);
        return true;
    }

    /**
     * Stop playing audio.
     */
    private void stopAudioPlayback() {
        // Stops the player and clears the playing flag of the last played message so its row
        // redraws idle; playingMessage keeps that reference.
        mediaPlayer.stop();
        if (playingMessage != null) {
            playingMessage.setAudioPlay(false);
            updateMessage(playingMessage);
        }
    }

    /**
     * Play audio media.
     */
    private void playAudio2(final TLIMMessage message) {
        TLLogger.debugPlain(TAG, "playAudio() called with: message = [" + message + "]");
        // Reads as null, or neither type 6 nor 7, because && binds tighter than ||; non-voice
        // messages return here.
        if (message == null ||
                message.getType() != 6 &&
                        message.getType() != 7) {
            return;
        }
        // Earlier playback is stopped before the new message becomes playingMessage, so the
        // previous row drops its playing state; markMessageRead below acts on type 7 only, so
        // playing a type 6 message does not change its state.
        stopAudioPlayback();
        playingMessage = message;
        // Mark message read.
        markMessageRead(message);
        // Set playback callback.
        mediaPlayer.setOnStateChangeListener(new TLMediaPlayer.OnMediaPlayerStateChangeListener() {
            // A fresh listener per play ties the player states to this message: prepared sets the
            // playing flag, while completion, pause or error clear it, each followed by a row
            // redraw.
            @Override
            public void onMediaPrepared() {
                message.setAudioPlay(true);
                updateMessage(message);
            }

            @Override
            public void onMediaCompleted() {
                message.setAudioPlay(false);
                updateMessage(message);
            }

            @Override
            public void onMediaPause() {
                message.setAudioPlay(false);
                updateMessage(message);
            }

            @Override
            public void onMediaError() {
                message.setAudioPlay(false);
                updateMessage(message);
            }
        });
        File audioFile = null;
        // A stored local path that still exists is played directly without any network access.
        if (!TextUtil.isEmpty(message.getFilePath())) {
            audioFile = new File(message.getFilePath());
        }
        if (audioFile != null && audioFile.exists()) {
            // Play audio file.
            mediaPlayer.play(audioFile.getAbsolutePath());
        } else {
            String audioPath = null;
            AttachAudio attachAudio = (AttachAudio) GsonBinder.fromJson(message.getAttachInfo(), AttachAudio.class);
            // Audio file.
            if (attachAudio != null) {
                // The remote address is the download base, a slash and the attachment url; without
                // AttachAudio the path stays null and the method returns.
                audioPath = TLUrlManager.getUrlEntity().urlImageDownLoad + "/" + attachAudio.url;
            }
            if (TextUtil.isEmpty(audioPath)) {
                return;
            }
            TLLogger.debug(TAG, "playAudio: url:" + audioPath);
            // Without an app directory the audio is streamed from the URL instead of being cached.
            File dir = TLFileUtils.getAppDir("weldabex/quokka/im");
            if (dir == null) {
                // Storage is not available, stream from the url.
                mediaPlayer.play(audioPath);
                return;
            }
            final String url = audioPath;
            // The downloaded path is written back to the message and saved, so the next tap plays
            // the local copy; a failed download falls back to streaming the URL.
            DownloadManager.getInstance().download(audioPath, dir.getAbsolutePath(), new DownloadManager.EmptyDownloadListener() {
                @Override
                public void onSuccess(String fileUrl, String absolutePath, String filename) {
                    File file = new File(absolutePath);
                    message.setFilePath(file.getAbsolutePath());
                    TLIMMsgManager.getInstance().saveMessage(message, false);
                    mediaPlayer.play(file.getAbsolutePath());
                }

                @Override
                public void onFailure() {
                    mediaPlayer.play(url);
                }
            });
        }
    }

    /**
     * Resend message.
     *
     * @param message TLIMMessage
     */
    @Override
    public void onRetryClick(final TLIMMessage message) {
        // A null message is ignored; the confirm dialog is built once and reused for later
        // retries.
        if (message == null) {
            return;
        }
        if (resendDialog == null) {
            resendDialog = new TLCommonDialog.Builder(context)
                    .setTitleVisible(false)
                    .setContent(getContext().getString(R.string.im_resend_tip))
                    .setPositiveText(getContext().getString(R.string.im_resend))
                    .setNegativeText(getContext().getString(R.string.cancel))
                    .setCancelable(true)
                    .build();
        }
        // The positive callback is replaced on each call, so the reused dialog resends the message
        // tapped this time.
        resendDialog.setPositiveCallback(() -> resendMessage(message));
        resendDialog.show();
    }

    /**
     * Resend message.
     *
     * @param message TLIMMessage message.
     */
    final void resendMessage(TLIMMessage message) {
        // The row index is read before the asynchronous save; once saved, post moves back to the
        // main thread to send the message and redraw that row.
        final int position = messages.indexOf(message);
        TLIMMsgManager.getInstance().saveMessageAsync(message, false, saved -> post(() -> {
                sendMessageToServer(message);
                adapter.notifyItemChanged(position);
        }));
    }

    @Override
    public void onAvatarClick(TLUserBase user) {
        // Taps on a default-mode peer or on the user's own avatar do nothing, and outside friend
        // mode no profile opens.
        if (TLIMMsgManager.getInstance().isDefaultMode(user.numUin()) ||
                TLUserManager.isCurrentUser(user)) {
            return;
        }
        if (isFriendMode()) {
            TLDetailInfoActivity.start(context, user.numUin());
        } else {
            return;
        }
    }

    /**
     * Hide panel and keyboard.
     */
    @Override
    public void onRefresh() {
        setKeyboardVisible(false);
        hidePanels();
    }

    @Override
    public void onMessageBind(TLIMMessage message) {
        // Acts only while the view is active and only on messages in state 5; voice,
        // burn-after-reading photos and type 101 move to state 6, other types to 4. For example a
        // state 5 text row bound while resumed becomes state 4 and is reported to the host.
        if (!isActive) {
            return;
        }
        if (message == null) return;
        if (message.getState() != 5) return;
        if (message.getMsgType() == TLChatParams.CHAT_MSG_TYPE.VoiceMsg.VALUE ||
                message.getMsgType() == TLChatParams.CHAT_MSG_TYPE.BurnPicMsg.VALUE ||
                message.getType() == 101) {
            message.setState(6);
        } else {
            message.setState(4);
        }
        if (message.getType() == 16 ||
                message.getType() == 17) {
            // Video chat rows are saved here instead of being reported to the host through
            // onMessageClicked.
            TLIMMsgManager.getInstance().saveMessage(message, false);
        } else {
            if (callback != null) {
                callback.onMessageClicked(message);
            }
        }
    }

    /**
     * Called when the tip of a message is clicked; tip type 5 asks to invite the peer by SMS.
     *
     * @param type
     * @param message
     */
    @Override
    public void onTipClick(int type, TLIMMessage message) {
        // Tip type 5 is the one sendMessageToServer sets for a peer with a phone number, so
        // tapping it sends the SMS invite.
        if (type == 5) {
            sendInviteSms();
        }
    }

    /**
     * 标记语音消息已读.
     *
     * @param message
     */
    public void markMessageRead(TLIMMessage message) {
        // Applies to type 7 messages not yet in state 4: it sets state 4, redraws the row and
        // saves the message.
        if (message == null) {
            return;
        }
        if (message.getType() != 7) {
            return;
        }
        if (message.getState() == 4) {
            return;
        }
        message.setState(4);
        updateMessage(message);
        TLIMMsgManager.getInstance().saveMessage(message, false);
    }

    /**
     * Sends a copy of the given message as a new message of this chat.
     *
     * @param message TLIMMessage object.
     */
    public void sendNewMessage(TLIMMessage message) {
        // Copies content, gift, experience, file path, attach info and duration into a new message
        // for this chat, with a fresh time, state 3 and a type normalized by MessageParseUtil,
        // then sends it through the usual checks. Unlike sendMessage2 it reuses the groupId field;
        // an attachment whose AttachFile url is already set goes out without another upload.
        if (message == null) {
            TLLogger.log(TAG, "sendNewMessage: newMessage is null.", Log.ERROR);
            return;
        }
        // Build a new message  with specific information.
        TLIMMessage newMessage = new TLIMMessage();
        newMessage.setTime(DateUtils.getCurrentMillis(true));
        newMessage.setGroupid(groupId);
        newMessage.setRealGroupId(realGroupId);
        newMessage.setDstUser(peerUser);
        newMessage.setSrcUser(selfUser);
        newMessage.setType(MessageParseUtil.normalizeMsgType(message.getType()));
        newMessage.setContent(message.getContent());
        newMessage.setState(3); // 重发则状态为正在发送.
        newMessage.setChatMode(isFriendMode());
        newMessage.setGift(message.getGift());
        newMessage.setExp(message.getExp());
        newMessage.setFilePath(message.getFilePath());
        newMessage.setAttachInfo(message.getAttachInfo());
        newMessage.setDuration(message.getDuration());
        sendMessageToServer(newMessage);
    }

    @Override
    public void onStateChanged(int state) {
        // Repeated reports of the same state are ignored, so the views change on transitions only.
        if (audioState == state) {
            return;
        }
        audioState = state;
        switch (state) {
            case 4:
                // Back to the original view.
                audioTipText.setVisibility(GONE);
                audioButton.setText(R.string.im_input_audio);
                break;
            case 1:
                // Recording started.
                audioTipText.setVisibility(VISIBLE);
                audioButton.setText(R.string.im_audio_end_tip);
                break;
            case 2:
                // Recording.
                audioTipText.setBackgroundResource(R.drawable.ic_audio_recording_1);
                audioTipText.setText(R.string.im_audio_end_tip);
                audioButton.setText(R.string.im_audio_end_tip);
                break;
            case 3:
                // Finger moves away from audio button.
                audioTipText.setBackgroundResource(R.drawable.ic_audio_cehui);
                audioTipText.setText(R.string.im_audio_cancel_tip);
                audioButton.setText(R.string.im_audio_cancel_tip);
                break;
            default:
        }
    }

    @Override
    public void onVolumeChanged(double volume) {
        // Update volume icon only while recording.
        if (audioState != 2) {
            return;
        }
        // The icon changes only in state 2, checked above; the thresholds step by 5, so volume 9
        // picks image 1, 17 picks image 3 and 40 picks image 7.
        if (volume < 10) {
            audioTipText.setBackgroundResource(R.drawable.ic_audio_recording_1);
        } else if (volume < 15) {
            audioTipText.setBackgroundResource(R.drawable.ic_audio_recording_2);
        } else if (volume < 20) {
            audioTipText.setBackgroundResource(R.drawable.ic_audio_recording_3);
        } else if (volume < 25) {
            audioTipText.setBackgroundResource(R.drawable.ic_audio_recording_4);
        } else if (volume < 30) {
            audioTipText.setBackgroundResource(R.drawable.ic_audio_recording_5);
        } else if (volume < 35) {
            audioTipText.setBackgroundResource(R.drawable.ic_audio_recording_6);
        } else {
            audioTipText.setBackgroundResource(R.drawable.ic_audio_recording_7);
        }
    }

    @Override
    public void onSelectionCleared() {

    }

    /**
     * Audio is sent.
     *
     * @param file     Audio file.
     * @param duration Audio duration in seconds.
     */
    @Override
    public void onAudioReady(File file, int duration) {
        // The AttachAudio starts without a url; sendMessageToServer uploads the file and fills the
        // url in before sending. A missing file is refused without building a message.
        if (file != null && file.exists()) {
            AttachAudio attachAudio = new AttachAudio(null, duration);
            // Send audio message.
            String contentTxt = getContext().getString(R.string.im_msg_audio);
            sendMessage2(6, contentTxt, attachAudio, null, file.getAbsolutePath());
        } else {
            T.showToast(getContext(), R.string.im_send_error);
        }
    }

    /**
     * 发送图片消息.
     *
     * @param file
     * @param isBurnPicture 是否是阅后即焚图片
     */
    public void sendImageFile(File file, boolean isBurnPicture) {
        // Album and camera images are type 8, burn-after-reading images type 12, each with an
        // empty AttachFile whose url the upload fills in.
        if (file != null && file.exists()) {
            // Photo
            AttachFile attachFile = new AttachFile();
            String contentTxt = getContext().getString(R.string.im_msg_photo);
            int msgType = 8;
            if (isBurnPicture) {
                contentTxt = getContext().getString(R.string.im_msg_burn);
                msgType = 12;
            }
            sendMessage2(msgType, contentTxt,
                    attachFile, null, file.getAbsolutePath());
        } else {
            T.showToast(getContext(), R.string.im_send_error);
        }
    }

    /**
     * Send location message.
     */
    public void sendLocation2(double lat, double lon, String name, String address, String mapShotPath) {
        String contentTxt = getContext().getString(R.string.im_msg_location);
        // The map screenshot is passed as the file to upload; its uploaded address ends up in the
        // AttachLocation url.
        AttachLocation attachLocation = new AttachLocation(lat, lon, name, address, null);
        TLLogger.debug(TAG, "sendLocation() called with: latitude = [" + lat + "], longitude = [" + lon + "], location = [" +
                name + "," + address + "]");
        sendMessage2(10, contentTxt,
                attachLocation, null, mapShotPath);
    }

    /**
     * Send text.
     */
    private void sendText(String text) {
        // Plain text is type 1 with no file, so once allowed it skips the upload and goes straight
        // to postMessageDelayed.
        this.sendMessage2(1, text, null, null, null);
    }

    /**
     * Send gift message.
     *
     * @param gift
     */
    private void sendGift(Gift gift) {
        String formatTip = context.getString(R.string.message_send_gift);
        String contentTxt = String.format(formatTip, gift.name);
        // Gift messages are type 3 with the gift name formatted into the text; shouldSendMessage
        // lets type 3 through even below the level limit outside friend mode.
        sendMessage2(3, contentTxt, null, gift, null);
    }

    private void sendEmotion(TLEmotion emotion) {
        if (emotion == null) return;
        String contentTxt = getContext().getString(R.string.im_msg_emotion);
        // Emotions are type 18, and the TLEmotion itself is serialized as the attach info.
        sendMessage2(18, contentTxt, emotion, null, null);
    }

    /**
     * 直接添加本地系统消息(如好友邀请发送).
     *
     * @param fromSelf 是否是自己发出的消息.
     */
    public void addSystemMessage(boolean fromSelf, String content) {
        // Local notices are type 14 from self or 15 from the peer, stored in state 4 and added
        // without a server send; the key is always the one-to-one key, even in group chats.
        int type = fromSelf ? 14 : 15;
        TLIMMessage message = new TLIMMessage();
        message.setTime(DateUtils.getCurrentMillis(true));
        message.setGroupid(TLStringUtils.buildKey(peerUser.numUin(), selfUser.numUin(), selfUser.numUin(), chatType));
        if (fromSelf) {
            message.setDstUser(peerUser);
            message.setSrcUser(selfUser);
        } else {
            message.setDstUser(selfUser);
            message.setSrcUser(peerUser);
        }
        message.setContent(content);
        message.setType(type);
        message.setState(4);
        message.setChatMode(isFriendMode());
        addMessage(false, message);
    }

    /**
     * Send message.
     *
     * @param type       Message type.
     * @param content    Message content.
     * @param attachInfo AttachInfo.
     * @param gift       Gift.
     * @param filePath   Local file to upload, may be null.
     */
    private void sendMessage2(int type, @NonNull String content, AttachInfo attachInfo, Gift gift, String filePath) {
        // Empty content is refused before any message is built, and the warning log records the
        // arguments.
        if (TextUtil.isEmpty(content)) {
            TLLogger.log(TAG, "sendMessage() called with: type = [" + type +
                            "], content = [" + content + "], attachInfo = [" + attachInfo +
                            "], gift = [" + gift + "]",
                    Log.WARN);
            T.showToast(getContext(), R.string.im_send_error);
            return;
        }
        TLIMMessage message = new TLIMMessage();
        message.setTime(DateUtils.getCurrentMillis(true));
        // Group messages use the group id as key and one-to-one messages the key setChatUser
        // builds, so both join the current conversation.
        if (isGroupChat()) {
            message.setGroupid(String.valueOf(realGroupId));
        } else {
            message.setGroupid(TLStringUtils.buildKey(peerUser.numUin(), selfUser.numUin(), selfUser.numUin(), chatType));
        }
        message.setRealGroupId(realGroupId);
        message.setDstUser(peerUser);
        message.setSrcUser(selfUser);
        message.setContent(content);
        message.setType(type);
        // New messages start in state 3; sendMessageToServer moves them to state 2 when they are
        // blocked or their upload fails.
        message.setState(3);
        message.setChatMode(isFriendMode());
        if (gift != null) {
            message.setGift(gift);
            message.setExp(gift.getExp());
        }
        if (!TextUtil.isEmpty(filePath)) {
            message.setFilePath(filePath);
        }
        if (attachInfo != null) {
            // The attach object is stored as JSON; the upload callback in sendMessageToServer
            // parses it back into the matching class to add the url.
            message.setAttachInfo(GsonBinder.toJson(attachInfo));
        }
        if (attachInfo instanceof AttachAudio) {
            message.setDuration(((AttachAudio) attachInfo).duration);
        }
        sendMessageToServer(message);
    }


    /**
     * A null or empty tip falls back to the generic not-a-member text; a new dialog is built and
     * shown on each call.
     */
    private void showGroupNotMemberDialog(String tip) {
        if (TextUtil.isEmpty(tip)) {
            tip = context.getString(R.string.group_tip_user_not_member_cant_send_msg);
        }
        new TLCommonDialog.Builder(context)
                .setTitleVisible(false)
                .setContent(tip)
                .setPositiveText(context.getString(R.string.sure))
                .setCancelable(false)
                .setNegativeVisible(false)
                .show();
    }

    /**
     * Send message to server.
     *
     * @param message Message object.
     */
    final void sendMessageToServer(final TLIMMessage message) {
        // Send pipeline: permission and recipient checks, local notices, the non-friend quota,
        // then either a direct send or an upload followed by a send; blocked messages stay in the
        // list as failed without reaching the server.
        if (message == null) {
            return;
        }
        // Group chats need membership; one-to-one messages need a recipient with a non-zero uin
        // and are otherwise dropped without entering the list.
        if (isGroupChat()) {
            if (!checkGroupPermission()) {
                return;
            }
        } else if (message.getDstUser() == null
                || message.getDstUser().numUin() == 0) {
            return;
        }
        message.setSendTime(System.currentTimeMillis());
        final int msgType = message.getType();
        // 直接添加本地系统消息(如好友邀请发送).
        if (msgType == 14 ||
                msgType == 15) {
            // Types 14 and 15 are stored and shown in state 4 but not sent.
            message.setState(4);
            addMessage(false, message);
            return;
        }
        boolean sendAllowed;
        // 群聊天
        if (isGroupChat()) {
            sendAllowed = true;
        } else if (!isTargetEmpty()) {
            // Peer only known by phone number: show the invite tip.
            sendAllowed = true;
            // A peer with a phone number is allowed and the message gets tip 5, from which
            // onTipClick later sends the SMS invite.
            message.setTipType(5);
        } else {
            // The quota applies in friend mode when the peer is not a friend: with a peer message
            // today the paid threshold counts own messages since that message, otherwise the
            // normal threshold counts since the day's start.
            if (needsTimeLimit()) {
                int selfUin = TLUserManager.getUserInfo().numUin();
                int otherUin = peerUser.numUin();
                long todayStart = DateUtils.getStartOfToday().getTime();
                if (lastPeerMsgTime < 1) {
                    // The cached value is queried again while it is below 1, so a day without peer
                    // messages is rechecked on each send.
                    lastPeerMsgTime = TLMessageDaoTool.getInstance().getFirstTimeAfter(otherUin, selfUin, todayStart);
                }
                // isTimeLimited turns true once the peer has written today, and startTs then
                // begins the count at that message rather than at the day's start.
                isTimeLimited = (lastPeerMsgTime >= todayStart);
                long startTs = Math.max(lastPeerMsgTime, todayStart);
                long sentCount = TLMessageDaoTool.getInstance().countMessagesSince(
                        selfUin, otherUin, startTs);
                int msgThreshold = isTimeLimited ? paidMsgThreshold : normalMsgThreshold;
                // With thresholds 3 and 5: without a peer message today, counts 0, 1 and 2 are
                // sent, the first tagged tip 1, and count 3 is blocked with tip 4; after a peer
                // message the count restarts from it, the first is tagged tip 3, and count 5 is
                // blocked with tip 2.
                if (sentCount == 0) {
                    if (isTimeLimited) {
                        message.setTipType(3);
                    } else {
                        message.setTipType(1);
                    }
                    sendAllowed = true;
                } else if (sentCount < msgThreshold) {
                    sendAllowed = true;
                } else {
                    sendAllowed = false;
                    if (isTimeLimited) {
                        message.setTipType(2);
                    } else {
                        message.setTipType(4);
                    }
                }
            } else {
                sendAllowed = true;
            }
        }
        // A message blocked here, or rejected by shouldSendMessage, is added as failed in state 2
        // and saved so it shows in the list, but it is not sent.
        if (!sendAllowed || !shouldSendMessage(msgType, peerUser)) { // 该消息被限定.
            addMessage(true, message);
            // Didn't send message to server.
            return;
        }
        final String msgFilePath = message.getFilePath();
        // Messages without a local file, such as text, gifts or red packets, go straight to
        // TLIMMsgManager.
        if (TextUtil.isEmpty(msgFilePath)) {
            postMessageDelayed(message);
            return;
        }
        AttachFile attachFile = (AttachFile) GsonBinder.fromJson(message.getAttachInfo(), AttachFile.class);
        // An attachment whose url is already set, as on a resent image that uploaded before, is
        // sent without uploading again.
        if (attachFile != null && !TextUtil.isEmpty(attachFile.url)) {
            postMessageDelayed(message);
            return;
        }
        // 上传IM消息资源
        final int index = msgFilePath.lastIndexOf(".");
        // The suffix is taken from the last dot, so "/sdcard/im/a.jpg" gives ".jpg"; a path
        // without a dot is refused and added as failed.
        if (index < 0) {
            T.showToast(getContext(), R.string.im_photo_type_error);
            addMessage(true, message);
            return;
        }
        // The message is added with progress 0 before the upload starts, so its row is visible
        // while uploading.
        message.setProcess(0);
        addMessage(false, message);
        String suffix = msgFilePath.substring(index, msgFilePath.length());
        FileUpload.uploadFile(null, new File(msgFilePath), suffix, new GUploadCallBack.EmptyUploadCallBack() {
            @Override
            public void onComplete(int taskId, String filePath) {
                // uploadFile reports a missing file or a failed upload as a null address.
                if (TextUtils.isEmpty(filePath)) {
                    onError(null);
                    return;
                }
                // Type 6 keeps its AttachAudio fields, such as duration, and type 10 its
                // AttachLocation fields; each only gains the url. Every other type is read and
                // rewritten through AttachFile's url field.
                if (msgType == 6) { // Audio 文件
                    AttachAudio attachAudio = (AttachAudio) GsonBinder.fromJson(message.getAttachInfo(), AttachAudio.class);
                    if (attachAudio != null) {
                        attachAudio.url = filePath;
                        message.setAttachInfo(GsonBinder.toJson(attachAudio));
                    }
                } else if (msgType == 10) { // 定位
                    AttachLocation attachLocation = (AttachLocation) GsonBinder.fromJson(message.getAttachInfo(), AttachLocation.class);
                    if (attachLocation != null) {
                        attachLocation.url = filePath;
                        message.setAttachInfo(GsonBinder.toJson(attachLocation));
                    }
                } else { // 图片
                    AttachFile uploadedFile = (AttachFile) GsonBinder.fromJson(message.getAttachInfo(), AttachFile.class);
                    if (uploadedFile != null) {
                        uploadedFile.url = filePath;
                        message.setAttachInfo(GsonBinder.toJson(uploadedFile));
                    }
                }
                // Once the url is written back, the message is posted for sending.
                postMessageDelayed(message);
            }

            @Override
            public void onError(String reason) {
                // On failure the message is marked failed, stored and redrawn. It is not sent.
                message.setState(2);
                TLIMMsgManager.getInstance().saveMessage(message, false);
                // The row at the message's index is redrawn to show the failure; the user can
                // resend it through onRetryClick.
                adapter.notifyItemChanged(messages.indexOf(message));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscriptions last from attach to detach, so clean-chat events reach this view only
        // while it is in a window.
        EventBus.getDefault().register(TLChatViewBase.this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(TLChatViewBase.this);
        // Detaching also stops playback and releases the SMS invite helper if one was created.
        stopAudioPlayback();
        if (smsInviteHelper != null) {
            smsInviteHelper.release();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLIMCleanChatEvent event) {
        // Clears the list when the event's type equals chatType and its group id equals groupId;
        // events for the other mode or another conversation are ignored.
        if (event.getType() != chatType) return;
        if (TextUtil.contentEquals(groupId, event.getGroupId())) {
            messages.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加消息到列表末尾.
     *
     * @param failed  true - 标记消息发送失败.
     * @param message 消息对象.
     */
    private void addMessage(boolean failed, TLIMMessage message) {
        // Adds a locally created message: one already in the list, found by equals, is redrawn and
        // saved with false; a new one is appended, scrolled to and saved with true. failed = true
        // forces state 2 first.
        if (message == null) {
            return;
        }
        if (failed) {
            message.setState(2);
        }
        // A message already in the list, such as a retried one, is redrawn and updated in place.
        int existing = messages.indexOf(message);
        if (existing >= 0) {
            adapter.notifyItemChanged(existing);
            TLIMMsgManager.getInstance().saveMessage(message, false);
            return;
        }
        messages.add(message);
        updateLastMessageTime();
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottomDelayed();
        TLIMMsgManager.getInstance().saveMessage(message, true);
    }

    /**
     * 收到消息后，添加到列表末尾.
     */
    public void appendMessage(TLIMMessage message) {
        // Unlike addMessage it neither checks for an existing entry nor saves the message.
        if (message == null) {
            return;
        }
        messages.add(message);
        updateLastMessageTime();
        adapter.notifyItemInserted(messages.size() - 1);
        scrollToBottomDelayed();
    }

    /**
     * 在主线程发送消息.
     *
     * @param message 待发送消息.
     */
    final void postMessageDelayed(final TLIMMessage message) {
        // post queues the send on the main thread after the current work returns, which lets
        // upload and save callbacks hand messages over from any thread.
        if (message == null) {
            return;
        }
        final int msgType = message.getType();
        post(new Runnable() {
            @Override
            public void run() {
                TLLogger.debug(TAG, "postMessageDelayed() type: " + msgType);
                TLIMMsgManager.getInstance().sendMessage(message);
            }
        });
    }

    /**
     * 当前聊天类型是否需要判断用户之间的好友状态.
     *
     * @return
     */
    private boolean needsTimeLimit() {
        // True for a non-friend in friend mode, the same test as isNotFriend; it switches on the
        // daily quota in sendMessageToServer.
        return isFriendMode() && !isFriend;
    }

    /**
     * 消息类型发送验证.
     *
     * @param msgType
     * @return
     */
    private boolean shouldSendMessage(int msgType, TLUserBase user) {
        // Rules in order: group chats pass, a null user fails, a virtual peer fails, gifts pass,
        // friend mode passes, and otherwise the own level must reach levelLimit. Outside friend
        // mode with limit 10, level 8 blocks text but sends a gift, and level 10 sends both.
        if (isGroupChat()) { // 群聊不进行好友判断.
            return true;
        }
        if (user == null) return false;
        if (peerUser.getDeviceType() == TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE) {
            return false;
        }
        if (msgType == 3) { // 礼物消息.
            return true;
        }
        if (isFriendMode()) { // 好友聊天，使用默认规则.
            return true;
        }
        if (selfUser.getLevel() < TLChatViewBase.levelLimit) { // 自身等级低于限制.
            return false;
        }
        return true;
    }

    /**
     * 更新消息内容.
     *
     * @param message 消息
     */
    public void refreshMessage(TLIMMessage message) {
        // Accepts a pushed message only for this group id, with isNewVersion matching friend mode,
        // and not a minute or more older than the last row; with lastMessageTime 1,000,000 a
        // message timed 930,000 is dropped and one timed 950,000 is taken.
        if (message == null) return;
        if (message.getRealGroupId() != realGroupId) return;
        if (isFriendMode() != message.isNewVersion()) return;
        // 忽略比最后一条消息早一分钟以上的消息.
        if (lastMessageTime - message.getTime() >= 60000L) return;
        // One-to-one messages must have the peer as sender or receiver.
        if (!isGroupChat() && message.getSrcUser().numUin() != peerUser.numUin()
                && message.getDstUser().numUin() != peerUser.numUin()) { // 不是当前会话的消息
            return;
        }
        // A known message replaces its entry in place and scrolls only when it is the last row; an
        // unknown one is appended and scrolled to.
        if (messages.contains(message)) {
            int index = messages.indexOf(message);
            messages.set(index, message);
            adapter.notifyItemChanged(index);
            updateLastMessageTime();
            if (index == messages.size() - 1) {
                scrollToBottomDelayed();
            }
        } else {
            messages.add(message);
            updateLastMessageTime();
            adapter.notifyItemInserted(messages.size() - 1);
            scrollToBottomDelayed();
        }
    }

    /**
     * Replaces an existing entry and redraws it; unlike refreshMessage it never inserts and has no
     * time filter.
     */
    public void updateMessage(TLIMMessage message) {
        if (message == null) {
            return;
        }
        if (isFriendMode() != message.isNewVersion()) return;
        if (!(isGroupChat() || (message.getSrcUser().numUin() == peerUser.numUin())
                || (message.getDstUser().numUin() == peerUser.numUin()))) {
            return;
        }
        if (messages.contains(message)) {
            int index = messages.indexOf(message);
            messages.set(index, message);
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Update balance value.
     *
     * @param money current user's money.
     */
    public void updateGiftBalance(long money) {
        // Changes only the gift panel display; the balance field that onGiftSend checks stays as
        // it was, unlike setGiftBalance.
        if (giftLayout != null) {
            giftLayout.setMoney(money);
        }
    }

    /**
     * Prepends an older page: 20 or more rows keep hasMoreHistory on, so 20 rows allow another
     * load while 13 end paging. A whole-list refresh is used because every position shifts.
     */
    public void onHistoryLoaded(ArrayList<TLIMMessage> result, boolean scrollEnd, int scene) {
        if (result == null || scene != chatType) {
            return;
        }
        messages.addAll(0, result);
        updateLastMessageTime();
        hasMoreHistory = (result.size() >= 20);
        adapter.notifyDataSetChanged();
        if (scrollEnd) {
            scrollToLatest();
        }
    }

    /**
     * Empties the list without touching stored messages.
     */
    public void clearMessages() {
        messages.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Set balance value.
     *
     * @param money current user's money.
     */
    public void setGiftBalance(long money) {
        // Sets the cached balance that onGiftSend checks, passes it to
        // TLIMMsgManager.setSequenceNum and shows it in the gift panel.
        balance = money;
        TLIMMsgManager.getInstance().setSequenceNum(balance);
        if (giftLayout != null) {
            giftLayout.setMoney(balance);
        }
    }

    /**
     * Get current user's balance.
     */
    private void getMoney() {
        // A null answer sets the balance to 0; no failure handler is given here.
        httpManager.requestLeftMoney(new TLQuokkaHttpResponseHandler<BalanceResponse>() {
            @Override
            public void onSuccess(int statusCode, BalanceResponse response) {
                if (response == null) {
                    setGiftBalance(0);
                } else {
                    setGiftBalance(response.getBalance());
                }
            }
        });
    }

    /**
     * 获取用户详情.
     *
     * @param user 用户信息.
     */
    private void fetchUserDetail(TLUserBase user) {
        // Requests the peer's profile by uin; only a failure is acted on here.
        httpManager.requestPersonInfo(String.valueOf(user.numUin()), new TLQuokkaHttpResponseHandler<UserInfoResponse>() {
            @Override
            public void onSuccess(int statusCode, UserInfoResponse response) {
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                T.showMessage(context, content);
            }
        });
    }

    /**
     * Load more history.
     */
    final void getMoreData() {
        // Loads the next older page only while the last page was full, with the same groupId and
        // chatType as the first load.
        if (!hasMoreHistory) {
            return;
        }
        TLIMMsgManager.getInstance().loadMoreMessages(groupId, false, chatType);
    }

    /**
     * 显示更多面板.
     */
    private void showMorePanel() {
        // Adds the more panel only when bottomPanel is empty, so one panel at most shows at a
        // time.
        if (bottomPanel.getChildCount() < 1) {
            bottomPanel.addView(moreView);
        }
    }

    /**
     * 切换面板.
     *
     * @param panel
     */
    private void switchPanel(@Panel int panel) {
        // Tapping the icon of the panel already shown closes it and restores ADJUST_RESIZE; a
        // different panel replaces the current one and ADJUST_NOTHING keeps the window from
        // resizing. With emoji shown and the more icon tapped, the emoji panel is removed and the
        // more panel added.
        if (keyboardVisible) {
            setKeyboardVisible(false);
        }
        View displayedPanel = bottomPanel.getChildAt(0);
        View switchPanel = panelViews.get(panel);
        if (displayedPanel == switchPanel) {
            ((Activity) context).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            hidePanels();
        } else {
            if (bottomPanel.getChildCount() > 0) {
                hidePanels();
            }
            if (panel == PANEL_MORE) { // 显示更多面板.
                showMorePanel();
            } else if (panel == PANEL_EMOJI) {
                showEmojiPanel();
            }
            ((Activity) context).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
    }

    /**
     * 显示表情面板.
     */
    private void showEmojiPanel() {
        // Opening emoji switches back to the text field when voice input is on.
        if (bottomPanel.getChildCount() < 1) {
            bottomPanel.addView(emojiPanel);
        }
        emojiIcon.setSelected(true);
        if (isAudioInputMode) {
            switchToTextInput();
        }
    }

    /**
     * 显示礼物面板.
     */
    private void showGiftPanel() {
        // The gift layout is added only when no panel is showing; onGiftClick clears the panels
        // first.
        if (bottomPanel.getChildCount() == 0) {
            bottomPanel.addView(giftLayout);
        }
    }

    /**
     * 隐藏底部面板.
     */
    final void hidePanels() {
        // Removes whatever panel is shown, gift panel included, and clears the emoji icon's
        // selected state.
        bottomPanel.removeAllViews();
        emojiIcon.setSelected(false);
    }

    /**
     * 延迟拉到底部.
     */
    private void scrollToBottomDelayed() {
        // The 100 ms delay lets the new row be laid out before the smooth scroll targets it.
        postDelayed(() -> { scrollToBottom(); }, 100);
    }

    private void scrollToBottom() {
        // Smooth scroll for new messages; scrollToLatest below jumps without animation.
        if (adapter.getItemCount() > 0) {
            messageList.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * 拉到底部.
     */
    final void scrollToLatest() {
        if (adapter.getItemCount() > 0) {
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * 记录最后一条消息时间戳.
     */
    private void updateLastMessageTime() {
        // Taken from the last list element; an empty list resets it to 0, so refreshMessage's age
        // filter then lets any message through.
        if (messages.size() > 0) {
            lastMessageTime = messages.get(messages.size() - 1).getTime();
        } else {
            lastMessageTime = 0;
        }
    }

    /**
     * RecyclerView scroll listener.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Loads older history when the first visible row is 0 after a scroll; an empty
            // adapter, or isLoading set to true, stops that.
            if (adapter == null || adapter.getItemCount() == 0 || isLoading) return;
            int index = 0;
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                index = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            }
            if (index == 0) {
                // 滑动到顶部, 加载更多历史聊天记录
                getMoreData();
            }
        }
    };

    /**
     * 发送常见问题列表.
     */
    private void sendQuestionList() {
        // Builds a local common-questions message from the default-mode account to the user: type
        // 5, a JSON array of text and url entries, state 4, stored and appended without a server
        // send. The sender comes from the user table or, when missing, a minimal TLUserBase with
        // that uin.
        TLIMMessage message = new TLIMMessage();
        message.setGroupid(TLStringUtils.buildKey(Integer.valueOf(TLIMMsgManager.defaultMode),
                selfUser.numUin(), selfUser.numUin(), chatType));
        message.setType(5);
        TLDBUser dbUser = TLDBUserDaoTool.getInstance().findUser(String.valueOf(TLIMMsgManager.defaultMode));
        TLUserBase srcUser;
        if (dbUser == null) {
            srcUser = new TLUserBase();
            srcUser.setCustomFace(0);
            srcUser.setUin(TLIMMsgManager.defaultMode);
            srcUser.setPlatformId(1);
        } else {
            srcUser = TLDBUserDaoTool.getInstance().toUserBase(dbUser);
        }
        message.setSrcUser(srcUser);
        message.setDstUser(selfUser);
        final JSONArray questionArray = new JSONArray();
        for (int i = 0; i < questionTextIds.length; i++) {
            try {
                JSONObject obj = new JSONObject();
                int textId = questionTextIds[i];
                obj.put("text", getResources().getString(textId));
                // Each entry's url is the target base plus its path, so index 2 gives urlTarget +
                // "/help?type=2" and index 0 the base alone; the first entry also gets a color
                // value.
                obj.put("url", buildQuestionUrl(i));
                if (i == 0) {
                    obj.put("color", "#9c9c9c");
                }
                questionArray.put(obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        message.setContent(questionArray.toString());
        // 本地组装的消息，不可能发失败
        message.setState(4);
        message.setTime(DateUtils.getCurrentMillis(true));
        TLIMMsgManager.getInstance().saveMessage(message, true);

        messages.add(message);
        updateLastMessageTime();
        // The insert position is one below the new list size, the row just appended.
        adapter.notifyItemInserted(TLListUtils.size(messages) - 1);
        scrollToBottomDelayed();
    }

    /**
     * Indexes outside questionUrlPaths get an empty path, so the url is the base alone.
     */
    private String buildQuestionUrl(int index) {
        String subUrl = "";
        if (index >= 0 && index < questionUrlPaths.length) {
            subUrl = questionUrlPaths[index];
        }
        String url = TLUrlManager.getUrlEntity().urlTarget + subUrl;
        TLLogger.debug(TAG, "getUrl() returned: " + url);
        return url;
    }

    /**
     * Collapse the attention layout.
     */
    final void hideFriendTip() {
        // Collapses the attention bar by setting its height to 0 while leaving it visible;
        // showFriendTip restores a 36 dp height.
        attentionLayout.setVisibility(VISIBLE);
        ViewGroup.LayoutParams layoutParams = attentionLayout.getLayoutParams();
        layoutParams.height = 0;
        attentionLayout.setLayoutParams(layoutParams);
    }

    /**
     * Expand the attention layout.
     */
    final void showFriendTip() {
        attentionLayout.setVisibility(VISIBLE);
        ViewGroup.LayoutParams layoutParams = attentionLayout.getLayoutParams();
        layoutParams.height = PixelsUtils.dpToPx(context, 36F);
        attentionLayout.setLayoutParams(layoutParams);
    }

    /**
     * Set the fragment used to start activities for result.
     *
     * @param fragment Hosting fragment.
     */
    public void setFragment(Fragment fragment) {
        // With a fragment set, the album, camera, map and red packet screens start from it, so
        // their results reach the fragment's onActivityResult, which then has to call this view's.
        this.fragment = fragment;
    }

    /**
     * Must be called by {@link Activity#onActivityResult(int, int, Intent)} to handle
     * picked pictures, locations and red packets.
     *
     * @param requestCode Request code.
     * @param resultCode  Result code.
     * @param data        Returned data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without data are ignored. The request codes match the
        // launches in BottomItemCallback: 233 album, 101 camera, 256 map and 10 red packet.
        if (resultCode != Activity.RESULT_OK) {
            TLLogger.debug(TAG, "onActivityResult: resultCode:[" + resultCode + "], requestCode:[" +
                    requestCode + "].");
            return;
        }
        if (data == null) {
            TLLogger.debug(TAG, "onActivityResult: resultCode:[" + resultCode + "], requestCode:[" +
                    requestCode + "]. data == null.");
            return;
        }

        if (requestCode == 233) { // Album.
            // The album returns the burn flag and the selected paths; the camera returns a single
            // path.
            boolean isDestory = data.getBooleanExtra("PREVIEW_DESTORY", false);
            sendImages(isDestory, data.getStringArrayListExtra("SELECTED_PHOTOS"));
        } else if (requestCode == 101) {  // Camera.
            sendCameraImage(data.getStringExtra("CAMEAR_PATH"));
        } else if (requestCode == 256) { // Location.
            sendPoi((PoiInfo) data.getParcelableExtra("address"),
                    data.getStringExtra("path"));
        } else if (requestCode == 10) { // Red packet.
            sendRedPacket(data);
        }
    }

    /**
     * Send red packet.
     */
    private void sendRedPacket(Intent data) {
        // The red packet JSON is parsed first, so an unreadable one sends nothing; group chats
        // hand the raw JSON to TLIMSendGroupMessageEvent.sendGroupText, other chats send it as
        // type 100.
        if (data == null) return;
        String redPacketJson = data.getStringExtra("red_packet_json");
        final RedPacketCreator redPacketCreator =
                (RedPacketCreator) GsonBinder.fromJson(redPacketJson, RedPacketCreator.class);
        if (redPacketCreator == null) return;
        String tip = getContext().getString(R.string.im_msg_red_packet);
        if (isGroupChat()) {
            TLIMSendGroupMessageEvent.sendGroupText(realGroupId, tip, redPacketJson);
        } else {
            this.sendMessage2(100, tip, redPacketCreator, null, null);
        }
    }

    /**
     * 发送POI地址消息.
     *
     * @param info     返回的地址.
     * @param filePath 位置截屏文件路径.
     */
    private void sendPoi(PoiInfo info, String filePath) {
        // Needs a location and a screenshot path; otherwise nothing is sent.
        if (info == null || info.location == null || TextUtil.isEmpty(filePath)) {
            return;
        }
        sendLocation2(info.location.latitude, info.location.longitude,
                info.name, info.address, filePath);
    }

    /**
     * 发送图片(相册).
     *
     * @param burn   是否焚图.
     * @param images 选中的图片列表.
     */
    private void sendImages(boolean burn, ArrayList<String> images) {
        // Each non-empty path becomes its own message with the same burn flag; empty entries are
        // skipped.
        if (TLListUtils.isEmpty(images)) return;
        for (String imgPath : images) {
            if (TextUtil.isEmpty(imgPath)) continue;
            sendImageFile(new File(imgPath), burn);
        }
    }

    /**
     * 直接发送拍照返回的图片.
     *
     * @param imagePath 图片地址.
     */
    private void sendCameraImage(String imagePath) {
        // Camera shots are sent as ordinary photos, not burn-after-reading ones.
        ArrayList<String> images = new ArrayList<>();
        images.add(imagePath);
        sendImages(false, images);
    }

    /**
     * Show photo.
     */
    private void showPhoto(final TLIMMessage message, boolean burnPhoto) {
        // Uses the local file when it exists. Otherwise the preview opens on the remote URL at
        // once while the file downloads, and the result is saved on the message and posted as a
        // sticky TLPhotoDownloadEvent, status 1 on success and 3 on failure; without an app
        // directory previewPhoto gets null and opens nothing.
        if (message == null) {
            return;
        }
        File file = null;
        if (!TextUtil.isEmpty(message.getFilePath())) {
            file = new File(message.getFilePath());
        }
        if (file != null && file.exists()) {
            previewPhoto(file.getAbsolutePath(), burnPhoto, message);
        } else {
            AttachFile attachFile = (AttachFile) GsonBinder.fromJson(message.getAttachInfo(), AttachFile.class);
            String url = null;
            if (attachFile != null) {
                url = TLUrlManager.getUrlEntity().urlImageDownLoad + "/" + attachFile.url;
            }
            if (TextUtil.isEmpty(url)) {
                return;
            }
            TLLogger.debug(TAG, "showPhoto: url:" + url);
            File dir = TLFileUtils.getAppDir("weldabex/quokka/im");
            if (dir == null) {
                previewPhoto(null, burnPhoto, message);
                return;
            }
            // The entity records the URL, the downloaded size and the download time in
            // milliseconds.
            final TLImageDownloadEntity downloadEntity = new TLImageDownloadEntity();
            downloadEntity.setUrl(url);
            final long downloadStartTime = System.currentTimeMillis();
            DownloadManager.getInstance().download(url, dir.getAbsolutePath(), new DownloadManager.EmptyDownloadListener() {
                @Override
                public void onSuccess(String fileUrl, String absolutePath, String filename) {
                    File response = new File(absolutePath);
                    long downloadEndTime = System.currentTimeMillis();
                    downloadEntity.setSize(response.length());
                    downloadEntity.setDuration((int) (downloadEndTime - downloadStartTime));
                    message.setFilePath(response.getAbsolutePath());
                    TLIMMsgManager.getInstance().saveMessage(message, false);
                    // Sticky: the photo screen opened for this URL may subscribe after the download ends.
                    EventBus.getDefault().postSticky(new TLPhotoDownloadEvent(fileUrl, 1, absolutePath, 100));
                }

                @Override
                public void onFailure() {
                    EventBus.getDefault().postSticky(new TLPhotoDownloadEvent(downloadEntity.getUrl(), 3, null, 100));
                }
            });
            previewPhoto(url, burnPhoto, message);
        }
    }

    /**
     * 预览图片.
     */
    private void previewPhoto(String filePath, boolean burnPhoto, TLIMMessage message) {
        // Burn-after-reading photos open alone in BurnPhotoActivity. Other photos open in a
        // gallery of the tapped image plus photo messages with a local path, in list order; [photo
        // A local, text, tapped B by URL, photo C without path] gives [A, B's URL] starting at
        // index 1.
        if (TextUtil.isEmpty(filePath)) {
            return;
        }
        if (burnPhoto) {
            BurnPhotoActivity.start(getContext(), filePath, message);
        } else {
            ArrayList<TLIMMessage> tempMsgs = new ArrayList<>();
            tempMsgs.addAll(messages);
            ArrayList<String> images = new ArrayList<>();
            int initIndex = 0;
            for (TLIMMessage msg : tempMsgs) {
                if (msg.equals(message)) {
                    images.add(filePath);
                    initIndex = images.size() - 1;
                } else {
                    if (msg.isPhoto()) {
                        String messagePath = msg.getFilePath();
                        if (TextUtil.isNotEmpty(messagePath)) {
                            images.add(messagePath);
                        }
                    }
                }
            }
            // Preview images.
            TLLogger.debug(TAG, "previewPhoto: imgData:" + images + ".msgIndex:" + initIndex);
            ArrayList<String> items = new ArrayList<>();
            items.add("保存图片");
            items.add("识别二维码");
            items.add("取消");

            // The gallery starts on the tapped image, without a delete button and with the three
            // long-press items above.
            PhotoPreview.builder().setPhotos(images).setCurrentItem(initIndex).setShowDeleteButton(false).setLongClickItems(items)
                    .start((Activity) getContext());
            PhotoOnLongClickManager.getInstance().setOnLongClickListener((view, position, url) -> {
            });
            PhotoOnLongClickManager.getInstance().a(new ChatPhotoLongClick(this));
        }
    }

    public boolean isFriendMode() {
        return friendMode;
    }

    /**
     * Must be called before setChatUser: chatType, 1 in friend mode and 0 otherwise, goes into the
     * conversation key, the history loads and clean-chat event matching.
     */
    public void setFriendMode(boolean friendMode) {
        this.friendMode = friendMode;
        if (this.friendMode) {
            chatType = 1;
        } else {
            chatType = 0;
        }
    }

    /**
     * Send invitation message.
     */
    private void sendInviteSms() {
        // Also starts the phone lookup. It needs a phone number and an invite text picked at
        // random from the static inviteText that requestInviteText fetches; if either is missing
        // nothing is sent, otherwise the tip view hides, the SMS helper is created on first use
        // and the server is told of the invite.
        requestUserByPhone(phoneNumber);
        if (TextUtil.isEmpty(phoneNumber)) {
            T.showToast(getContext(), R.string.im_send_error);
            return;
        }
        String inviteStr = TLInviteText.getRandomText(inviteText, true);
        if (TextUtil.isEmpty(inviteStr)) {
            T.showToast(getContext(), R.string.im_send_error);
            return;
        }
        friendTipView.setVisibility(GONE);  // 发送邀请后直接消失
        if (smsInviteHelper == null) smsInviteHelper = new SmsInviteFriendHelper((Activity) context);
        smsInviteHelper.sendInvite(new TLContact(peerUser.name, phoneNumber), inviteStr);
        httpManager.inviteFriend(phoneNumber, null);
    }

    /**
     * Sets friendship directly, replacing what setUserFriendState read from the database.
     */
    public void setIsFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * 标记当前是否为非好友聊天.
     *
     * @return
     */
    public boolean isNotFriend() {
        // True in friend mode when the peer is not a friend; it gates voice input and the album,
        // camera, video and red packet items.
        return isFriendMode() && !isFriend;
    }

    /**
     * Marks the view inactive so onMessageBind stops changing states, and closes the keyboard.
     */
    public void onPause() {
        isActive = false;
        setKeyboardVisible(false);
    }

    public void onResume() {
        isActive = true;
        // Rebinding all rows after resume lets onMessageBind act on messages that arrived while
        // the view was paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up the peer user by phone number, once.
     *
     * @param phone Peer's phone number.
     */
    private void requestUserByPhone(final String phone) {
        // Nothing is sent without a phone number, or when the peer already has a positive uin.
        if (TextUtil.isEmpty(phone)) {
            return;
        }
        if (peerUser != null && peerUser.numUin() > 0) {
            return;
        }
        if (userQueried) {
            return;
        }
        // The flag is set before the request so repeated taps send only one query. The answer
        // (PhoneUinHandler) resets it, and a found uin makes the peer's.
        userQueried = true;
        httpManager.getUinFromPhone(phone, new PhoneUinHandler(this, phone));
    }

    /**
     * Callbacks of the friend tip view and of the friend presenter.
     */
    private class FriendCallback implements TLImFriendTipView.Callback, IDetaiInfoViewCallback {
        /**
         * Friend id.
         */
        private int friendUid;
        /**
         * TLDetailInfoPresenter object.
         */
        private TLDetailInfoPresenter presenter;

        /**
         * Each instance keeps the peer id it was made for and its own presenter, which reports
         * back through the IDetaiInfoViewCallback methods of this class.
         */
        public FriendCallback(int friendUid) {
            this.friendUid = friendUid;
            presenter = new TLDetailInfoPresenter(this);
        }

        @Override
        public void onInviteClick() {
            // The invite button takes the same path as tapping tip type 5.
            sendInviteSms();
        }

        @Override
        public void onApplyClick() {
            // Asks the presenter to send a friend request for the stored peer id.
            presenter.requestFriend(friendUid);
        }

        @Override
        public void onAgreeClick(boolean isAgree) {
            // Declining deletes the stored application, own uin first, and hides the tip without
            // contacting the server; accepting goes to the presenter.
            if (!isAgree) {
                TLDBApplyTool.getInstance().deleteApply(selfUser.numUin(), friendUid);
                friendTipView.setVisibility(GONE);
                return;
            }
            presenter.agreeFriend(friendUid);
        }

        @Override
        public void onAgreeFriendSuccess() {
            // After accepting, the tip hides, the voice toggle reappears and a local type 14
            // notice is added.
            friendTipView.setVisibility(GONE);
            inputTypeIcon.setVisibility(VISIBLE);
            String agreedMessage = getContext().getString(R.string.im_friend_agree_msg, getContext().getString(R.string.app_chat_name));
            addSystemMessage(true, agreedMessage);
        }

        @Override
        public void onUserInfoLoaded(UserInfoResponse response) {

        }

        @Override
        public void onUserInfoUpdated(UserInfoResponse response) {

        }

        @Override
        public void onFriendVerifyRequired() {
            // Sends a greeting with a verification hint naming the user; on success a type 14
            // notice is added and the tip switches to 1, otherwise onRequestFriendFailed(-1) is
            // called.
            String displayName = TLUserManager.getUserInfo().toDisplayName();
            if (presenter.sendGreetingAndApply(friendUid,
                    getContext().getString(R.string.info_verify_hint, displayName))) {
                String peerName = peerUser.toDisplayName();
                String appliedMessage = getContext().getString(R.string.im_friend_apply_msg, peerName);
                addSystemMessage(true, appliedMessage);
                // 设置等待接受.
                friendTipView.showTip(1, peerName);
            } else {
                onRequestFriendFailed(-1);
            }
        }

        @Override
        public void onImFailure() {
            T.showToast(getContext(), R.string.info_im_failure);
        }

        @Override
        public void onReportFailed() {

        }

        @Override
        public void onGreetingSent() {

        }

        @Override
        public void onBlackSuccess() {
        }

        @Override
        public void onBlackFailed() {
        }

        @Override
        public void onRequestFriendFailed(int totalCount) {

        }

        @Override
        public void onLocalMomentsLoaded(List<MomentsInfo> momentsInfo) {

        }

        @Override
        public void onMomentsLoaded(List<MomentsInfo> momentsInfo) {

        }

        @Override
        public void onUserInfoFailed() {

        }

        @Override
        public void onReportSuccess() {

        }

        @Override
        public void onRemarkSaveFailed() {

        }

        @Override
        public void onRemarkSaved() {

        }

        @Override
        public void onAgreeFriendFailed(int count) {

        }

        @Override
        public void onGreetingsLoaded(List<TLDBGreet> greetList) {

        }
    }

    /**
     * Bottom item callback for {@link BottomMoreView}.
     */
    private class BottomItemCallback implements BottomMoreView.Callback {

        /**
         * The album allows up to 9 photos and passes the burn option from the panel; results
         * return with code 233.
         */
        @Override
        public void onAlbumClick(View view, boolean burstReadEnabled) {
            // Group chats need membership, a peer with a phone number gets the invite dialog, and
            // a non-friend in friend mode the not-friend dialog; the camera, video and red packet
            // items use the same gate.
            if (isGroupChat()) {
                if (!checkGroupPermission()) {
                    return;
                }
            } else if (!isTargetEmpty()) {
                showInviteDialog();
                return;
            } else {
                if (isNotFriend()) {
                    showNotFriendDialog();
                    return;
                }
            }
            PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder()
                    .setShowCamera(false).setPhotoCount(9).setBurnOption(burstReadEnabled);
            if (fragment != null) {
                builder.start(getContext(), fragment, 233);
            } else if (getContext() instanceof Activity){
                builder.start((Activity) getContext(), 233);
            }
        }

        /**
         * After the same gate the camera also needs no running video chat and the camera
         * permission; the shot returns with code 101 and no crop.
         */
        @Override
        public void onCameraClick(View view) {
            if (isGroupChat()) {
                if (!checkGroupPermission()) {
                    return;
                }
            } else if (!isTargetEmpty()) {
                showInviteDialog();
                return;
            } else {
                if (isNotFriend()) {
                    showNotFriendDialog();
                    return;
                }
            }
            if (isVideoChatting()) {
                T.showToast(TLChatViewBase.this.context, R.string.video_chating_wait);
                return;
            }
            if (!PermissionUtil.checkPermission((Activity)getContext(), android.Manifest.permission.CAMERA, true)) {
                return;
            }
            PhotoPicker.PhotoPickerBuilder builder = PhotoPicker.builder()
                    .setOpenCamera(true).setCrop(false);
            if (fragment != null) {
                builder.start(getContext(), fragment, 101);
            } else if (getContext() instanceof Activity){
                builder.start((Activity) getContext(), 101);
            }
        }

        /**
         * Opening gifts closes the keyboard and other panels first, reports PANEL_MORE to the host
         * and keeps ADJUST_RESIZE.
         */
        @Override
        public void onGiftClick(View view) {
            setKeyboardVisible(false);
            hidePanels();
            showGiftPanel();
            if (callback != null) {
                callback.onPanelSelected(PANEL_MORE);
            }
            ((Activity) context).getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        /**
         * This gate checks group membership and phone-only peers, then the video chat and the
         * fine-location permission; the map returns with code 256.
         */
        @Override
        public void onLocationClick(View view) {
            if (isGroupChat()) {
                if (!checkGroupPermission()) {
                    return;
                }
            } else if (!isTargetEmpty()) {
                showInviteDialog();
                return;
            }
            if (isVideoChatting()) {
                T.showToast(TLChatViewBase.this.context, R.string.video_chating_wait);
                return;
            }
            if (!PermissionUtil.checkPermission((Activity)context, android.Manifest.permission.ACCESS_FINE_LOCATION, true)) {
                return;
            }
            if (fragment == null) {
                MapChooseActivity.start((Activity) getContext(), 256);
            } else {
                MapChooseActivity.start(getContext(), fragment, 256);
            }
        }

        /**
         * Video chat uses the full gate and the video-chat check before calling startVideoChat.
         */
        @Override
        public void onVideoClick(View view) {
            if (isGroupChat()) {
                if (!checkGroupPermission()) {
                    return;
                }
            } else if (!isTargetEmpty()) {
                showInviteDialog();
                return;
            } else {
                if (isNotFriend()) {
                    showNotFriendDialog();
                    return;
                }
            }
            if (isVideoChatting()) {
                T.showToast(TLChatViewBase.this.context, R.string.video_chating_wait);
                return;
            }
            startVideoChat();
        }

        /**
         * Group chats load the group before opening the page with red type 2; one-to-one chats use
         * the full gate and red type 1; both ask for one packet and return with code 10.
         */
        @Override
        public void onRedPacketClick(View view) {
            if (isGroupChat()) {
                if (!checkGroupPermission()) {
                    return;
                }
                groupInfoRepository.loadGroup(realGroupId, new DataCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(@NonNull GroupInfo group) {
                        openRedPacketPage(2, 1);
                    }

                    @Override
                    public void onFailure(int code, @Nullable String msg) {
                    }
                });
            } else {
                if (!isTargetEmpty()) {
                    showInviteDialog();
                    return;
                } else {
                    if (isNotFriend()) {
                        showNotFriendDialog();
                        return;
                    }
                }
                openRedPacketPage(1, 1);
            }
        }


        /**
         * 打开赠送红包页面.
         */
        private void openRedPacketPage(int redType, int bagNum) {
            // Without a fragment the page needs an Activity context; from a fragment the result
            // returns to the fragment.
            if (fragment == null) {
                if (getContext() instanceof Activity) {
                    SendRedActivity.startForResult((Activity)getContext(), redType, bagNum, 10);
                }
            } else {
                SendRedActivity.startForResultFromFragment(getContext(), fragment,
                        redType, bagNum, 10);
            }
        }
    }

    /**
     * True when no phone number is set; callers show the invite dialog when a number is set.
     */
    private boolean isTargetEmpty() {
        return TextUtil.isEmpty(phoneNumber);
    }

    /**
     * A positive realGroupId marks a group chat; 0 means one-to-one.
     */
    final boolean isGroupChat() {
        return realGroupId > 0;
    }

    /**
     * 请求邀请短信内容.
     */
    private void requestInviteText() {
        // The text is cached in a static field, so one successful request serves every chat view;
        // a failure leaves it null and a later call tries again.
        if (inviteText != null) return;
        httpManager.requestInviteText(new TLQuokkaHttpResponseHandler<TLInviteText>() {
            @Override
            public void onSuccess(int statusCode, TLInviteText response) {
                if (response != null) {
                    inviteText = response;
                }
            }
        });
    }

    /**
     * Check group permission.
     */
    private boolean checkGroupPermission() {
        // Passes null so a non-member sees the default not-a-member text.
        return checkGroupMembership((String)null);
    }

    private boolean checkGroupMembership(String tip) {
        // Membership is read from groupInfoRepository; a non-member sees the dialog and the caller
        // gets false.
        boolean result = groupInfoRepository.isMember(realGroupId, selfUser.numUin());
        if (!result) {
            showGroupNotMemberDialog(tip);
        }
        return result;
    }

    /**
     * 发起视频通话.
     */
    private void startVideoChat() {
    }

    private void stopVideoChat() {
    }

    private void cancelVideoChat() {
    }

    /**
     * 当前用户是否正在视频聊天.
     *
     * @return
     */
    private boolean isVideoChatting() {
        // Returns false, so the video-chat checks in the panel callbacks and in onMessageClick let
        // the calls through.
        return false;
    }

    /**
     * 处理内容为6到16位数字的文本消息.
     *
     * @param phone
     */
    private void onMessageNumber(@NonNull String phone) {
    }

    /**
     * Chat layout callback.
     */
    public interface ChatLayoutCallback extends IView {

        /**
         * Input changed listener.
         */
        void onInputChanged();

        /**
         * On panel selected listener.
         *
         * @param panel Panel's type.
         * @see TLChatViewBase#PANEL_MORE
         * @see TLChatViewBase#PANEL_EMOJI
         */
        void onPanelSelected(@Panel int panel);

        /**
         * Message sent.
         *
         * @param message Message string.
         */
        void onMessageSent(String message);

        /**
         * Clicked at gift send button.
         */
        void onGiftSent(Gift gift);

        /**
         * Called when a pending message has been shown.
         *
         * @param message TLIMMessage object.
         */
        void onMessageClicked(TLIMMessage message);

        /**
         * Friend state changed callback.
         */
        void onFriendStateChanged(boolean isFriend);

        /**
         * More item callback.
         *
         * @param what Item's what code.
         */
        void onMoreItemClicked(int what);
    }

}

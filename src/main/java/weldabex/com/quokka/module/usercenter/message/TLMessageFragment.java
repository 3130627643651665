/*
 * Runs one chat screen for a stranger, ordinary, client or group conversation, using a
 * TLChatViewBase for the message list and input. newInstance packs the arguments into a Bundle.
 * onActivityCreated reads them, registers with EventBus, builds the header and hands the chat user
 * to the chat view. EventBus events on the main thread are forwarded to the chat view, and the
 * header buttons send blacklist requests or open settings and group screens. Messages the chat
 * view reports as clicked go to a background HandlerThread, which saves them and posts a
 * send-confirm event. EventBus registration lasts from onActivityCreated to onDestroyView, and the
 * thread lasts until onDestroy.
 */
package weldabex.com.quokka.module.usercenter.message;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.base.http.TLHttpResponseHandler;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUserInfo;
import com.weldabex.db.tool.TLDBUserInfoDaoTool;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.diql.common.util.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.event.im.event.TLChatVideoNotifyEvent;
import weldabex.com.quokka.common.event.im.event.TLGetMoreMsgEvent;
import weldabex.com.quokka.common.event.im.event.TLMoneyEvent;
import weldabex.com.quokka.common.event.im.event.TLNotifyMsgEvent;
import weldabex.com.quokka.common.event.im.event.TLNotifyMsgStateEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMFriendEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveIMMsgEvent;
import weldabex.com.quokka.common.event.im.event.TLUpdateRemarkEvent;
import weldabex.com.quokka.common.model.Gift;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLDialogUtil;
import weldabex.com.quokka.common.util.network.http.TLHttpDefaultResponseHandler;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.im.TLIMMsgManager;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendFriendMsgEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendMsgConfirmEvent;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.account.TLAccountActivity;
import weldabex.com.quokka.module.chat.ChatUserSettingActivity;
import weldabex.com.quokka.module.message.GroupInfoActivity;
import weldabex.com.quokka.module.message.TLChatViewBase;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.message.event.GroupInfoUpdatedEvent;
import weldabex.com.quokka.module.usercenter.event.TLSetBlackEvent;

/**
 * 聊天界面（私信,陌生人,群）
 */
public class TLMessageFragment extends TLParentFragment implements View.OnClickListener,
        TLChatViewBase.ChatLayoutCallback {
    public static final String TAG = "TLMessageFragment";
    /**
     * Bundle keys; newInstance writes them and readArguments reads them back, so both must use the
     * same constants.
     */
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_CHAT_ID = "param_chat_id";
    public static final String PARAM_CHAT_PHONE = "param_chat_phone";
    public static final String PARAM_CHAT_INFO = "param_chat_info";
    public static final String PARAM_NEW_MESSAGE = "param_new_message";


    /**
     * Values allowed by the Type annotation; initViews switches the header layout on them and
     * readArguments derives friendMode from them.
     */
    public static final int TYPE_STRANGER = 0;      // 陌生人聊天，头部显示拉黑按钮
    public static final int TYPE_SINGLE = 1;        // 普通聊天，头部显示设置按钮
    public static final int TYPE_CLIENT = 2;        // 客服（专属客服）
    public static final int TYPE_GROUP = 4;         // 群聊，头部显示右侧文字按钮

    @Type
    private int type;
    /**
     * Filled from the arguments, or replaced in readArguments by a placeholder built from groupId,
     * so later code can dereference it without a null check.
     */
    TLUserBase chatUser;                    // 聊天对象的信息
    // UI Controls
    private View rootView;
    private TextView titleView;             // 聊天、详情头部标题
    private ImageView leftButton;
    ImageView rightButton;                  // 消息、详情头部右侧第一个按钮
    private TextView rightTextView;         // 消息、详情头部（右侧除了第一个按钮的按钮）按钮
    TLChatViewBase chatView;                // 消息输入面板

    private TLMessageFragment.MessageHandler handler;

    TLQuokkaHttpRequestManager requestManager;
    /**
     * Holds the last value from onMoreItemClicked or the server's black_flag. For strangers, 1 or
     * 3 makes the right button send a removal request; any other value shows the confirm dialog
     * first.
     */
    int blackFlag;
    private TLIMMessage newMessage;        // 新消息，包含系统事件消息，显示在聊天列表


    /**
     * Created and started in readArguments and quit in onDestroy; its looper drives the handler.
     */
    private HandlerThread handlerThread;

    /**
     * False only for TYPE_STRANGER, and passed on to the chat view in initViews.
     */
    private boolean friendMode;
    /**
     * Stays 0 unless the type is TYPE_GROUP, because readArguments copies the id only for groups.
     */
    private int groupId;                   // 群ID，只有群聊有用
    private String chatPhone;

    public TLMessageFragment() {
    }

    public static TLMessageFragment newInstance(@Type int type, int groupId, @NonNull String chatPhone,
                                                TLUserBase userBase, TLIMMessage newMessage) {
        TLMessageFragment fragment = new TLMessageFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_TYPE, type);
        bundle.putInt(PARAM_CHAT_ID, groupId);
        bundle.putString(PARAM_CHAT_PHONE, chatPhone);
        bundle.putSerializable(PARAM_CHAT_INFO, userBase);
        bundle.putSerializable(PARAM_NEW_MESSAGE, newMessage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so that initViews can look up the header and chat views, which means onCreateView
        // must run first.
        rootView = inflater.inflate(R.layout.chat_send_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments there is no chat to show, so the hosting activity is closed and
        // nothing is registered.
        if (null == bundle) {
            activity.finish();
            return;
        }
        // The order matters: initViews needs the type and chatUser set by readArguments, and
        // loadChatData needs the chatView set by initViews.
        EventBus.getDefault().register(this);
        readArguments(bundle);
        initViews();
        loadChatData();
    }

    private void readArguments(Bundle bundle) {
        type = bundle.getInt(PARAM_TYPE);
        // Read for every type, but it is kept only as the group id.
        int id = bundle.getInt(PARAM_CHAT_ID);
        chatPhone = bundle.getString(PARAM_CHAT_PHONE);
        chatUser = (TLUserBase) bundle.get(PARAM_CHAT_INFO);
        newMessage = (TLIMMessage) bundle.getSerializable(PARAM_NEW_MESSAGE);

        if (TYPE_GROUP == type) {
            groupId = id;
        }

        friendMode = type != TYPE_STRANGER;

        /*** 更新聊天人信息 */
        final boolean isClient = TYPE_CLIENT == type;     //在类型为Client情况下，不需要此更新操作
        // Example: a stored record with a non-empty city puts the city into remark and leaves the
        // name alone. With an empty city but a nickname, the name is replaced instead.
        if (!isClient && null != chatUser) {
            TLDBUserInfo userInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(chatUser.numUin());
            if (null != userInfo) {
                if (!TextUtil.isEmpty(userInfo.city)) {
                    chatUser.remark = userInfo.city;
                } else if (!TextUtil.isEmpty(userInfo.nickname)) {
                    chatUser.setName(userInfo.nickname);
                }
                // These three setters run whenever a record exists, whichever name branch was
                // taken.
                chatUser.setCustomFace(userInfo.getUserId());
                chatUser.setLevel(userInfo.getEducation());
                chatUser.setPlatformId(userInfo.getAge());
            }
        }

        // 没有聊天对象时，以群ID创建
        if (null == chatUser) {
            // For non-group chats, groupId is still 0 here, so the placeholder carries id 0.
            chatUser = new TLUserBase(groupId, null, 0);
        }

        requestManager = new TLQuokkaHttpRequestManager();
        // The thread must be started before getLooper, or the looper for MessageHandler would not
        // exist yet.
        handlerThread = new HandlerThread("ImMessageThread");
        handlerThread.start();
        handler = new MessageHandler(handlerThread.getLooper());
    }

    private void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        leftButton = (ImageView) rootView.findViewById(R.id.iv_left);
        leftButton.setOnClickListener(this);
        rightButton = (ImageView) rootView.findViewById(R.id.iv_right);
        rightButton.setImageResource(R.drawable.black_set);
        rightButton.setOnClickListener(this);
        // The image button starts hidden; the switch below shows it again only for strangers and
        // the default (single) case.
        rootView.findViewById(R.id.iv_right).setVisibility(View.GONE);
        rightTextView = (TextView) rootView.findViewById(R.id.tv_right);
        rightTextView.setText(R.string.im_data);
        rightTextView.getPaint().setFakeBoldText(true);
        rightTextView.setOnClickListener(this);
        switch (type) {
            case TYPE_STRANGER:
                rightButton.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.GONE);
                break;
            case TYPE_CLIENT:
                // INVISIBLE keeps the text's layout space while hiding it, unlike the GONE used
                // elsewhere.
                rightTextView.setVisibility(View.INVISIBLE);
                break;
            case TYPE_GROUP:
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(R.string.info_more);
                rightTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.v3_normal_1));
                break;
            default:
                rightTextView.setVisibility(View.GONE);
                rightButton.setImageResource(R.drawable.msg_nav_more);
                rightButton.setVisibility(View.VISIBLE);
                break;
        }
        titleView.setText(chatUser.toDisplayName());

        chatView = (TLChatViewBase) rootView.findViewById(R.id.fl_chat);
        chatView.setFriendMode(friendMode);
        chatView.setFragment(this);
        chatView.setCallback(this);
        // The chat view receives the user, phone and group id only after its mode, fragment and
        // callback are set.
        chatView.setChatUser(chatUser, chatPhone, groupId);
    }

    private void loadChatData() {
        // The message from the arguments is passed as read, and it may be null.
        chatView.sendNewMessage(newMessage);
        if (type == TYPE_GROUP) {
            // The group info arrives asynchronously; until onSuccess, the title keeps the display
            // name set in initViews. On failure it stays that way.
            DataHelper.getInstance().getGroupInfo(groupId, new DataCallback<GroupInfo>() {
                @Override
                public void onSuccess(@NonNull GroupInfo data) {
                    updateGroupTitle(data);
                }

                @Override
                public void onFailure(int code, String error) {
                    ///更新标题失败暂时不处理
                }
            });
        }
    }

    /**
     * 更新群信息（标题）
     *
     * @param groupInfo 群信息
     */
    private void updateGroupTitle(@NonNull GroupInfo groupInfo) {
        // The callback can arrive after the fragment is detached, when getString and the views are
        // no longer usable.
        if (!isAdded()) {
            return;
        }
        final String ellipsize = "...";
        String groupName = groupInfo.getGroupName();
        if (TextUtil.isEmpty(groupName)) {
            groupName = getString(R.string.group_title);
        } else if (groupName.length() >= 10) {
            groupName = groupName.substring(0, 10) + ellipsize;
        }
        String title = getString(R.string.message_group_title, groupName, groupInfo.getMemberNum());

        Drawable drawable = null;
        // setCompoundDrawables uses the drawable's bounds, so they are set to 16dp square. A null
        // drawable removes any earlier icon when do-not-disturb is off.
        if (groupInfo.isDisturb()) {
            drawable = ContextCompat.getDrawable(activity, R.drawable.msg_icon_no_disturbing);
            int width = DisplayUtil.dp2px(activity, 16.0F);
            drawable.setBounds(0, 0, width, width);

        }
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setText(title);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // chatView is still null if onActivityCreated returned early for missing arguments.
        if (null != chatView) {
            chatView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // The keyboard is hidden before the activity closes.
                chatView.setKeyboardVisible(false);
                activity.finish();
                break;

            case R.id.iv_right:
                if (type == TYPE_STRANGER) {
                    // Values 1 or 3 send a removal request right away, with code 2. Setting a
                    // block goes through the confirmation dialog instead.
                    if (blackFlag == 3 || blackFlag == 1) {
                        requestManager.setBlack(2, chatUser.numUin(), removeBlackHandler);
                    } else {
                        showBlackConfirm(chatUser.numUin());
                    }
                } else if (type == TYPE_SINGLE) {
                    ChatUserSettingActivity.start(activity, chatUser);
                }
                break;

            case R.id.tv_right:
                // The text button opens group info only for group chats; for other types it does
                // nothing here.
                if (type == TYPE_GROUP) {
                    GroupInfoActivity.start(activity, groupId);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != chatView) {
            chatView.onResume();
        }

        // The balance is fetched again on every resume, not only at creation.
        loadUserMoney();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != chatView) {
            chatView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // This pairs with the registration in onActivityCreated. The IM manager's chat user is
        // cleared so that it no longer points at this screen.
        EventBus.getDefault().unregister(this);
        // 该页面要销毁了，去掉聊天对象
        TLIMMsgManager.getInstance().setChatUser((TLUserBase) null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            // Pending send messages are dropped before the thread quits, and the reference is
            // nulled, so onMessageClicked must not run after this.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (null != handlerThread) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * 处理接收到的新消息
     *
     * @param imEvent the im event for receiving new message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLReceiveIMMsgEvent imEvent) {
        if (null != chatView) {
            chatView.refreshMessage(imEvent.getMessage());
        }
    }

    /**
     * 只更新状态的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLNotifyMsgStateEvent stateEvent) {
        if (null != chatView) {
            chatView.updateMessage(stateEvent.message);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLNotifyMsgEvent msgEvent) {
        // Events without a message are ignored before the chat view is touched.
        if (null == msgEvent.message) {
            return;
        }
        if (null != chatView) {
            chatView.updateMessage(msgEvent.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLGetMoreMsgEvent msgEvent) {
        if (null != chatView) {
            // The history page, the more-available flag and the offset are passed on unchanged.
            chatView.onHistoryLoaded(msgEvent.messages, msgEvent.more, msgEvent.getOffset());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLIMSendFriendMsgEvent sendEvent) {
        TLIMMessage friendMsg = sendEvent.message;
        if (friendMsg == null || chatUser == null) {
            return;
        }
        // Only type-0 messages sent to this chat user's identifier mark the conversation as
        // friends.
        if (friendMsg.getType() == 0 && friendMsg.getDstUser().identifier.equals(chatUser.identifier)) {
            if (chatView != null) {
                chatView.setIsFriend(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLReceiveIMFriendEvent friendEvent) {
        TLLogger.debug(TAG, "onEvent() called with: event = [" + friendEvent + "]");
        // The event must concern the current chat user, compared with equals on TLUserBase.
        if (null != chatView && null != chatUser && chatUser.equals(friendEvent.getFriendMsg().mTLUserBase)) {

            // A uid of 1 refreshes the friend state and adds a system line naming the chat user. A
            // uid of 0 only refreshes, and other values do nothing.
            if (friendEvent.getUid() == 1) {
                String systemMsg = getString(R.string.im_friend_other_apply_msg, chatUser.toDisplayName());
                chatView.refreshFriendState();
                chatView.addSystemMessage(false, systemMsg);
            } else if (friendEvent.getUid() == 0) {
                chatView.refreshFriendState();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLChatVideoNotifyEvent videoEvent) {
        if (null != chatView) {
            chatView.appendMessage(videoEvent.getMessage());
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLMoneyEvent moneyEvent) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLUpdateRemarkEvent remarkEvent) {
        if (chatUser == null) {
            return;
        }

        // The title is rebuilt from the database: the city if set, else the nickname, else the
        // gender turned into a string. Example: empty city and nickname with gender 2 gives the
        // title "2".
        TLDBUserInfo dbUserInfo = TLDBUserInfoDaoTool.getInstance().findUserInfo(chatUser.numUin());
        if (dbUserInfo == null) {
            return;
        }
        String name = null;
        if (!TextUtil.isEmpty(dbUserInfo.city)) {
            name = dbUserInfo.city;
        } else if (!TextUtil.isEmpty(dbUserInfo.nickname)) {
            name = dbUserInfo.nickname;
        } else {
            name = "" + dbUserInfo.gender;
        }
        titleView.setText(name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupInfoUpdatedEvent infosEvent) {
        //更新群信息
        if (infosEvent.getType() != groupId) {
            return;
        }
        // Only reasons 2 and 4 redraw the title; every other reason leaves it unchanged.
        if (infosEvent.getReason() == 2 || 4 == infosEvent.getReason()) {
            GroupInfo groupInfo = infosEvent.getGroupInfo();
            if (null == groupInfo) {
                return;
            }
            updateGroupTitle(groupInfo);
        }

    }

    /**
     * The result comes straight from chatView, so the host acts on the back key only when this
     * returns false.
     */
    public boolean canHandleBack() {
        // 返回键事件交给chatView处理，在聊天列表未能处理后，在处理关闭页面
        return chatView.handleBackPressed();
    }

    /**
     * 直接到充值页面
     */
    @Override
    public void onInputChanged() {
        // This callback opens TLAccountActivity from the hosting activity and carries no extras.
        Intent intent = new Intent(activity, TLAccountActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onMessageClicked(TLIMMessage imMessage) {
        // The message is handed to the background looper, so saving and the confirm event run off
        // the main thread.
        handler.sendMessage(handler.obtainMessage(MessageHandler.WHAT_SEND_MESSAGE, imMessage));
    }

    @Override
    public void onFriendStateChanged(boolean isFriend) {
        // The text button is shown or hidden to follow the friend state reported by the chat view.
        if (isFriend) {
            rightTextView.setVisibility(View.VISIBLE);

        } else {
            rightTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPanelSelected(int type) {

    }

    @Override
    public void onMoreItemClicked(int result) {
        // The flag is stored for every chat type, but only stranger chats change the button icon.
        blackFlag = result;
        if (type != TYPE_STRANGER) {
            return;
        }
        if (result == 1 || result == 3) {
            rightButton.setImageResource(R.drawable.black_cancel);
        } else {
            rightButton.setImageResource(R.drawable.black_set);
        }
    }

    @Override
    public void onMessageSent(String text) {
    }

    @Override
    public void onGiftSent(Gift gift) {
    }

    private void showBlackConfirm(final int userId) {
        TLDialogUtil.getInstance().showDialogWithNeutral(activity, getString(R.string.black_confirm),
                "", getString(R.string.sure), getString(R.string.cancel), true, new TLDialogUtil.DialogCallBack() {
                    @Override
                    public void onConfirm() {
                        // Code 1 sets the block; the result arrives in setBlackHandler.
                        requestManager.setBlack(1, userId, setBlackHandler);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    TLHttpResponseHandler setBlackHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String url, int ret, JSONObject response) {
            // The response may arrive after detach, when resources and views cannot be used.
            if (!isAdded()) {
                return;
            }
            switch (url) {
                // Only this URL is handled; responses for any other URL are ignored.
                case "/mapi/black/setBlack.html":
                    if (ret == 0) {
                        T.showMessage(activity, getResources().getString(R.string.black_success));
                        try {
                            JSONObject dataObj = response.getJSONObject("retData");
                            // optInt yields 0 when black_flag is missing. If retData itself is
                            // missing, the exception is printed, blackFlag keeps its old value,
                            // and the icon and event still follow.
                            blackFlag = dataObj.optInt("black_flag");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        rightButton.setImageResource(R.drawable.black_cancel);
                        // Other screens learn of the block through TLSetBlackEvent.
                        EventBus.getDefault().post(new TLSetBlackEvent(chatUser));
                    } else {
                        T.showMessage(activity, getResources().getString(R.string.black_fail));
                    }
                    break;
            }
        }
    };


    private TLHttpResponseHandler removeBlackHandler = new TLHttpResponseHandler() {
        @Override
        public void handleResult(@NonNull String url, int ret, JSONObject response) {
            if (!isAdded()) {
                return;
            }
            // A non-zero ret is ignored silently, leaving both the icon and blackFlag unchanged.
            if (ret == 0) {
                rightButton.setImageResource(R.drawable.black_set);
                try {
                    JSONObject dataObj = response.getJSONObject("retData");
                    blackFlag = dataObj.optInt("black_flag");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                T.showMessage(activity, getString(R.string.remove_black_success));
            }
        }
    };


    private void loadUserMoney() {
        // A new manager is made for each call; this local one shadows the field.
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.requestLeftMoney(new TLHttpDefaultResponseHandler() {
            @Override
            protected void onDataSuccess(@NonNull String url, @NonNull JSONObject data) {
                try {
                    JSONObject moneyObject = data.getJSONObject("retData");
                    long money = moneyObject.getLong("money");
                    // The balance goes to the IM manager before the chatView check, so it is
                    // stored even when there is no view.
                    TLIMMsgManager.getInstance().setSequenceNum(money);
                    if (null == chatView) {
                        return;
                    }
                    chatView.setGiftBalance(money);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * 消息，详情 头部按钮类型
     */
    @IntDef({TYPE_STRANGER, TYPE_SINGLE, TYPE_CLIENT, TYPE_GROUP})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * A static nested class, so it holds no fragment reference and works only on the message
     * object it is given. It runs on the looper passed in.
     */
    private static class MessageHandler extends Handler {
        public static final int WHAT_SEND_MESSAGE = 0x01;

        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // The default dispatch runs first; then send messages are handled on this handler's
            // thread.
            super.dispatchMessage(msg);
            if (msg.what == WHAT_SEND_MESSAGE
                    && msg.obj instanceof TLIMMessage) {
                sendMessageToServer((TLIMMessage) msg.obj);
            }
        }

        public void sendMessageToServer(TLIMMessage message) {
            if (null == message) {
                return;
            }
            // The message is saved first, and the confirm event then carries the sender's numeric
            // uin and the message's unique time.
            TLIMMsgManager.getInstance().saveMessage(message, false);
            EventBus.getDefault().post(new TLIMSendMsgConfirmEvent(message.getSrcUser().numUin(), message.getUniqueTime()));
        }

    }

}

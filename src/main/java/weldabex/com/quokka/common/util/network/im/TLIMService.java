/*
 * Android service that holds the IM connection and carries messages both ways over it. The static
 * start helper puts the server address in intent extras, and the first onStartCommand connects
 * through the TLIMHelper built in onCreate. Outgoing work arrives as EventBus events. Chat, gift
 * and group messages are first saved through TLIMMsgManager and sent only once the save reports
 * true; other events pass their fields straight to the helper. Incoming traffic comes back through
 * the listener field, which hands each payload to a TLIMMsgManager handler. A logout event
 * disconnects and stops the service, and onDestroy releases the manager, receiver, bus
 * registration and helper.
 */
package weldabex.com.quokka.common.util.network.im;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import com.weldabex.base.ICallback;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.common.TLNetReceiver;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.im.event.TLIMGetOfflineEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMRedDotEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendAppBackEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendDelFriendEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendDynamicEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendFriendMsgEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGiftEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendGroupMessageEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendMsgConfirmEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendMsgEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendProtoEvent;
import weldabex.com.quokka.common.util.network.im.event.TLIMSendVideoChatEvent;
import weldabex.com.quokka.common.util.network.im.event.TLLogoutIMEvent;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.main.UserLoginEvent;
import weldabex.com.quokka.module.message.bean.TLIMMessage;
import weldabex.com.quokka.module.message.util.MessageParseUtil;

/**
 * Description 这是最底层通信层service，负责IM连接及消息收发
 */

public class TLIMService extends Service {
    private static final String TAG = "TLIMService";
    /**
     * The extra keys are shared by start(), which writes them, and onStartCommand, which reads
     * them back.
     */
    public static final String EXTRA_IP = "ip";
    public static final String EXTRA_PORT = "port";

    private Context service;
    private Handler handler;
    /**
     * Keeps repeated startService calls from connecting again; only the logout event resets it.
     */
    private boolean started;
    /**
     * Time at which the latest scheduled red-dot report will run; it can lie in the future while a
     * report is pending.
     */
    private long lastRedDotTime;
    /**
     * Newest badge count; a pending report reads it when it runs, not when it is scheduled.
     */
    private int redDotCount;
    private TLNetReceiver netReceiver;
    /**
     * Set to null in onDestroy, which is why most event handlers check it before use.
     */
    TLIMHelper imHelper;

    /**
     * A SecurityException from startService is swallowed, so the caller gets no sign that the
     * service did not start.
     */
    public static void start(Context context, String ip, int port) {
        TLLogger.debugPlain(TAG, "startService() called with: context = [" + context + "], ip = [" + ip + "], port = [" + port + "]");
        Intent intent = new Intent(context, TLIMService.class);
        intent.putExtra(EXTRA_IP, ip);
        intent.putExtra(EXTRA_PORT, port);
        try {
            context.startService(intent);
        } catch (SecurityException se) {
            // 无权限启动时忽略
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only by start intents
        // and events.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TLLogger.debugPlain(TAG, "onCreate: " + this);
        // init runs before bus registration so imHelper already exists when the first event is
        // delivered.
        init();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TLLogger.debugPlain(TAG, "onStartCommand() called with: intent = [" + intent + "], flags = [" + flags + "], startId = [" + startId + "]" + this);
        // 重建的时候，intent可能是null
        if (!started) {
            started = true;

            // After a sticky restart the intent is null, so the defaults null and 0 go to connect.
            String ip = null;
            int port = 0;
            if (intent != null) {
                ip = intent.getStringExtra(EXTRA_IP);
                port = intent.getIntExtra(EXTRA_PORT, 0);
            }
            connect(ip, port);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which is how a
        // null intent can reach this method.
        return START_STICKY;
    }


    // 所有初始化操作
    private void init() {
        service = this;

        netReceiver = new TLNetReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(netReceiver, TLNetReceiver.createIntentFilter());

        // 初始化im helper，注册回调等
        imHelper = new TLIMHelper(this);
        // The listener is attached before registerEvents, so callbacks from the helper reach it
        // from the start.
        imHelper.setListener(listener);
        imHelper.registerEvents();
        // A Handler made with no arguments uses the looper of the thread running onCreate, so
        // red-dot reports run on that thread.
        handler = new Handler();
    }

    private void connect(String ip, int port) {
        imHelper.connectToServer2(ip, port, false);
    }

    @Override
    public void onDestroy() {
        TLLogger.debug(TAG, "onDestroy() called. id:" + hashCode());
        super.onDestroy();
        // The message manager is released before the helper is torn down.
        TLIMMsgManager.getInstance().release();
        unregisterReceiver(netReceiver);

        EventBus.getDefault().unregister(this);

        // Nulling the helper makes later events and a pending red-dot report skip their work.
        if (imHelper != null) {
            imHelper.unregisterEvents();
            imHelper = null;
        }

    }

    public void onReady() {
    }

    @Subscribe
    public void onEvent(TLIMSendMsgEvent event) {
        if (imHelper == null) {
            return;
        }
        // 先保存消息
        final TLIMMessage message = event.message;
        // The message is stored before it goes out; the network send happens only inside the save
        // callback.
        TLIMMsgManager.getInstance().saveMessage(message, true, new ICallback<Boolean>() {
            @Override
            public void callback(Boolean success) {
                // The null check guards the unboxing of a Boolean result; null or false means
                // nothing is sent.
                if (success != null && success) {
                    // The receiver's number comes from the event, while the type, packet key,
                    // version flag and attachment come from the saved message.
                    imHelper.sendRequest(MessageParseUtil.toChatMsgType(message.getType()), event.message.getContent(), event.receiver.numUin(), message.getPacketKey(), message.isNewVersion(), message.getAttachInfo());
                }
            }
        });

    }


    @Subscribe
    public void onEvent(TLIMSendGiftEvent event) {
        if (imHelper == null) {
            return;
        }
        final TLIMMessage message = event.getMessage();
        TLIMMsgManager.getInstance().saveMessage(message, true, new ICallback<Boolean>() {
            @Override
            public void callback(Boolean success) {
                if (success != null && success) {
                    int chatMode = message.getChatMode();
                    // Sends the destination identifier, gift id, packet key, exp and chat mode of
                    // the saved message.
                    imHelper.sendLongRequest(1, message.getDstUser().identifier, message.getGift().giftId, message.getPacketKey(), message.getExp(), chatMode);
                }
            }
        });
    }

    @Subscribe
    public void onEvent(final TLIMSendGroupMessageEvent event) {
        TLLogger.debug(TAG, "onEvent() called with: event = [" + event + "]");
        if (imHelper == null) {
            return;
        }
        final TLIMMessage message = event.getMessage();
        // Same save-then-send order as the other chat paths, with the send step moved into
        // onGroupMessageInserted.
        TLIMMsgManager.getInstance().saveMessage(message, true, result -> onGroupMessageInserted(event, message, result));
    }

    private void onGroupMessageInserted(TLIMSendGroupMessageEvent event, TLIMMessage message, Boolean success) {
        TLLogger.debug(TAG, "onEvent() called with: event = [" + event + "]. after insert.");
        if (success != null && success) {
            // The group message is addressed by the real group id and keeps the packet key of the
            // stored row.
            imHelper.sendHostRequest(message.getPacketKey(),
                    message.getRealGroupId(), MessageParseUtil.toChatMsgType(message.getType()),
                    message.getContent(), message.getAttachInfo());
        }
    }

    @Subscribe
    public void onEvent(TLIMSendProtoEvent event) {
        TLLogger.debug(TAG, "onEvent() called with: event = [" + event + "]");
        if (imHelper != null) {
            // Raw command, sub-command and payload go out as they are, with nothing stored first.
            imHelper.sendBytes(event.getCmd(), event.getSubCmd(), event.getPayload());
        }
    }

    /**
     * Receives callbacks from the helper; connect results are only logged, and most other
     * callbacks pass their payload unchanged to one TLIMMsgManager handler.
     */
    private TLIMListener listener = new TLIMListener() {

        @Override
        public void onConnected() {
            TLLogger.debug(TAG, "onConnectSuc() called");
        }

        @Override
        public void onConnectFailed(int code) {
            TLLogger.debug(TAG, "onConnectFail() called with: code = [" + code + "]");
        }

        @Override
        public void onLogin(Object sender) {
            TLLogger.debug(TAG, "onLoginResult() called with: obj = [" + sender + "]");
            // Logged in: ask for the messages kept for this account while it was away.
            if (((ChatLogin) sender).retCode == TLChatParams.STATE.LOGON_SUCCESS.VALUE) {
                // The sender must be a ChatLogin, or the cast throws. The posted event is handled
                // by this same service, which then asks the helper for offline messages.
                EventBus.getDefault().post(new TLIMGetOfflineEvent(TLUserManager.getUserInfo().identifier));
            }
        }

        @Override
        public void onChatText(Object sender) {
            TLIMMsgManager.getInstance().handleChatMsg(sender);
        }


        @Override
        public void onUseGift(Object sender) {
            TLIMMsgManager.getInstance().handleGiftReceived(sender);
        }

        @Override
        public void onServerNotify(Object sender) {
            // Server notifications are treated as gift send results.
            TLIMMsgManager.getInstance().handleGiftSendResult(sender);
        }


        @Override
        public void onTextSendTimeout(Object sender) {
            // A text send timeout is handed to the general send-result handler.
            TLIMMsgManager.getInstance().handleSendResult(sender);
        }

        @Override
        public void onRoomWindowBroadcast(Object sender) {
            TLIMMsgManager.getInstance().handleSystemMsg(sender);
        }

        @Override
        public void onAddFriend(Object obj) {
            TLIMMsgManager.getInstance().handleFriendMsg(obj);
        }

        @Override
        public void onTextConfirm(Object sender) {
            TLIMMsgManager.getInstance().handleMsgConfirm(sender);
        }

        @Override
        public void onMsgCallback(Object obj) {
            TLLogger.debug(TAG, "onIMMsgCallback() called with:" + obj);
            TLIMMsgManager.getInstance().handleMsgCallback(obj);
        }

        @Override
        public void onFriendsCircle(Object sender) {
            TLIMMsgManager.getInstance().handleFriendCircle(sender);
        }

        @Override
        public void onVideoChat(Object sender) {
            TLIMMsgManager.getInstance().handleVideoChat(sender);
        }

        @Override
        public void onVideoRecord(Object obj) {
            TLIMMsgManager.getInstance().handleVideoRecordCancel(obj);
        }

        @Override
        public void onDelFriend(Object obj) {
            TLIMMsgManager.getInstance().handleFriendDel(obj);
        }

        @Override
        public void onGroupText(Object obj) {
            TLLogger.debug("IM_CHAT_GROUP_TEXT", "TLIMServiceonReceiveGroupMessage() called with: data = [" + obj + "]");

            TLIMMsgManager.getInstance().handleGroupMsg(obj);
        }


        @Override
        public void onKeepAlive(Object o) {
        }

        @Override
        public void onReceiveProto(@NonNull TLChatParams.ProtoBufType type, Object obj) {
            TLIMMsgManager manager = TLIMMsgManager.getInstance();
            // Types with no case fall to default and are dropped; a null type would throw here.
            switch (type) {
                case MatchMsg:
                    manager.handleMatchText(obj);
                    break;
                case RedPaper:
                    manager.handleRedPacket(obj);
                    break;
                case FunnyMsg:
                    manager.handleFunnyMsg(obj);
                    break;
                case FunnyDel:
                    manager.handleFunnyDel(obj);
                    break;
                case CommentDel:
                    manager.handleCommentDel(obj);
                    break;
                case FunnyRemind:
                    manager.handleFunnyRemind(obj);
                    break;
                case Secretary:
                    manager.handleSecretary(obj);
                    break;
                default:
                    break;
            }
        }


    };

    @Subscribe
    public void onEvent(TLIMGetOfflineEvent event) {
        if (imHelper != null) {
            imHelper.getOfflineMessages(event.accountId);
        }
    }

    @Subscribe
    public void onEvent(TLLogoutIMEvent event) {
        // Disconnects before the flag is cleared, so a later start connects afresh.
        if (imHelper != null) {
            // 断开连接
            imHelper.disconnectToServer2(true);
        }

        // 标记为连接没有启动
        started = false;

        // 停止service
        stopSelf();
    }

    /**
     * MAIN makes EventBus deliver this on the main thread; the other handlers use the default mode
     * and run on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TLIMSendFriendMsgEvent event) {
        if (imHelper != null) {
            int receiverId = event.message.getDstUser().numUin();
            int type = event.message.getType();
            String msg = event.message.getContent();
            // A new packet key is made for each send, unlike the saved paths that reuse the stored
            // message's key; this message is not saved first.
            String packetKey = TLStringUtils.randomUuid(TLUserManager.getUserInfo().identifier);
            imHelper.sendTextRequest(receiverId, type, msg, packetKey);
        }
    }


    @Subscribe
    public void onEvent(TLIMSendMsgConfirmEvent event) {
        if (imHelper != null) {
            imHelper.sendCodeRequest(event.getCode(), event.getPacketKey());
        }
    }

    @Subscribe
    public void onEvent(TLIMSendAppBackEvent event) {
        if (imHelper != null) {
            imHelper.requestWithFlag(event.isAppBack());
        }
    }

    @Subscribe
    public void onEvent(TLIMSendDynamicEvent event) {
        if (imHelper != null) {
            // The action is sent as its VALUE field together with type, timestamp, content,
            // attachment and location.
            imHelper.sendTimedRequest(event.getAction().VALUE, event.getType(), event.getTimestamp(), event.getContent(), event.getAttachment(), event.getLocation());
        }
    }

    @Subscribe
    public void onEvent(UserLoginEvent event) {
        TLLogger.debug("TLIMHelper", "TLIMServiceuserLoginEvent.");
        if (imHelper != null) {
            // A user login triggers a reconnect of the existing helper instead of a new
            // connection.
            imHelper.reconnect();
        }
    }


    @Subscribe
    public void onEvent(TLIMRedDotEvent event) {
        Log.d(TAG, "onEvent() called with: TLIMRedDotEvent = [" + event + "]");
        // The count is stored before any other check, so a report that is already pending sends
        // the newest value.
        redDotCount = event.getCount();
        if (imHelper == null) {
            return;
        }

        long now = System.currentTimeMillis();
        long last = lastRedDotTime;
        // A future lastRedDotTime means a report is already queued; it will pick up the updated
        // count, so nothing more is scheduled.
        if (last > now) {
            // 已经不需要再上报。
            return;
        }
        // 两次上报至少间隔5秒。
        long gap = last + 5000 - now;
        if (gap < 0) {
            gap = 0;
        }
        // Stores when this report will run, so events before that moment take the early return.
        lastRedDotTime = now + gap;
        this.handler.postDelayed(() -> {
            reportRedDotCount();
        }, gap);
    }

    /**
     * Reads redDotCount when it runs, so it sends the newest count even when several events
     * arrived during the wait.
     */
    private void reportRedDotCount() {
        TLLogger.debug(TAG, "TLIMRedDotEvent run() called， count:" + redDotCount);
        if (imHelper != null) {
            imHelper.requestByCode(redDotCount);
        }
    }


    @Subscribe
    public void onEvent(TLIMSendVideoChatEvent event) {
        if (imHelper != null) {
            // Video type, target, room and extra are forwarded as they are.
            imHelper.sendIntRequest(event.getVideoType(), event.getTargetId(), event.getRoomId(), event.getExtra());
        }
    }

    @Subscribe
    public void onEvent(TLIMSendDelFriendEvent event) {
        if (imHelper != null) {
            // Only the friend id is sent for a friend removal.
            imHelper.getByCode(event.getFriendId());
        }
    }

}

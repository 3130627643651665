/*
 * Subscribes to the EventBus and turns each of five chat event types into a call on one
 * TLChatEventCallback, so the callback's owner never deals with the bus. register must be called
 * before events can arrive, and unregister once the owner is done, because until then the bus
 * keeps a reference to this manager and its callback. Four handlers run on the main thread; the
 * TLThreadEvent handler runs on whichever thread posts the event. Each handler drops the event
 * when the callback is null.
 */
package weldabex.com.quokka.common.util.network.chat;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.common.event.chat.RoomChatProtoReceiveEvent;
import weldabex.com.quokka.common.event.chat.TLChatServerConnectEvent;
import weldabex.com.quokka.common.event.chat.TLChatServerDisconnectEvent;
import weldabex.com.quokka.common.event.chat.TLChatServerReceiveEvent;
import weldabex.com.quokka.common.event.chat.TLThreadEvent;

/**
 * 聊天室事件管理类: hands the chat-server events of the jobs to one callback.
 */
public class TLChatEventManager {
    private final String TAG = "TLChatEventManager";
    private TLChatEventCallback callback;

    public TLChatEventManager(TLChatEventCallback listener) {
        callback = listener;
    }

    /**
     * 注册事件
     */
    public void register() {
        // EventBus throws if the same object is registered twice, so each register call must be
        // paired with one unregister.
        EventBus.getDefault().register(this);
    }

    /**
     * 取消注册事件
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLChatServerConnectEvent event) {
        // Only connect events are logged.
        TLLogger.debug(TAG, event.toString());
        if (callback != null) {
            callback.onConnect(event.getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLChatServerDisconnectEvent event) {
        if (callback != null) {
            callback.onDisconnect(event.getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLChatServerReceiveEvent event) {
        if (callback != null) {
            // Server receive events and TLThreadEvent both end in onRoomProto, so the callback
            // cannot tell which of them delivered a proto, or on which thread.
            callback.onRoomProto(event.getCmd(), event.getBody());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RoomChatProtoReceiveEvent event) {
        if (callback != null) {
            // The event's code reaches the callback as its action argument.
            callback.onReceive(event.getCode(), event.getPayload());
        }
    }

    /**
     * Keep-alive replies come as a TLThreadEvent and are handed over on the posting thread.
     */
    @Subscribe
    public void onEvent(TLThreadEvent event) {
        if (callback != null) {
            callback.onRoomProto(event.getCmd(), event.getBody());
        }
    }

    /**
     * Implemented by TLStreamServerHelper.
     */
    public interface TLChatEventCallback {
        void onConnect(int code);
        void onDisconnect(int code);
        void onRoomProto(TLChatParams.CMD cmd, Object data);
        void onReceive(int action, Object data);
    }
}

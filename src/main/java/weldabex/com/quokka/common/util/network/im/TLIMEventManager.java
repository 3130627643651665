/*
 * Passes IM events from EventBus to a single TLIMEventCallback. Once register() is called, four
 * handlers run on the main thread and one runs on the posting thread. Each handler unpacks its
 * event and forwards the fields to the callback when one is set. Calls to register and unregister
 * must come in pairs.
 */
package weldabex.com.quokka.common.util.network.im;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import weldabex.com.quokka.common.event.im.TLIMServerConnectEvent;
import weldabex.com.quokka.common.event.im.TLIMServerDisconnectEvent;
import weldabex.com.quokka.common.event.im.TLIMServerReceiveEvent;
import weldabex.com.quokka.common.event.im.TLIMServerReceiveProtoEvent;
import weldabex.com.quokka.common.event.im.TLIMThreadEvent;

/**
 * IM事件管理类
 *
 */
public class TLIMEventManager {
    private final String TAG = "TLIMEventManager";
    /**
     * Set only by the constructor and may be null; in that case every handler drops its event,
     * though the connect handler still logs it first.
     */
    private TLIMEventCallback callback;

    public TLIMEventManager(TLIMEventCallback listener) {
        callback = listener;
    }

    /**
     * 注册事件
     */
    public void register() {
        // EventBus throws if this instance is already registered, so each register must be matched
        // by an unregister before the next one.
        EventBus.getDefault().register(this);
    }

    /**
     * 取消注册事件
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * ThreadMode.MAIN makes EventBus deliver on the Android main thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLIMServerConnectEvent event) {
        TLLogger.debug(TAG, event.toString());
        if(callback != null) {
            callback.onConnect(event.getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLIMServerDisconnectEvent event) {
        if(callback != null) {
            callback.onDisconnect(event.getCode());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLIMServerReceiveEvent event) {
        if(callback != null) {
            callback.onReceive(event.getCmd(), event.getBody());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TLIMServerReceiveProtoEvent event) {
        if(callback != null) {
            callback.onReceiveProto(event.getProtoType(), event.getBody());
        }
    }

    /**
     * With no thread mode, EventBus uses POSTING, so this callback runs on the posting thread,
     * unlike the handlers above, yet it reaches the same onReceive as the main-thread receive
     * event.
     */
    @Subscribe
    public void onEvent(TLIMThreadEvent event) {
        if(callback != null) {
            callback.onReceive(event.getCmd(), event.getBody());
        }
    }

    public interface TLIMEventCallback {
        void onConnect(int code);
        void onDisconnect(int code);
        void onReceive(TLChatParams.CMD cmd, Object body);
        void onReceiveProto(TLChatParams.ProtoBufType protoType, Object body);
    }
}

/*
 * Wraps a TLIMRequestManager behind a connect, send and callback facade. connectToServer2 tears
 * down any previous manager and creates a new one. It then either dials the cached ip and port, or
 * resolves the host in an AsyncTask that caches the result and dials. Connection and receive
 * events reach the TLIMEventCallback methods here through a TLIMEventManager, which the first
 * non-null setListener creates and registerEvents registers. A successful connect sends the room
 * login, and received commands are dispatched by CMD to the matching TLIMListener method.
 */
package weldabex.com.quokka.common.util.network.im;

import android.content.Context;
import android.os.AsyncTask;

import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.util.TLStringUtils;

/**
 * IM封装接口类
 *
 */
public class TLIMHelper implements TLIMEventManager.TLIMEventCallback {
    /**
     * The port used until a connect names one. The IM address itself only ever comes from the
     * "im" entry of /mapi/verConfig (TLIMService.start); there is no built-in address.
     */
    public static final int DEFAULT_PORT = 20000;

    private static final String TAG = "TLIMHelper";

    /**
     * Created on the first non-null setListener and kept afterwards; unless that happens before
     * registerEvents, no bus events reach this helper.
     */
    private TLIMEventManager eventManager;
    private TLIMListener listener;

    /**
     * Null until the first connect, then replaced on each connect or reconnect after
     * disconnectToServer2 has shut the old one down.
     */
    private TLIMRequestManager requestManager;

    /**
     * Null until an IPTask resolves a valid address. Once set, connectToServer2 dials this ip and
     * port and ignores the address and port passed to it.
     */
    private String ip = null;
    private int port = DEFAULT_PORT;

    private boolean connected = false;

    private boolean reconnecting = false;

    public TLIMHelper(Context context) {
        // TLJobManager.init runs each time a helper is constructed; the context is not kept.
        TLJobManager.init();
    }

    public void setListener(TLIMListener l) {
        // A later null listener leaves the existing eventManager registered, so bus events still
        // arrive and are dropped by the listener null checks.
        this.listener = l;

        if(listener != null && eventManager == null) {
            eventManager = new TLIMEventManager(this);

        }
    }

    public void registerEvents() {
        // Does nothing until setListener has been given a non-null listener, because eventManager
        // is null before then.
        if(eventManager != null) {
            eventManager.register();
        }
    }

    public void unregisterEvents() {
        if(eventManager != null) {
            eventManager.unregister();
        }
    }

    // 2.连接到聊天服务器
    /**
     * 登录聊天服务器.<br>
     * onConnect返回连接是否成功
     */
    public void connectToServer2(String address, int port,
                                 boolean bIsReconnect) {
        TLLogger.debugPlain(TAG,
                "connectToServer() called with: ip = [" + address + "], port = [" + port + "], bIsReconnect = [" + bIsReconnect + "]");
        this.reconnecting = bIsReconnect;
        // The flag is inverted here: a fresh connect (false) sends logoutRoom and then shutDown on
        // the old manager, while a reconnect (true) only shuts it down. For example,
        // connectToServer2(host, 20000, false) leads to disconnectToServer2(true).
        disconnectToServer2(!bIsReconnect);
        // The new manager exists before resolution finishes, so IPTask dials whichever manager is
        // current when it completes.
        requestManager = new TLIMRequestManager();

        // On a first connect the ip is empty, so resolution runs off the main thread and the
        // connect happens in onPostExecute; later calls reuse the cached address at once.
        if (TLStringUtils.isNullOrEmpty(this.ip)) {
            new IPTask(port).execute(address);
        } else {
            requestManager.connect(this.ip, this.port);
        }

        TLLogger.debug(TAG, "connectToServer done");
    }

    public void reconnect() {
        // Only a previously resolved address can be redialed; this method never resolves the host
        // itself.
        if (TLStringUtils.isNullOrEmpty(ip)) {
            // Never connected to a configured address: nothing to reconnect to.
            return;
        }
        reconnecting = false;
        // Unlike connectToServer2 with bIsReconnect true, this passes true, so logoutRoom is sent
        // before the old manager is shut down.
        disconnectToServer2(true);
        requestManager = new TLIMRequestManager();
        requestManager.connect(ip, port);
        TLLogger.debug(TAG, "connectToServer");
    }

    // 3.关闭聊天连接 type全关断
    /**
     * @param type 是否退出房间，重连时不发退出房间协议
     */
    public void disconnectToServer2(boolean type) {
        TLLogger.debugPlain(TAG,
                "disconnectToServer() called with: isTotalOut = [" + type + "]");
        // Before the first connect there is no manager and this does nothing.
        if (requestManager != null) {
            if (type) {
                requestManager.logoutRoom();
            }
            requestManager.shutDown();
        }
    }

    // 4.连接成功后的登录房间
    private void onConnected() {
        // Reached only from onConnect on TL_NET_OK, so the room login is sent before the listener
        // hears onConnected.
        if (requestManager != null) {
            requestManager.loginIM2();
        }
    }

    // ==========================发送协议====================
    public Object sendRequest(int sessId, String dstid, int iTellType,
                              String content, boolean isBroadcast, String highLevelText) {
        // Each send wrapper returns null while no connect has created a manager yet; otherwise it
        // passes the request manager's result through unchanged.
        if (requestManager == null) {
            return null;
        }
        return requestManager.sendTextMessage(sessId, dstid, iTellType,
                content, isBroadcast, highLevelText);
    }

    public Object sendLongRequest(int sessId, String dstId, int giftId,
                                  String giftName, long giftNumber, int itellType) {
        if (requestManager == null) {
            return null;
        }
        return requestManager.sendUseGift(sessId, dstId, giftId, giftName,
                giftNumber, itellType);
    }

    public Object getOfflineMessages(String uin) {
        TLLogger.debugPlain(TAG,
                "getOfflineMsg() called with: uin = [" + uin + "]");
        if (requestManager == null) {
            return null;
        }
        return requestManager.getOfflineMessages(uin);
    }

    public Object sendTextRequest(int type, int iParam1, String srcId,
                                  String content) {
        if (requestManager == null) {
            return null;
        }
        return requestManager.sendAddFriend(type, iParam1, srcId, content);
    }

    public Object sendCodeRequest(int keyId, String logonTime) {
        if (requestManager == null) {
            return null;
        }
        return requestManager.sendTextConfirm(keyId, logonTime);
    }

    public Object requestWithFlag(boolean bIsBroadcast) {
        if (requestManager == null) {
            return null;
        }
        return requestManager.sendSuiboPause(bIsBroadcast);
    }

    public Object requestByCode(int keyId) {
        if (requestManager == null) {
            return null;
        }
        return requestManager.sendRedDot(keyId);
    }

    public Object sendTimedRequest(int first, int second, long nStamp,
                                   String roomId, String szWmGroup, String szGroupName) {
        if (requestManager == null) {
            return null;
        }

        return requestManager.sendDynamicMsg(first, second, nStamp, roomId,
                szWmGroup, szGroupName);
    }

    public Object sendIntRequest(int level, String playerId, int index,
                                 int actShot) {
        if (requestManager == null) {
            return null;
        }

        return requestManager.sendVideoChat(level, playerId, index, actShot);
    }

    public Object getByCode(int nFrdId) {
        if (requestManager == null) {
            return null;
        }

        return requestManager.sendDelFriend(nFrdId);
    }

    public Object sendHostRequest(String sInfo, int nID, int nGroupId,
                                  String szGroupName, String szWmGroup) {
        if (requestManager == null) {
            return null;
        }

        return requestManager.sendGroupText(sInfo, nID, nGroupId, szGroupName,
                szWmGroup);
    }

    public int sendBytes(int cmd, int sid, byte[] bytes) {
        if (requestManager == null) {
            // For the byte send, -10 plays the part of the null that the Object-returning wrappers
            // give when no manager exists.
            return -10;
        }
        return requestManager.sendImProto(cmd, sid, bytes);
    }

    @Override
    public void onConnect(int retCode) {
        TLLogger.debug(TAG, "onConnect code:" + retCode);
        // Any code other than the native TL_NET_OK value goes to onConnectFailed with the raw
        // code, and no room login is sent.
        if (TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE == retCode) {
            connected = true;
            onConnected();
            if (listener != null) {
                listener.onConnected();
            }
        } else {
            if (listener != null) {
                listener.onConnectFailed(retCode);
            }
        }
    }

    @Override
    public void onDisconnect(int retCode) {
        // Only logs: the listener is not told of the disconnect, and connected keeps its value.
        TLLogger.debug(TAG, " onDisconnect  ");
    }

    @Override
    public void onReceive(TLChatParams.CMD cmd, Object data) {
        // data.toString() runs before the switch, so data must be non-null for every command,
        // including ones the switch ignores.
        TLLogger.debug(TAG, "DATA,cmd:" + cmd + ";data" + data.toString());
        // Commands not listed fall to default and never reach the listener.
        switch (cmd) {
            case IM_CHAT_LOGON_ROOM:
                onLogin(data);
                break;
            case IM_CHAT_TEXT:
                onChatText(data);
                break;
            case IM_CHAT_SRV_USEGIFT:
                onUseGift(data);
                break;
            case IM_CHAT_KEEP_ALIVE:
                onKeepAlive(data);
                break;
            case IM_CHAT_SRV_NTY_MSG:
                onServerNotify(data);
                break;
            case IM_TEXT_SEND_TIMEOUT:
                onTextSendTimeout(data);
                break;
            case IM_CHAT_SRV_ROOM_WINDOW_BROADCAST:
                onRoomWindowBroadcast(data);
                break;
            case IM_CHAT_ADD_FRIEND:
                onAddFriend(data);
                break;
            case IM_CHAT_TEXT_CONFIRM:
                onTextConfirm(data);
                break;
            case IM_CHAT_SRV_MSGCALLBACK:
                onMsgCallback(data);
                break;
            case IM_CHAT_FRIENDS_CIRCLE:
                onFriendsCircle(data);
                break;
            case IM_CHAT_VIDEO_CHAT:
                onVideoChat(data);
                break;
            case IM_CHAT_VIDEO_RECORD:
                onVideoRecord(data);
                break;
            case IM_CHAT_DEL_FRIEND:
                onDelFriend(data);
                break;
            case IM_CHAT_GROUP_TEXT:
                onGroupText(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceiveProto(TLChatParams.ProtoBufType protoBufType, Object body) {
        // A null type is logged at level 6 and dropped before the listener is checked.
        if (protoBufType == null) {
            TLLogger.log(TAG,
                    "onReceiveProto: protoBufType must not null.", 6);
            return;
        }

        if (listener == null) {
            TLLogger.debug(TAG, "onReceiveProto: mListener is null.");
            return;
        }

        listener.onReceiveProto(protoBufType, body);
    }

    // ====================IM回调========================
    private void onLogin(Object data) {
        TLLogger.debug(TAG, "onLogin:" + data.toString());
        // The data must be a ChatLogin. Its retCode goes to the static finishLogonStat before the
        // listener check, so the stat is recorded even when no listener is set.
        int retCode = ((ChatLogin) data).retCode;
        TLIMRequestManager.finishLogonStat(TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE, retCode);
        if (listener != null) {
            listener.onLogin(data);
        }
    }

    private void onChatText(Object data) {
        if (listener != null) {
            listener.onChatText(data);
        }
    }

    private void onUseGift(Object data) {
        if (listener != null) {
            listener.onUseGift(data);
        }
    }

    private void onKeepAlive(Object data) {
        if (listener != null) {
            listener.onKeepAlive(data);
        }
    }

    private void onServerNotify(Object data) {
        if (listener != null) {
            listener.onServerNotify(data);
        }
    }

    private void onTextSendTimeout(Object data) {
        if (listener != null) {
            listener.onTextSendTimeout(data);
        }
    }

    private void onRoomWindowBroadcast(Object data) {
        if (listener != null) {
            listener.onRoomWindowBroadcast(data);
        }
    }

    private void onAddFriend(Object data) {
        if (listener != null) {
            listener.onAddFriend(data);
        }
    }

    private void onTextConfirm(Object data) {
        if (listener != null) {
            listener.onTextConfirm(data);
        }
    }

    private void onMsgCallback(Object data) {
        if (listener != null) {
            listener.onMsgCallback(data);
        }
    }

    private void onFriendsCircle(Object data) {
        if (listener != null) {
            listener.onFriendsCircle(data);
        }
    }

    private void onVideoChat(Object data) {
        if (listener != null) {
            listener.onVideoChat(data);
        }
    }

    private void onVideoRecord(Object data) {
        if (listener != null) {
            listener.onVideoRecord(data);
        }
    }

    private void onDelFriend(Object data) {
        if (listener != null) {
            listener.onDelFriend(data);
        }
    }

    private void onGroupText(Object data) {
        if (listener != null) {
            listener.onGroupText(data);
        }
    }

    /**
     * Resolves the host name off the main thread and dials in onPostExecute on the main thread. It
     * carries its own port, so the helper's ip and port change only when resolution yields a valid
     * pair.
     */
    private class IPTask extends AsyncTask<String, Object, String> {
        private int port = 0;

        public IPTask(int port) {
            this.port = port;
        }

        @Override
        protected String doInBackground(String... params) {
            return resolveHost(params);
        }

        @Override
        protected void onPostExecute(String s) {
            onHostResolved(s);
        }

        protected String resolveHost(String[] params) {
            // A missing or empty argument array passes null to getHostIp.
            String hostName = params != null && params.length > 0 ? params[0]
                    : null;
            return TLStringUtils.getHostIp(hostName);
        }

        protected void onHostResolved(String ip) {
            super.onPostExecute(ip);
            TLLogger.debugPlain(TAG,
                    "onPostExecute() called with: ip = [" + ip + "], port = [ " + port + " ]");
            // For example, a non-empty resolved ip with port 20000 caches both values and dials.
            // Port 0, or an empty ip, returns early and leaves ip and port as they were.
            if (isValidIp(ip) && isValidPort(port)) {
                TLIMHelper.this.ip = ip;
                TLIMHelper.this.port = port;
            } else {
                // No usable address from the configuration: stay unconnected (ip stays null, so
                // the next connectToServer2 resolves again) rather than dial a fixed server.
                TLLogger.debugPlain(TAG, "no IM address from the configuration; not connecting");
                return;
            }

            // requestManager is read on completion, so if a later connect has replaced it, the
            // newer manager is the one dialed.
            if (requestManager != null) {
                requestManager.connect(TLIMHelper.this.ip, TLIMHelper.this.port);
            }
        }

        private boolean isValidIp(String ip) {
            // Rejects null, empty and one fixed literal address.
            return !TLStringUtils.isNullOrEmpty(ip) && !"1.2.3.4".equals(ip);
        }

        private boolean isValidPort(int port) {
            return port > 0;
        }
    }
}

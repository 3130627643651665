/*
 * Manages one live-room session: a chat connection through TLChatRequestManager, a media (AV)
 * connection through the native TLChatServerBinder, and the routing of server events to a single
 * TLStreamServerResponseListener. A caller sets the live entity, role and listener, calls
 * startEventManager so TLChatEventManager delivers its callbacks here, then calls
 * connectToServer3. That call tears down any previous session, resolves the room host through
 * IPTask unless an address is cached, and connects. A successful onConnect sends the room logon,
 * and handleLogin sends the follow-up requests once the logon succeeds; other room commands from
 * onRoomProto are handed to listener methods. Outgoing actions go through the current
 * chatRequestManager, which exists only between a connect and the next disconnect, and role picks
 * between publisher and viewer behaviour.
 */
package weldabex.com.quokka.module.stream.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;

import java.util.ArrayList;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.job.TLJobManager;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.util.MobAgentTools;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.chat.TLChatEventManager;
import weldabex.com.quokka.common.util.network.chat.TLChatRequestManager;
import weldabex.com.quokka.common.util.user.TLUserManager;

/*
* 连接管理类
* */
public class TLStreamServerHelper implements
        TLChatEventManager.TLChatEventCallback {
    /**
     * Mic slot used by disconnectFromServer when it turns the mic off or leaves it; public and
     * mutable, so a change affects every instance.
     */
    public static int defaultMicIndex = 0;
    public static int defaultAvIndex = 1;
    private static final String TAG = "TLStreamServerHelper";
    /**
     * Taps closer together than this are batched by requestThrottled instead of being sent one by
     * one.
     */
    private static final long CLICK_INTERVAL_MS = 500;
    /**
     * Delay after the first batched tap before requestThrottled sends the accumulated count in a
     * single request.
     */
    private static final long DELAYED_RESET_MS = 2000;
    /**
     * Single receiver for all status, login and room events; each notify and handle method reads
     * it into a local first and skips the call when it is null, so events that arrive while no
     * listener is set are dropped.
     */
    private TLStreamServerResponseListener responseListener;
    /**
     * Created lazily by setResponseListener with this helper as its callback and then kept;
     * startEventManager and stopEventManager register and unregister it.
     */
    private TLChatEventManager chatEventManager;
    /**
     * Rebuilt by every connectToServer3 and set to null by disconnectFromServer; methods that
     * dereference it without a null check need a connect to have happened first.
     */
    private TLChatRequestManager chatRequestManager;
    /**
     * Keeps connectToMediaServer from starting a second media connection until closeAV clears it;
     * volatile, so a write on one thread is seen by reads on another.
     */
    private volatile boolean isMediaConnecting = false;

    /**
     * Resolved address of the room host, cached after the first IPTask lookup so later connects
     * skip the lookup; an empty string means the lookup failed, and the next connect retries it.
     */
    private String roomIp = null;
    /**
     * Set true on the first successful onConnect and not cleared in this class, so afterwards
     * onConnect no longer sends its failure event.
     */
    private boolean connected = false;
    /**
     * Handed to the listener's onLogin so it can tell a fresh join from a reconnect.
     */
    private boolean isReconnect = false;
    private boolean isStartShow = false;
    TLLiveEntity liveEntity;
    /**
     * Compared with 1 for publisher behaviour (publisher logon flag, leaving the mic on
     * disconnect, Live* analytics) and with 0 for viewer behaviour (no mic changes, visitor list
     * request, anchor entry).
     */
    int role;
    private int mediaStatus;
    /**
     * Wall-clock time of the previous requestThrottled call; 0 means no call yet, which lets the
     * first call through unbatched.
     */
    private long lastCallTime;
    /**
     * Number of taps gathered while a batch is pending; the delayed runnable sends it and resets
     * it to 0.
     */
    int callCount;

    /**
     * Codes given to the listener's onStatus; onDisconnect may pass its raw code instead of one of
     * these.
     */
    public static final int STATUS_CONNECT_FAILED = 0;
    public static final int STATUS_CONNECT_TIMEOUT = 1;
    public static final int STATUS_DISCONNECTED = 2;
    public static final int STATUS_LOGIN_FAILED = 3;
    public static final int STATUS_LIVE_ENDED = 4;
    public static final int STATUS_CONNECT_DONE = 5;
    public static final int STATUS_BLACKLISTED = 6;
    public static final int STATUS_FORBIDDEN_JOIN = 7;
    public static final int STATUS_VISITOR_FULL = 8;

    public static final int MODE_NONE = 0;
    public static final int MODE_PUBLISH = 1;
    public static final int MODE_WATCH = 2;
    public static final int MODE_PAUSED = 3;
    public static final int MODE_ENDED = 4;

    /**
     * Only touches the TLJobManager singleton; the context argument is not kept.
     */
    public TLStreamServerHelper(Context context) {
        TLJobManager.getInstance();
    }

    public void setLiveEntity(TLLiveEntity liveEntity) {
        this.liveEntity = liveEntity;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Call with a non-null listener before startEventManager, otherwise no event manager exists
     * and registration does nothing; setting another listener later keeps the existing event
     * manager.
     */
    public void setResponseListener(TLStreamServerResponseListener listener) {
        this.responseListener = listener;
        if(this.responseListener != null && this.chatEventManager == null) {
            this.chatEventManager = new TLChatEventManager(this);
        }
    }

    /**
     * The notify helpers copy the field into a local, so a listener cleared between the null check
     * and the call is not dereferenced.
     */
    private void notifyLogin(boolean isReconnect, int status,Object login) {
        TLStreamServerResponseListener responseListener = this.responseListener;
        if(responseListener != null) {
            responseListener.onLogin(isReconnect,status,login);
        }
    }

    private void notifyStatus(int status) {
        TLStreamServerResponseListener responseListener = this.responseListener;
        if(responseListener != null) {
            responseListener.onStatus(status);
        }
    }

    /**
     * tag tells the listener what data holds: 0 from handleVisitor, 1 from handleUserOnline, 2
     * from handleUserOffline, 3 from handleVidGiftOrder, 4 from handleMonthGiftOrder.
     */
    private void notifyData(Object data, int tag) {
        TLStreamServerResponseListener responseListener = this.responseListener;
        if(responseListener != null) {
            responseListener.onUserEvent(data,tag);
        }
    }

    /**
     * Does nothing unless setResponseListener has already created the event manager;
     * stopEventManager reverses it the same way.
     */
    public void startEventManager() {
        TLChatEventManager tlChatEventManager = this.chatEventManager;
        if(tlChatEventManager != null) {
            tlChatEventManager.register();
        }
    }

    public void stopEventManager() {
        TLChatEventManager tlChatEventManager = this.chatEventManager;
        if(tlChatEventManager != null) {
            tlChatEventManager.unregister();
        }
    }

    /**
     * Order matters: the old session is torn down first, then a fresh request manager is built so
     * that both the direct connect below and IPTask's later connect use it. With no cached roomIp
     * the connect happens asynchronously in IPTask.onPostExecute; otherwise it happens at once.
     * isConnAV also starts the media connection, but without setting isMediaConnecting.
     */
    public void connectToServer3(Activity context, boolean isReconnect,
                                 boolean isStartShow, String dcserver, long accountId,
                                 boolean isConnAV) {
        TLLogger.debug("MediaLog", "connectToServer() called with: activity = ["
                + context + "], bIsReconnect = [" + isReconnect
                + "], bIsStartShow = [" + isStartShow + "], dcserver = ["
                + dcserver + "]");
        this.isReconnect = isReconnect;
        this.isStartShow = isStartShow;
        // isExit is the inverse of isReconnect: isReconnect=false gives isExit=true, so the mic is
        // turned off and the room logged out before the new connection is made.
        disconnectFromServer(!isReconnect, accountId);
        this.chatRequestManager = new TLChatRequestManager(context);
        if (TLStringUtils.isNullOrEmpty(this.roomIp)) {
            new IPTask().execute();
        } else {
            // Connects at once on the address cached by an earlier lookup.
            this.chatRequestManager.connect(this.roomIp, liveEntity.liveRoomPort);
        }
        if (isConnAV) {
            connectAVServer2(null, dcserver, accountId);
        }
        TLLogger.debug("TLStreamActivity", "connectToServer done");
    }

    /**
     * Starts the media connection at most once until closeAV runs; a repeat call while the flag is
     * set returns without doing anything.
     */
    public void connectToMediaServer(String dcserver, long accountId) {
        if(this.isMediaConnecting)
            return;
        this.isMediaConnecting = true;
        connectAVServer2(null, dcserver, accountId);
        TLLogger.debug("TLStreamActivity", "connectToMediaServer done");
    }

    /**
     * Returns after resetting the saved title flag when no request manager exists. With isExit the
     * mic is turned off (skipped for role 0 inside setMicEnabled) and the room is logged out;
     * otherwise only a publisher (role 1) leaves the default mic slot. In both cases the request
     * manager is shut down and dropped and the AV session is closed for the live user.
     * isMediaConnecting is left unchanged.
     */
    public void disconnectFromServer(boolean isExit, long accountId) {
        TLLogger.debug("MediaLog", "disconnectToServer() called with: isTotalOut = ["
                + isExit + "]");
        TLCommonVariables.getInstance().putBoolean("key_last_live_title", false);
        if (this.chatRequestManager != null) {
            if (isExit) {
                setMicEnabled(false, defaultMicIndex);
                this.chatRequestManager.logoutRoom();
                TLLogger.debug(TAG, "Close switchAVChannelForAVIndex");
            } else if(this.role == 1){
                long uin = this.liveEntity.getLiveUser().numUin();
                // The (int) cast keeps only the low 32 bits of the uin for the second argument;
                // setMicEnabled and leaveMic do the same.
                TLChatServerBinder.leaveMic(uin, (int) uin, defaultMicIndex);
            }
            this.chatRequestManager.shutDown();
            this.chatRequestManager = null;
            TLChatServerBinder.AVCloseAsync(this.liveEntity.getLiveUser().numUin(), accountId);
            TLLogger.debug(TAG, "Close AV");
        }
    }

    /**
     * Closes the AV session only if connectToMediaServer opened it, then clears the flag so a
     * later connectToMediaServer can run again.
     */
    public void closeAV(long accountId, long localUin){
        if(!isMediaConnecting)
            return;
        isMediaConnecting = false;
        TLChatServerBinder.AVCloseAsync(localUin, accountId);
        TLLogger.debug(TAG, "Close AV");
    }

    /**
     * Needs a current request manager, which is dereferenced without a null check; the isReconnect
     * value set here is what handleLogin later passes to onLogin.
     */
    public void prepareReconnect(boolean isStartShow) {
        this.chatRequestManager.reconnect();
        this.isReconnect = true;
        this.isStartShow = isStartShow;
    }

    /**
     * Sends the room logon with the publisher flag true only for role 1; onConnect calls it with
     * the room id and live id once the chat link is up, and the reply arrives through handleLogin.
     */
    public Object sendQuery(long uin, String vid) {
        boolean isPublish = 1 == this.role;
        return this.chatRequestManager.logonRoom(uin, vid, isPublish);
    }

    /**
     * Each query method forwards to one request manager call and returns its result unchanged; all
     * of them need a current request manager.
     */
    public Object queryLiveStatus() {
        return this.chatRequestManager.getVisitor();
    }

    public Object queryWithText(int type, String key, String value) {
        return this.chatRequestManager.confirmMgrLimit(type, key, value);
    }

    public Object queryByKey(String key) {
        return this.chatRequestManager.anycastBlock(key);
    }

    /**
     * Passes 0 and 86400 (60 * 60 * 24) as the first and third arguments of kickOut.
     */
    public Object queryHistory(String key) {
        return this.chatRequestManager.kickOut(0, key, 60 * 60 * 24);
    }

    /**
     * Logs the room out, as disconnectFromServer does on exit, but keeps the request manager in
     * place.
     */
    public Object queryStatus() {
        return this.chatRequestManager.logoutRoom();
    }

    public Object queryUserInfo(String key) {
        return this.chatRequestManager.sendText(key);
    }

    public Object queryChannel(String key){
        return this.chatRequestManager.forbidChat(key);
    }

    public Object queryRoom(String key) {
        return this.chatRequestManager.allowChat(key);
    }

    public Object queryTarget(String key) {
        return this.chatRequestManager.reduceMoney(key);
    }

    public Object queryByIndex(int num) {
        return this.chatRequestManager.joinConf(num);
    }

    public Object queryGifts() {
        return this.chatRequestManager.applyConf();
    }

    public Object queryAnchor() {
        return this.chatRequestManager.requestMgrList();
    }

    /**
     * Batches rapid taps. A call is sent at once with count 1 unless it comes within
     * CLICK_INTERVAL_MS of the previous call or the pending batch already holds more than one tap.
     * Example: taps at 0, 200 and 300 ms send 1 at 0 ms; the 200 ms tap raises callCount to 1 and
     * schedules a send for 2200 ms; the 300 ms tap raises it to 2; at 2200 ms performRequest(2)
     * runs and callCount returns to 0. Batched calls return null.
     */
    public Object requestThrottled() {
        final long now = System.currentTimeMillis();
        if (0 != this.lastCallTime
                && (now - this.lastCallTime < CLICK_INTERVAL_MS
                || this.callCount > 1)) {
            ++this.callCount;
            if (this.callCount <= 1) {
                // Only the first tap of a batch schedules the runnable, so a batch produces one
                // delayed send. new Handler() binds to the calling thread's Looper, so this method
                // must run on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // callCount is read when the runnable runs, not when it is posted, so taps
                        // that arrive during the delay are included in the sent count.
                        performRequest(callCount);
                        callCount = 0;
                    }

                }, DELAYED_RESET_MS);
            }
            // The time is also updated on batched taps, so a steady stream of taps less than 500
            // ms apart keeps being batched.
            this.lastCallTime = now;
            return null;
        }
        this.lastCallTime = now;
        return this.performRequest(1);
    }

    /**
     * Returns null instead of sending when no request manager exists, for example after a
     * disconnect during the batching delay.
     */
    private Object performRequest(int count) {
        if (null != this.chatRequestManager) {
            return this.chatRequestManager.sendLaudCount(count);
        }
        return null;
    }

    /**
     * The replay methods drive history playback in the native binder; offset is passed through
     * unchanged and logged as the delay.
     */
    public void replayStart(String path,long offset) {
        TLLogger.debug(TAG, "WeldabexChatServiceLib  replayStart  delay:  "+offset);
        TLChatServerBinder.LoadHistory(path,offset);
    }

    public void replayPause() {
        TLLogger.debug(TAG, "WeldabexChatServiceLib  replayPause  ");
        TLChatServerBinder.SuspendHistory();
    }

    public void replayResume() {
        TLLogger.debug(TAG, "WeldabexChatServiceLib  replayResum  ");
        TLChatServerBinder.ResumeHistory();
    }

    /**
     * This setter and the ones after it do nothing when no request manager exists; enabled is
     * passed to pauseVideo unchanged.
     */
    public void setAudioEnabled(boolean enabled) {
        if(this.chatRequestManager != null) {
            this.chatRequestManager.pauseVideo(enabled);
        }
    }

    public void flushRequests() {
        if(this.chatRequestManager != null) {
            this.chatRequestManager.sendStar();
        }
    }

    public void setVideoQuality(int quality){
        if(this.chatRequestManager != null) {
            this.chatRequestManager.stopLookMp4(quality);
        }
    }

    public void setAudioQuality(int quality) {
        if(this.chatRequestManager != null) {
            this.chatRequestManager.sendFaceJudge2(quality);
        }
    }

    public void sendMessage(int type, String key,int value) {
        if(this.chatRequestManager != null) {
            this.chatRequestManager.sendGift(type, key,value);
        }
    }

    public void sendMessageWithText(int type, String key, String val) {
        if(this.chatRequestManager != null) {
            this.chatRequestManager.modifyManager(type, key, val);
        }
    }

    public void sendBytes(int type, byte[] data) {
        if(this.chatRequestManager != null) {
            this.chatRequestManager.sendProtoData(type, data);
        }
    }

    /**
     * Has no effect for role 0. Otherwise the view state for the current live id is updated first,
     * then the live user's uin joins or leaves the given mic slot. Requires a current request
     * manager and a live entity with a live user.
     */
    public void setMicEnabled(boolean enable, int avIndex) {
        if (this.role == 0)
            return;
        long uin = this.liveEntity.getLiveUser().numUin();
        this.chatRequestManager.setViewState(this.liveEntity.liveId,enable);
        if (enable) {
            TLChatServerBinder.joinMic(uin, avIndex);
        } else {
            TLChatServerBinder.leaveMic(uin, (int) uin, avIndex);
        }
    }

    /**
     * The native init runs on a new worker thread; runnable, when given, runs on that worker
     * thread right after the init, not on the caller's thread. Media address, port and key are
     * read from TLCommonVariables on each call.
     */
    public void connectAVServer2(final Runnable runnable, final String dcserver,final long accountId) {
        TLLogger.debug("MediaLog", "connectAVServer() called with: handler = ["
                + runnable + "], dcserver = [" + dcserver + "]");
        new Thread(new Runnable() {
            @Override
            public void run() {
                TLUserBase userBase = TLUserManager.getUserInfo();
                long channelId = userBase.numPid();
                long localUin = userBase.numUin();
                long peerUin = liveEntity.liveRoomId;
                // A missing port is read as 0, so the address string ends in ":0".
                String port = TLCommonVariables.getInstance().getInt("key_media__port",0)+"";
                String ip = TLCommonVariables.getInstance().getString("key_media_ip","");
                String secretKey = TLCommonVariables.getInstance().getString("key_media_key","");
                String ips = ip + ":" + port;
                TLLogger.debug(TAG, " ip + port:" + ips);
                // The app version name with ".201" appended is converted by ipToInt into the
                // numeric appId.
                String app = AppUtils.getVersionName2(QuokkaApp.initOnMainProcess()) + ".201";
                int appId = TLStringUtils.ipToInt(app);
                // Two anchor slots; only a viewer (role 0) puts the live user's uin in the first,
                // and every other slot stays 0.
                long[] anchors = new long[2];
                if (role == 0) {
                    anchors[0] = liveEntity.getLiveUser().numUin();
                }
                TLLogger.debug("MediaLog", "initStreamConnection(). connectAVServer");
                // peerUin (the live room id) is narrowed to int here, keeping its low 32 bits.
                TLChatServerBinder.initStreamConnection(channelId, (int) peerUin,localUin, ips, secretKey, appId, anchors, userBase.toDisplayName(), true, "YOUR_SDK_QID", "", dcserver,accountId);
                Runnable runnable2 = runnable;
                if (runnable2 != null) {
                    runnable2.run();
                }
            }
        }).start();
    }

    /**
     * Unlike setMicEnabled, these wrappers skip the role check and the view-state update, and act
     * on the uin given.
     */
    public void joinMic(final long uin,final int avIndex) {
        TLChatServerBinder.joinMic(uin, avIndex);
    }

    public void leaveMic(final long uitl, final int avIndex) {
        TLChatServerBinder.leaveMic(uitl, (int) uitl, avIndex);
    }


    /**
     * Every result is first passed raw to onConnectResult. Success marks the helper connected,
     * sends the logon and calls onConnected. Any failure is reported as a specific status followed
     * by STATUS_CONNECT_DONE; for example, a timeout code gives onStatus(1) and then onStatus(5).
     */
    @Override
    public void onConnect(int code) {
        TLLogger.debug(TAG, "onConnect code:" + code);

        if(responseListener != null) {
            responseListener.onConnectResult(code);
        }

        if (TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE == code) {
            this.connected = true;

            sendQuery(this.liveEntity.liveRoomId, this.liveEntity.liveId);
            if(responseListener != null) {
                responseListener.onConnected();
            }
        } else if(-1118 == code || -1119 == code){
            this.notifyStatus(STATUS_CONNECT_FAILED);
        } else if(TLChatParams.CONNECTION_CODE.TL_NET_TIMEOUT.VALUE == code
                || TLChatParams.CONNECTION_CODE.TL_NET_REMOTE_CLOSE.VALUE == code
                || TLChatParams.CONNECTION_CODE.TL_NET_LOCAL_CLOSE.VALUE == code){
            this.notifyStatus(STATUS_CONNECT_TIMEOUT);
        } else {
            this.notifyStatus(STATUS_CONNECT_FAILED);
        }
        if (TLChatParams.CONNECTION_CODE.TL_NET_OK.VALUE != code) {
            this.notifyStatus(STATUS_CONNECT_DONE);
        }
        // Because connected stays true after the first success, the failure event is sent only for
        // failures that happen before any connect has succeeded.
        if(!connected){
            if (role == 1) {
                MobAgentTools.getInstance().sendEventWithParam(QuokkaApp.initOnMainProcess().getApplicationContext(), "LiveFailEvent", "LiveFailType", "连接服务失败");
            } else {
                MobAgentTools.getInstance().sendEventWithParam(QuokkaApp.initOnMainProcess().getApplicationContext(), "WatchLiveFailEvent", "WatchLiveFailType", "连接服务失败");
            }
        }
    }

    /**
     * Code -888 is passed to onStatus unchanged and any other code becomes STATUS_DISCONNECTED;
     * both cases end with STATUS_CONNECT_DONE.
     */
    @Override
    public void onDisconnect(int code) {
        TLLogger.debug(TAG, " onDisconnect  ");
        if(code == -888){
            this.notifyStatus(code);
        } else {
            this.notifyStatus(STATUS_DISCONNECTED);
        }
        this.notifyStatus(STATUS_CONNECT_DONE);
    }

    /**
     * Dispatches each room command to its handler; commands without a case are ignored. data must
     * be non-null, because it is logged with toString before the switch.
     */
    @Override
    public void onRoomProto(TLChatParams.CMD cmd, Object data) {
        TLLogger.debug(TAG, "DATA,cmd:" + cmd + ";data" + data.toString());
        switch (cmd) {
            case IM_CHAT_LOGON_ROOM:
                this.handleLogin(data);
                break;
            case IM_CHAT_SRV_USER_ONLINE:
                this.handleUserOnline(data);
                break;
            case IM_CHAT_VISITOR:
                this.handleVisitor(data);
                break;
            case IM_CHAT_SRV_USER_OFFLINE:
                this.handleUserOffline(data);
                break;
            case IM_CHAT_TEXT:
                this.handleText(data);
                break;
            case IM_CHAT_SRV_FORCE_OFFLINE:
                this.handleForceOffline(data);
                break;
            case IM_CHAT_SRV_KICKOUT:
                this.handleKickOut(data);
                break;
            case IM_CHAT_SRV_LAUDCOUNT:
                this.handleLaudCount(data);
                break;
            case IM_CHAT_SUIBO_PAUSE:
                this.handleSuiboPause(data);
                break;
            case IM_CHAT_GET_VID:
                this.handleRoomId(data);
                break;
            case IM_CHAT_KEEP_ALIVE:
                this.handleKeepAlive(data);
                break;
            case IM_CHAT_SRV_NTY_MSG:          //  公告信息
                this.handleNtyMsg(data);
                break;
            case IM_CHAT_SRV_USEGIFT:
                this.handleUseGift(data);
                break;
            case IM_CHAT_VID_GIFTORDER:
                this.handleVidGiftOrder(data);
                break;
            case IM_CHAT_MONTH_GIFTORDER:
                this.handleMonthGiftOrder(data);
                break;
            case IM_CHAT_CMD_SENDTIMEOUT:         //  send timeout
                this.handleSendTimeout(data);
                break;
            case IM_CHAT_SRV_FORBIDCHAT_NTY:
                this.handleForbidChat(data);
                break;
            case IM_CHAT_SRV_SHARE:
                this.handleShare(data);
                break;
            case IM_CHAT_SRV_ROOM_BROADCAST:
                this.handleRoomBroadcast(data);
                break;
            case IM_CHAT_SRV_SEND_REDPAPER:
                this.handleSendRedPaper(data);
                break;

            case IM_CHAT_SRV_GET_REDPAPER:
                this.handleGetRedPaper(data);
                break;
            case IM_CHAT_SRV_ROOMINFO: // 房间信息
                this.handleRoomInfo(data);
                break;
            case IM_CHAT_SVR_TOTALRECV:
                this.handleTotalRecv(data);
                break;
            case IM_CHAT_ANYCAST_INFO:
                this.handleAnycastInfo(data);
                break;
            case IM_CHAT_SUIBO_REDUCEMONEY:
                this.handleReduceMoney(data);
                break;
            case IM_CHAT_MODIFY_MANGER:
                this.handleModifyManager(data);
                break;
            case IM_CHAT_SRV_MODIFY_MANGER:
                this.handleServerModifyManager(data);
                break;
            case IM_CHAT_REQ_MGRLIST:
                this.handleMgrList(data);
                break;
            case IM_CHAT_FORBID_CHAT:
                this.handleForbidChatSetting(data);
                break;
            case IM_CHAT_MGRLIMIT_CONFIRM:
                this.handleMgrLimitConfirm(data);
                break;
            case IM_CHAT_ANYCAST_BLOCK:
                this.handleAnycastBlock(data);
                break;
            case IM_CHAT_SVR_ROOM_CLOATING_SCREEN:
                this.handleCloatingScreen(data);
                break;
            case IM_CHAT_SRV_ROOM_WINDOW_BROADCAST:
                this.handleWindowBroadcast(data);
                break;
            case IM_CHAT_SVR_ROOM_TASK_GIFT:
                this.handleTaskGift(data);
                break;
            case IM_CHAT_SVR_ROOM_TASK_GIFT_UPDATE:
                this.handleTaskGiftUpdate(data);
                break;
            case IM_CHAT_SVR_ROOM_TASK_SCORE:
                this.handleTaskScore(data);
                break;
            case IM_CHAT_SVR_ROOM_STAR_NOTIFY:      // 送星星通知
                this.handleStarNotify(data);
                break;
            case IM_CHAT_SEND_STAR_NOTIFY_MSG:
                this.handleSendStarNotifyMsg(data);
                break;
            case IM_CHAT_SVR_OWNER_TASK_NUM:
                this.handleOwnerTaskNum(data);
                break;
            case IM_CHAT_SVR_OWNER_STOP_LOOK_MP4:
                this.handleOwnerStopLookMp4(data);
                break;
            case IM_CHAT_SVR_REDPAPER_OVER:
                this.handleRedPaperOver(data);
                break;
            case IM_CHAT_GET_MIC_LIST:
                this.handleGetMicList(data);
                break;
            case IM_CHAT_CONF_JOIN:
                this.handleConfJoin(data);
                break;
            case IM_CHAT_SRV_UPDATE_FINALUSERSTATUS:
                this.handleUpdateFinalUserStatus(data);
                break;
            case IM_CHAT_SRV_FINAL_COMPERE:
                this.handleFinalCompere(data);
                break;
            case IM_CHAT_SRV_FINALUSERLIST:
                this.handleFinalUserList(data);
                break;
            case IM_CAHT_SVR_TICKETUSERLIST:
                this.handleTicketUserList(data);
                break;
            case IM_CHAT_SVR_USERTICKETNUM:
                this.handleUserTicketNum(data);
                break;
        }
    }

    /**
     * Forwards raw protocol frames by action code; they are dropped when no listener is set.
     */
    @Override
    public void onReceive(int action, @NonNull Object data){
        Log.d(TAG, "onReceiveProto() called with: cmd = [" + action + "], data = [" + data + "]");
        final TLStreamServerResponseListener responseListener = this.responseListener;
        if (responseListener == null) {
            return;
        }
        responseListener.onReceiveProto2(action,data);
    }

    /**
     * The logon reply is a ChatLogin whose retCode goes to endLogonStat before any branching. A
     * failure code maps to one status (a blacklisted user gets STATUS_BLACKLISTED and then
     * STATUS_FORBIDDEN_JOIN), sends a failure event and stops. On success the listener gets
     * onLogin with the saved isReconnect flag, and the follow-up requests below go out on the
     * current request manager.
     */
    private void handleLogin(Object data) {
        TLLogger.debug(TAG, "onLogin:" + data.toString());
        ChatLogin login = (ChatLogin) data;
        int code = login.retCode;
        TLChatRequestManager.endLogonStat(TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE,code);
        if(TLChatParams.STATE.LOGON_SUCCESS.VALUE != code) {
            if(code == TLChatParams.STATE.LOGON_SUIBO_END.VALUE
                    || code == TLChatParams.STATE.LOGIN_SUIBO_VIDERROR.VALUE) {
                this.notifyStatus(STATUS_LIVE_ENDED);
            } else if(code == TLChatParams.STATE.LOGON_BLACKLIST_UIN.VALUE) {
                this.notifyStatus(STATUS_BLACKLISTED);
                this.notifyStatus(STATUS_FORBIDDEN_JOIN);
            } else if(code == TLChatParams.STATE.LOGON_FORBID_JOIN.VALUE){
                this.notifyStatus(STATUS_FORBIDDEN_JOIN);
            } else if(code == TLChatParams.STATE.LOGON_VISITOR_ISFULL.VALUE){
                this.notifyStatus(STATUS_VISITOR_FULL);
            } else {
                this.notifyStatus(STATUS_LOGIN_FAILED);
            }
            if (role == 1) {
                MobAgentTools.getInstance().sendEventWithParam(QuokkaApp.initOnMainProcess(), "LiveFailEvent", "LiveFailType", "登录房间失败");
            } else {
                MobAgentTools.getInstance().sendEventWithParam(QuokkaApp.initOnMainProcess(), "WatchLiveFailEvent", "WatchLiveFailType", "登录房间失败");
            }
            return;
        }
        this.notifyLogin(this.isReconnect,code,data);
        this.chatRequestManager.requestMgrList();
        // Viewers (role 0) ask for the visitor list; other roles ask for the video id only while
        // the live entity has none, and the reply comes back through handleRoomId.
        if(role == 0) {
            this.chatRequestManager.getVisitor();
        } else if(TextUtils.isEmpty(this.liveEntity.liveId)) {
            this.chatRequestManager.getVid();
        }
        this.chatRequestManager.getAnycastInfo();
        this.chatRequestManager.getRedList();
    }

    /**
     * The listener always receives the vid, even when it is empty, but only a non-empty vid
     * replaces liveEntity.liveId, so an empty reply keeps the old id.
     */
    private void handleRoomId(Object data) {
        String vid = (String) data;
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onVidReceived((String) data);
        }
        if(TextUtils.isEmpty(vid)) {
            return;
        }
        this.liveEntity.liveId = vid;
    }

    private void handleKeepAlive(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onKeepAlive(data);
        }
    }

    private void handleNtyMsg(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onNtyMsg(data);
        }
    }

    private void handleShare(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onShare(data);
        }
    }

    private void handleRoomBroadcast(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onRoomBroadcast(data);
        }
    }

    private void handleSendRedPaper(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onSendRedPaper(data);
        }
    }

    private void handleGetRedPaper(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onGetRedPaper(data);
        }
    }

    private void handleUseGift(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onUseGift(data);
        }
    }

    private void handleText(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onText(data);
        }
    }

    /**
     * Visitor, online, offline and gift-order events all reach the listener through onUserEvent
     * with a tag; see notifyData.
     */
    private void handleVisitor(Object data) {
        this.notifyData(data,0);
    }

    private void handleUserOnline(Object data) {
        this.notifyData(data,1);
    }

    private void handleUserOffline(Object data) {
        this.notifyData(data,2);
    }

    private void handleVidGiftOrder(Object data) {
        this.notifyData(data,3);
    }

    private void handleSendTimeout(Object data) {
        TLStreamServerResponseListener responseListener = this.responseListener;
        if(responseListener != null) {
            responseListener.onSendTimeout(data);
        }
    }

    private void handleForbidChat(Object data) {
        TLStreamServerResponseListener responseListener = this.responseListener;
        if(responseListener != null) {
            responseListener.onForbidChat(data);
        }
    }

    private void handleMonthGiftOrder(Object data) {
        this.notifyData(data,4);
    }

    /**
     * Force-offline and kick-out payloads are logged with toString before forwarding, so they must
     * be non-null.
     */
    private void handleForceOffline(Object data) {
        TLLogger.debug(TAG, "onForceOffLine:" + data.toString());
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onForceOffline(data);
        }
    }

    private void handleKickOut(Object data) {
        TLLogger.debug(TAG, "onKickOut:" + data.toString());

        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onKickOut(data);
        }
    }

    private void handleRoomInfo(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onRoomInfo(data);
        }
    }

    private void handleTotalRecv(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onTotalRecv(data);
        }
    }

    private void handleReduceMoney(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onReduceMoney(data);
        }
    }

    private void handleModifyManager(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onModifyManager(data);
        }
    }

    private void handleServerModifyManager(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onServerModifyManager(data);
        }
    }

    private void handleMgrList(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onMgrList(data);
        }
    }

    private void handleForbidChatSetting(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onForbidChatSetting(data);
        }
    }

    private void handleMgrLimitConfirm(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onMgrLimitConfirm(data);
        }
    }

    private void handleAnycastBlock(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onAnycastBlock(data);
        }
    }

    private void handleAnycastInfo(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onAnycastInfo(data);
        }
    }

    private void handleCloatingScreen(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onCloatingScreen(data);
        }
    }

    private void handleWindowBroadcast(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onWindowBroadcast(data);
        }
    }

    private void handleTaskGift(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onTaskGift2(data);
        }
    }

    private void handleTaskGiftUpdate(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onTaskGiftUpdate(data);
        }
    }

    private void handleTaskScore(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onTaskScore(data);
        }
    }

    private void handleStarNotify(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onStarNotify(data);
        }
    }

    private void handleSendStarNotifyMsg(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onSendStarNotifyMsg(data);
        }
    }

    private void handleOwnerTaskNum(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onOwnerTaskNum(data);
        }
    }

    private void handleOwnerStopLookMp4(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onOwnerStopLookMp4(data);
        }
    }

    private void handleRedPaperOver(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onRedPaperOver(data);
        }
    }

    private void handleGetMicList(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onGetMicList(data);
        }
    }

    private void handleConfJoin(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onConfJoin(data);
        }
    }

    /**
     * Expects a list with a String at index 0 and an Integer at index 1; any other shape throws
     * ClassCastException, and a null count throws when it is unboxed.
     */
    private void handleLaudCount(Object data) {
        ArrayList list = (ArrayList) data;
        String avAction = (String) list.get(0);
        int laudCount = (int) list.get(1);

        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onLaud(avAction,laudCount);
        }
    }

    /**
     * data is unboxed to int for the listener, so a null payload throws whenever a listener is
     * set.
     */
    private void handleSuiboPause(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onSuiboPause((int) data);
        }

        if (null != data) {
            int action = TLChatParams.ViewRunAction.RUN_FRONT.VALUE;
            if (action != (int) data) {
                return;
            }
        }
    }

    private void handleFinalUserList(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onFinalUserList(data);
        }
    }

    private void handleFinalCompere(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onFinalCompere(data);
        }
    }

    private void handleUpdateFinalUserStatus(Object data) {
        TLStreamServerResponseListener l = this.responseListener;
        if(l != null) {
            l.onUpdateFinalUserStatus(data);
        }
    }

    private void handleTicketUserList(Object data) {
        final TLStreamServerResponseListener responseListener = this.responseListener;
        if (responseListener == null) {
            return;
        }
        responseListener.onTicketUserList(data);
    }

    private void handleUserTicketNum(Object data) {
        final TLStreamServerResponseListener responseListener = this.responseListener;
        if (responseListener == null) {
            return;
        }
        responseListener.onUserTicketNum(data);
    }

    public void onStreamStart(String stream) {

    }

    public void onStreamStop(String stream) {

    }

    /**
     * Resolves liveEntity.liveRoomIp to an address on a background thread, then stores it and
     * connects on the main thread. A failed lookup stores an empty roomIp, so the next
     * connectToServer3 tries again, and it sends a failure event chosen by role.
     */
    private class IPTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... parmas) {
            return TLStringUtils.getHostIp(liveEntity.liveRoomIp);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            roomIp = result;
            TLLogger.debug(TAG, "roomIP   " + roomIp);
            if (null == roomIp || roomIp.equals("")) {
                roomIp = "";
                if (role == 1) {
                    MobAgentTools.getInstance().sendEventWithParam(QuokkaApp.initOnMainProcess(), "LiveFailEvent", "LiveFailType", "解析域名失败");
                }else{
                    MobAgentTools.getInstance().sendEventWithParam(QuokkaApp.initOnMainProcess(), "WatchLiveFailEvent", "WatchLiveFailType", "解析域名失败");
                }
            }
            // The request manager may have been dropped by disconnectFromServer while the lookup
            // ran; in that case no connect is made.
            if (null != liveEntity && null != chatRequestManager) {
                chatRequestManager.connect(roomIp, liveEntity.liveRoomPort);
            }
        }
    }

    /**
     * Receives everything this helper reports: onStatus gets the STATUS codes or a raw disconnect
     * code, onUserEvent gets tagged user events, and most of the other methods each receive the
     * payload of one room command passed on by onRoomProto.
     */
    public interface TLStreamServerResponseListener {
        void onReceiveProto2(int key, @NonNull Object data);

        void onError(Exception e);

        void onStatus(int tag);

        void onUserEvent(Object data,int key);

        void onTicketUserList(Object data);

        void onUserTicketNum(Object data);

        void onFinalUserList(Object data);

        void onFinalCompere(Object in);


        /**
         * code is the logon retCode; this helper calls onLogin only after a successful logon.
         */
        void onLogin(boolean isReconnect, int code, Object in);
        void onVidReceived(String vid);
        void onConnectResult(int result);
        void onConnected();
        void onLaud(String avAction,int laudCount);
        void onText(Object entity);

        void onForceOffline(Object information);
        /**
         * action is the pause command's payload, unboxed to int by handleSuiboPause.
         */
        void onSuiboPause(int action);
        void onKickOut(Object in);

        void onKeepAlive(Object alive);
        void onNtyMsg(Object data);
        void onShare(Object entry);
        void onRoomBroadcast(Object in);
        void onUseGift(Object in);
        void onSendTimeout(Object time);
        void onForbidChat(Object in);
        void onSendRedPaper(Object packet);
        void onGetRedPaper(Object packet);
        void onRoomInfo(Object in);            // 房间信息
        void onTotalRecv(Object gift);
        void onAnycastInfo(Object data);
        void onReduceMoney(Object in);
        void onModifyManager(Object in);
        void onServerModifyManager(Object in);
        void onMgrList(Object in);
        void onForbidChatSetting(Object mode);
        void onMgrLimitConfirm(Object confirm);
        void onAnycastBlock(Object in);
        void onCloatingScreen(Object in);
        void onWindowBroadcast(Object in);
        void onTaskGift2(Object in);
        void onTaskGiftUpdate(Object in);
        void onTaskScore(Object in);


        void onStarNotify(Object in);
        void onSendStarNotifyMsg(Object in);
        void onOwnerTaskNum(Object in);
        void onOwnerStopLookMp4(Object in);
        void onRedPaperOver(Object in);
        void onGetMicList(Object in);
        void onConfJoin(Object in);

        void onUpdateFinalUserStatus(Object in);
    }
}

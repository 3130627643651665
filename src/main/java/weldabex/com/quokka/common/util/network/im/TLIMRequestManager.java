/*
 * Builds instant-messaging requests as key/value maps, stamps each one with a millisecond packet
 * id, and hands them to the native chat binder as JSON text; protobuf messages go to the same
 * binder as raw bytes. Connect, shutdown and reconnect calls are passed straight to the binder.
 * Static fields hold the last server address and at most one pending connect timing record and one
 * pending logon timing record. connect and loginIM2 open these records. The static finish methods,
 * called later with the outcome, fill in times and codes, report the record and clear it. If a
 * finish method runs before its start, it does nothing.
 */
package weldabex.com.quokka.common.util.network.im;

import android.support.annotation.NonNull;

import com.google.protobuf.Message;
import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.Preconditions;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;

import java.util.HashMap;

import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.chat.DeviceKeyUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLChatEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

public class TLIMRequestManager {
    private final String tag = "TLIMRequestManager";
    public static final int SECONDS_PER_DAY = 86400;
    /**
     * Pending connect timing record, created in connect and cleared by finishConnectStat after
     * reporting; volatile so a write made on one thread is seen by the others.
     */
    private static volatile TLChatEntity connectStatEntity;
    private static volatile TLChatEntity logonStatEntity;
    /**
     * Address from the last connect call, kept static so the static startLogonStat and getServerIp
     * can read it without an instance.
     */
    private static int serverPort;
    private static String serverIp;

    /**
     * Stores the address first so a logon record created later can copy it, then opens the connect
     * record, then asks the binder to start up.
     */
    public void connect(String ip, int port) {
        TLLogger.debug(tag, "connect to ip : " + ip + " , port :" + port);
        serverIp = ip;
        serverPort = port;
        startConnectStat(serverIp, serverPort);
        TLChatServerBinder.imStartUp(ip, port);
    }

    public void shutDown() {
        TLChatServerBinder.imShutDown();
    }

    public void reconnect() {
        TLChatServerBinder.ReConnect();
    }

    /**
     * Builds the logon-room request for room 1000. It carries the user's numeric uin, the saved
     * openid as password with PASSTYPE 2, the client version and channel, a language code and a
     * device key. It opens the logon timing record, sends the request and returns the packet id.
     */
    public Object loginIM2() {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE);
        sendMap.put(TLChatParams.JSKEY.UIN, TLUserManager.getUserInfo().numUin());
        sendMap.put(TLChatParams.JSKEY.ROOMID, 1000);

        // When no openid is stored, an empty password is sent.
        String openId = TLCommonVariables.getInstance().getString("key_openid", "");
        sendMap.put(TLChatParams.JSKEY.PASS, openId);
        sendMap.put(TLChatParams.JSKEY.ROOMPASS, "");
        sendMap.put(TLChatParams.JSKEY.PASSTYPE, 2);
        sendMap.put(TLChatParams.JSKEY.BINDLOGIN, false);
        sendMap.put(TLChatParams.JSKEY.CLIENT_VER, AppUtils.getVersionName2(QuokkaApp.initOnMainProcess()));
        sendMap.put(TLChatParams.JSKEY.CLIENT_CHANNEL, AppUtils.getChannel(QuokkaApp.initOnMainProcess()));
        // Language mapping: "en" gives EN. "zh" with region TW, HK or CN gives the matching value.
        // "zh" with any other region adds no LANGUAGE key at all, so zh/SG sends no language.
        // Every other language gives LANGUAGE_LIMIT.
        String[] language = AppUtils.getLocaleParts(QuokkaApp.initOnMainProcess());
        if(language[0].equals("en")) {
            sendMap.put(TLChatParams.JSKEY.LANGUAGE, TLChatParams.ChatLanguage.EN.VALUE);
        }
        else if(language[0].equals("zh")) {
            if(language[1].equals("TW")) {
                sendMap.put(TLChatParams.JSKEY.LANGUAGE, TLChatParams.ChatLanguage.ZH_TW.VALUE);
            }
            else if(language[1].equals("HK")) {
                sendMap.put(TLChatParams.JSKEY.LANGUAGE, TLChatParams.ChatLanguage.ZH_HK.VALUE);
            }
            else if(language[1].equals("CN")) {
                sendMap.put(TLChatParams.JSKEY.LANGUAGE, TLChatParams.ChatLanguage.ZH_CN.VALUE);
            }
        }
        else {
            sendMap.put(TLChatParams.JSKEY.LANGUAGE, TLChatParams.ChatLanguage.LANGUAGE_LIMIT.VALUE);
        }

        String imei = DeviceKeyUtil.getDeviceKey();

        // A missing or empty stored key is replaced by one the binder generates from the current
        // time, and that same timestamp is saved with it.
        if (imei == null || imei.equals("")) {
            long currTime = System.currentTimeMillis();
            imei = TLChatServerBinder.UniqueIdentifierNumeric(currTime);
            DeviceKeyUtil.saveDeviceKey(imei, currTime);
        }
        sendMap.put(TLChatParams.JSKEY.MACADDR, imei);
        sendMap.put(TLChatParams.JSKEY.DEVTYPE, TLChatParams.ChatUserType.CHAT_USER_ANDROID.VALUE);

        // 日志中不输出登录凭据
        HashMap<String, Object> logMap = new HashMap<>(sendMap);
        // Removing PASS from the copy keeps it in sendMap, which is the map that goes to the
        // server.
        logMap.remove(TLChatParams.JSKEY.PASS);
        TLLogger.debug(tag, "loginIM() called. sendMap:" + logMap);

        // Runs before sendRequest, so the record is created while sendMap has no PACKETID yet; the
        // real id is copied in just below.
        startLogonStat(sendMap);

        Object packetId = sendRequest(sendMap);
        // The volatile field is read once, so the null check and the write act on the same object
        // even if finishLogonStat clears the field in between.
        TLChatEntity entity = logonStatEntity;
        if (entity != null) entity.packetId = String.valueOf(packetId);
        return packetId;
    }

    public Object getAnycastInfo() {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_ANYCAST_INFO.VALUE);
        return sendRequest(sendMap);
    }

    /**
     * The uin text is parsed with Long.valueOf, which throws NumberFormatException on non-numeric
     * input.
     */
    public Object sendAnycastBlock(String anycastUin) {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_ANYCAST_BLOCK.VALUE);
        sendMap.put(TLChatParams.JSKEY.DSTUIN, Long.valueOf(anycastUin));
        return sendRequest(sendMap);
    }

    public Object logoutRoom() {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_LOGOUT_ROOM.VALUE);
        return sendRequest(sendMap);
    }

    /**
     * Returns null without sending when the text is null or empty. isPrivate is sent as
     * USER_ONROOM 1, otherwise 0.
     */
    public Object sendTextMessage(int chatAction, String chatText, int toUin, String packetKey, boolean isPrivate, String msgInfo) {
        if (TLStringUtils.isNullOrEmpty(chatText)) return null;
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_TEXT.VALUE);
        sendMap.put(TLChatParams.JSKEY.MSG, new String(chatText + ""));
        sendMap.put(TLChatParams.JSKEY.DSTUIN, toUin);
        sendMap.put(TLChatParams.JSKEY.CHATPUBLIC, false);
        sendMap.put(TLChatParams.JSKEY.CHATTYPE, chatAction);
        sendMap.put(TLChatParams.JSKEY.PACKETKEY, packetKey);
        sendMap.put(TLChatParams.JSKEY.USER_ONROOM, (isPrivate ? 1 : 0));
        sendMap.put(TLChatParams.JSKEY.ATTACH_INFO, msgInfo);

        return sendRequest(sendMap);
    }

    /**
     * The uin text is parsed with Long.valueOf, as in sendAnycastBlock. msgId is sent as
     * PACKETKEY, and the packet id is still assigned by sendRequest.
     */
    public Object sendUseGift(int giftNum, String toNumUin, int giftId, String msgId, long giftExpTime, int onRoom) {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.AMOUNT, giftNum);
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_USEGIFT.VALUE);
        sendMap.put(TLChatParams.JSKEY.DSTUIN, Long.valueOf(toNumUin));
        sendMap.put(TLChatParams.JSKEY.GIFTID, giftId);
        sendMap.put(TLChatParams.JSKEY.PACKETKEY, msgId);
        sendMap.put(TLChatParams.JSKEY.GIFEXPERIENCE, giftExpTime);
        sendMap.put(TLChatParams.JSKEY.USER_ONROOM, onRoom);
        return sendRequest(sendMap);
    }

    public Object getOfflineMessages(String n) {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_GET_OFFLINE_MSG.VALUE);
        return sendRequest(sendMap);
    }

    /**
     * Acknowledges a received text by sending the sender's uin back together with that message's
     * packet key.
     */
    public Object sendTextConfirm(int fromUin, String packetKey) {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_TEXT_CONFIRM.VALUE);
        sendMap.put(TLChatParams.JSKEY.DSTUIN, fromUin);
        sendMap.put(TLChatParams.JSKEY.PACKETKEY, packetKey);
        return sendRequest(sendMap);
    }

    /**
     * Common send path for every map-based request. It writes the current millisecond time into
     * the caller's map as PACKETID, turns the map into a JSON object, passes its text to the
     * binder and returns the id as a boxed Long.
     */
    public Object sendRequest(HashMap<String, Object> sendMap) {
        long packetId = DateUtils.getCurrentMillis(true);
        sendMap.put(TLChatParams.JSKEY.PACKETID, packetId);
        JSONObject jsonObj = new JSONObject(sendMap);
        sendJson(jsonObj.toString());
        TLLogger.debug("TLQuokkaChatServerBinder", packetId + "");
        return packetId;
    }

    /**
     * Throws on a null type before serializing. The type's value becomes the first command
     * argument, and the binder's int result is returned unchanged.
     */
    public int sendProto(@NonNull TLChatParams.ProtoBufType type, int cmd, @NonNull Message msg) {
        Preconditions.checkNotNull(type);
        return sendImProto(type.VALUE, cmd, msg.toByteArray());
    }

    public int sendImProto(int ubCmd, int usCmd, byte[] packData) {
        return TLChatServerBinder.sendImProto(ubCmd, usCmd, packData);
    }

    public void sendJson(String data) {
        TLChatServerBinder.ImSendJsonData(data);
    }

    /**
     * The packetId argument is sent as PACKETKEY; the PACKETID field is still filled in by
     * sendRequest.
     */
    public Object sendAddFriend(int toUin,int flag,String remark,String packetId)
    {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_ADD_FRIEND.VALUE);
        sendMap.put(TLChatParams.JSKEY.DSTUIN, toUin);
        sendMap.put(TLChatParams.JSKEY.ADDFRIEND_FLAG,flag);
        sendMap.put(TLChatParams.JSKEY.ADDFRIEND_REMARK,remark);
        sendMap.put(TLChatParams.JSKEY.PACKETKEY, packetId);
        return sendRequest(sendMap);
    }

    /**
     * inBackground true sends RUN_BACK, and false sends RUN_FRONT.
     */
    public Object sendSuiboPause(boolean inBackground) {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_SUIBO_PAUSE.VALUE);
        TLChatParams.ViewRunAction action = inBackground ? TLChatParams.ViewRunAction.RUN_BACK : TLChatParams.ViewRunAction.RUN_FRONT;
        sendMap.put(TLChatParams.JSKEY.ACTIONTYPE, action.VALUE);
        return sendRequest(sendMap);
    }

    public Object sendRedDot(int unreadCount) {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_REDDOT.VALUE);
        sendMap.put(TLChatParams.JSKEY.COUNT, unreadCount);
        return sendRequest(sendMap);
    }

    /**
     * A negative momentId returns null and nothing is sent, as the comment below states. Otherwise
     * the message is sent with the action, target uin, text id and uin list.
     */
    public Object sendDynamicMsg(int action, int dstUin, long momentId, String textId, String msg, String sendUinList) {
        //负数 id 表示仅存在于本地的动态，不发送
        if(momentId < 0) {
            TLLogger.debug(tag, "sendDynamicMsg:" + momentId + ". is local.");
            return null;
        }

        //如果消息长度超过上限长度，进行截取处理
        if(msg != null && msg.length() > 999) {
            msg = msg.substring(0, 999);
        }

        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_FRIENDS_CIRCLE.VALUE);
        sendMap.put(TLChatParams.JSKEY.DSTUIN, dstUin);
        sendMap.put(TLChatParams.JSKEY.FRIENDCIR_ACTION, action);
        sendMap.put(TLChatParams.JSKEY.DYNAIMIC_ID, momentId);
        sendMap.put(TLChatParams.JSKEY.TEXT_ID, textId);
        sendMap.put(TLChatParams.JSKEY.MSG, msg);
        sendMap.put(TLChatParams.JSKEY.SEND_UNILIST, sendUinList);

        TLLogger.debug(tag, "sendDynamicMsg:" + sendMap.toString());

        return sendRequest(sendMap);
    }

    public Object sendVideoChat(int dstUin, String sessionId, int videoAction, int optAction) {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_VIDEO_CHAT.VALUE);
        sendMap.put(TLChatParams.JSKEY.DSTUIN, dstUin);
        sendMap.put(TLChatParams.JSKEY.SESSION_ID, sessionId);
        sendMap.put(TLChatParams.JSKEY.VIDEO_ACTION, videoAction);
        sendMap.put(TLChatParams.JSKEY.OPT_ACTION, optAction);

        TLLogger.debug(tag, "sendVideoChat:" + sendMap.toString());

        return sendRequest(sendMap);
    }

    public Object sendDelFriend(int dstUin) {

        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_DEL_FRIEND.VALUE);
        sendMap.put(TLChatParams.JSKEY.DSTUIN, dstUin);

        TLLogger.debug(tag, "sendDelFriend:" + sendMap.toString());

        return sendRequest(sendMap);
    }


    /**
     * Addresses the message with GROUP_ID instead of DSTUIN, and sends no USER_ONROOM flag, unlike
     * sendTextMessage.
     */
    public Object sendGroupText(String packKey, int groupId, int chatType, String chatText, String msgInfo) {
        HashMap<String, Object> sendMap = new HashMap<>();
        sendMap.put(TLChatParams.JSKEY.CMD, TLChatParams.CMD.IM_CHAT_GROUP_TEXT.VALUE);
        sendMap.put(TLChatParams.JSKEY.GROUP_ID, groupId);
        sendMap.put(TLChatParams.JSKEY.MSG, chatText);
        sendMap.put(TLChatParams.JSKEY.CHATTYPE, chatType);
        sendMap.put(TLChatParams.JSKEY.PACKETKEY, packKey);
        sendMap.put(TLChatParams.JSKEY.ATTACH_INFO, msgInfo);

        TLLogger.debug(tag, "sendGroupMessage:" + sendMap.toString());

        return sendRequest(sendMap);
    }

    /**
     * A record is created only for the logon-room command and only while the network is available.
     * Otherwise any earlier logonStatEntity is left as it was.
     */
    private static void startLogonStat(HashMap<String, Object> sendMap) {
        if(!DeviceUtils.isNetworkAvailable(QuokkaApp.initOnMainProcess().getApplicationContext())) return ;
        int requestNumType = (int) sendMap.get(TLChatParams.JSKEY.CMD);

        if(requestNumType == TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE) {
            logonStatEntity = new TLChatEntity(TLStatisticEnum.Performance.IM.getValue());
            logonStatEntity.ip = serverIp;
            logonStatEntity.port = serverPort;
            // When called from loginIM2, PACKETID is not yet in the map, so this reads null;
            // loginIM2 sets the real id after sending.
            logonStatEntity.packetId = (String) sendMap.get(TLChatParams.JSKEY.PACKETID);
            logonStatEntity.cmd = requestNumType;
        }
    }

    /**
     * Does nothing when offline, when no logon record is pending, or when cmdType is not the
     * logon-room command. The record stays pending in that last case.
     */
    public static void finishLogonStat(int cmdType, int status) {
        if (!DeviceUtils.isNetworkAvailable(QuokkaApp.initOnMainProcess())) return;

        if(logonStatEntity == null) return;
        if(cmdType == TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE) {
            int retCode = 0;
            logonStatEntity.response = DateUtils.getCurrentMillis(true);
            logonStatEntity.ack = DateUtils.getCurrentMillis(true);

            // Example: a status equal to LOGON_SUCCESS is reported as statusCode 0 with retCode 0.
            // Any other status, say 7, is kept as statusCode 7 with retCode -888.
            if(TLChatParams.STATE.LOGON_SUCCESS.VALUE == status) {
                status = 0;
            } else {
                retCode = -888;
            }
            logonStatEntity.setMsgNetIp(DeviceUtils.getNetworkName(QuokkaApp.initOnMainProcess()));
            logonStatEntity.statusCode = status;
            logonStatEntity.retCode = retCode;
            logonStatEntity.report();
            // Clearing the record makes later calls return early until loginIM2 opens a new one.
            logonStatEntity = null;
        }
    }

    /**
     * Replaces any unfinished connect record, so only the newest connect attempt is timed.
     */
    private static void startConnectStat(String ip, int port) {
        if(!DeviceUtils.isNetworkAvailable(QuokkaApp.initOnMainProcess().getApplicationContext())) return ;
        connectStatEntity = new TLChatEntity(TLStatisticEnum.Performance.CHAT_CONNECT.getValue());
        connectStatEntity.ip = ip;
        connectStatEntity.port = port;
    }

    /**
     * Unlike finishLogonStat, this has no network check. Code 0 reports statusCode 0 and retCode
     * 0. Any non-zero code, for example 5, reports CHAT_CONNECTION_ERROR with retCode -888.
     */
    public static void finishConnectStat(int code) {
        if(connectStatEntity == null) return;

        connectStatEntity.response = DateUtils.getCurrentMillis(true);
        connectStatEntity.ack = DateUtils.getCurrentMillis(true);

        if(code != 0) {
            connectStatEntity.statusCode = TLStatisticEnum.StatusCode.CHAT_CONNECTION_ERROR.getValue();
            connectStatEntity.retCode = -888;
        } else {
            connectStatEntity.statusCode = 0;
            connectStatEntity.retCode = 0;
        }

        connectStatEntity.setMsgNetIp(DeviceUtils.getNetworkName(QuokkaApp.initOnMainProcess()));

        connectStatEntity.report();
        // Clearing the record makes repeated calls return early until the next connect.
        connectStatEntity = null;

    }

    /**
     * Returns null until connect has been called on some instance.
     */
    public static String getServerIp() {
        return serverIp;
    }
}

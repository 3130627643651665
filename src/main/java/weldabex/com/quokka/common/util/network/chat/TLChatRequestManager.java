/*
 * Builds chat-server requests as key/value maps, one method per command, and sends them as JSON
 * through the native binder. Every request goes through send, which stamps a packet id, may start
 * a logon timing record, and posts the JSON onto the activity's UI thread. Static state is shared
 * by all instances: the address from the last connect call and two timing records. connectEntity
 * runs from connect to endConnectStat, and logonEntity runs from a logon request passing through
 * send to endLogonStat; recordDisconnect reports on its own using the stored address.
 */
package weldabex.com.quokka.common.util.network.chat;

import android.app.Activity;
import android.util.Log;

import com.weldabex.base.util.AppUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams.CHAT_MSG_TYPE;
import com.weldabex.natives.TLChatParams.CMD;
import com.weldabex.natives.TLChatParams.ChatLanguage;
import com.weldabex.natives.TLChatParams.ChatUserType;
import com.weldabex.natives.TLChatParams.JSKEY;
import com.weldabex.natives.TLChatParams.STATE;
import com.weldabex.natives.TLChatParams.ViewRunAction;
import com.weldabex.natives.TLChatServerBinder;

import java.util.HashMap;

import org.json.JSONObject;

import weldabex.com.quokka.common.QuokkaApp;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLChatDisconnectEntity;
import weldabex.com.quokka.module.statistic.TLChatEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;

/**
 * The instance holds only the activity used for thread dispatch, so several managers share the
 * same static address and timing records.
 */
public class TLChatRequestManager {
    private final String tag = "TLChatRequestManager";
    private Activity activity;
    /**
     * Equal to 24 * 60 * 60; forbidChat and allowChat send it as the duration field.
     */
    public static final int ONE_DAY_SECONDS = 86400;
    /**
     * Set only by connect and read by recordLogon and recordDisconnect, so before the first
     * connect those records carry a null ip and port 0.
     */
    private static String serverIp; //聊天服务器ip地址
    private static int serverPort; //聊天服务器端口号

    /**
     * Non-null only between a networked connect and endConnectStat; volatile makes a new reference
     * written on one thread visible to the thread that ends it.
     */
    private static volatile TLChatEntity connectEntity; //连接服务器耗时统计类
    /**
     * Holds at most one pending logon; a second logon request sent before endLogonStat replaces
     * the first one unreported.
     */
    private static volatile TLChatEntity logonEntity; //逻辑房间耗时统计类

    /**
     * The activity is needed only for runOnUiThread in sendJson and sendProtoData.
     */
    public TLChatRequestManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 连接指定的服务器
     *
     * @param serverIp   服务器ip
     * @param serverPort 服务器端口
     */
    public void connect(String serverIp, int serverPort) {
        TLLogger.debug(tag, "connect to ip : " + serverIp + " , port :" + serverPort);
        // The timing record starts before StartUp is called, so the measured time includes the
        // whole startup call.
        TLChatRequestManager.startConnectStat(serverIp, serverPort); //首页连接服务器统计
        TLChatRequestManager.serverIp = serverIp;
        TLChatRequestManager.serverPort = serverPort;
        TLChatServerBinder.StartUp(serverIp, serverPort);
    }

    /**
     * 断开连接，同时关闭服务，如果要再次连接需要再次调用connect连接服务
     */
    public void shutDown() {
        TLChatServerBinder.ShutDownChat();
    }

    /**
     * 重连到指定的服务器
     */
    public void reconnect() {
        TLChatServerBinder.ReConnect();
    }

    /**
     * 向服务器发送普通登录请求
     *
     * @param roomId    房间id
     * @param viewId    连麦id
     * @param bindLogin 匹配登录，目前登录将无用
     */
    public Object logonRoom(long roomId, String viewId, boolean bindLogin) {
        // The map returned by send carries the packet id that endLogonStat's record was keyed to
        // via recordLogon.
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_LOGON_ROOM.VALUE);
        jsonMap.put(JSKEY.UIN, TLUserManager.getUserInfo().numUin());
        jsonMap.put(JSKEY.ROOMID, roomId);
        // The pass comes from the stored key_openid, falling back to an empty value when nothing
        // is stored.
        jsonMap.put(JSKEY.PASS, TLCommonVariables.getInstance().getString("key_openid", ""));
        jsonMap.put(JSKEY.ROOMPASS, "");
        jsonMap.put(JSKEY.PASSTYPE, 2);
        // The bindLogin argument never reaches the request; this flag is always sent as false.
        jsonMap.put(JSKEY.BINDLOGIN, false);
        jsonMap.put(JSKEY.TERMVER, AppUtils.getVersionName2(QuokkaApp.getInstance()));
        jsonMap.put(JSKEY.TERMVERVAL, AppUtils.getVersionCode(QuokkaApp.getInstance()));
        // Language is chosen from the locale's language and region parts: en_US gives EN, zh_TW
        // gives ZH_TW, fr_FR gives LANGUAGE_LIMIT, while zh with any region other than TW, HK or
        // CN puts no language key at all.
        String language[] = AppUtils.getLocaleParts(QuokkaApp.getInstance());
        if (language[0].equals("en")) {
            jsonMap.put(JSKEY.LANGUAGE, ChatLanguage.EN.VALUE);
        } else if (language[0].equals("zh")) {
            if (language[1].equals("TW")) {
                jsonMap.put(JSKEY.LANGUAGE, ChatLanguage.ZH_TW.VALUE);
            } else if (language[1].equals("HK")) {
                jsonMap.put(JSKEY.LANGUAGE, ChatLanguage.ZH_HK.VALUE);
            } else if (language[1].equals("CN")) {
                jsonMap.put(JSKEY.LANGUAGE, ChatLanguage.ZH_CN.VALUE);
            }
        } else {
            jsonMap.put(JSKEY.LANGUAGE, ChatLanguage.LANGUAGE_LIMIT.VALUE);
        }
        jsonMap.put(JSKEY.VIEWID, viewId);
        // A saved device key is reused; when none exists, one is derived from the current time by
        // the binder and saved together with that time.
        String imei = DeviceKeyUtil.getDeviceKey();
        if (imei == null || imei.equals("")) {
            long time = System.currentTimeMillis();
            imei = TLChatServerBinder.UniqueIdentifierNumeric(time);
            DeviceKeyUtil.saveDeviceKey(imei, time);
        }

        jsonMap.put(JSKEY.MACADDR, imei);
        jsonMap.put(JSKEY.DEVTYPE, ChatUserType.CHAT_USER_ANDROID.VALUE);
        return send(jsonMap);
    }

    /*
        * 获取vid
         */
    public Object getVid() {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_GET_VID.VALUE);
        return send(jsonMap);
    }

    /**
     * 获取主播连麦信息
     */
    public Object getAnycastInfo() {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_ANYCAST_INFO.VALUE);
        return send(jsonMap);
    }

    /**
     * 揭露我是谁
     */
    public Object getVisitor() {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_VISITOR.VALUE);
        return send(jsonMap);
    }

    /*
        * 将房管身份通知服务器
         */
    public Object confirmMgrLimit(int action_type, String count_add_long, String count_del_long) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_MGRLIMIT_CONFIRM.VALUE);
        // Long.valueOf throws NumberFormatException for a null or non-numeric string, so nothing
        // is sent in that case; the same holds for every method below that parses a uin.
        jsonMap.put(JSKEY.ADDUIN, Long.valueOf(count_add_long));
        jsonMap.put(JSKEY.DELUIN, Long.valueOf(count_del_long));
        jsonMap.put(JSKEY.ACTIONTYPE, action_type);
        return send(jsonMap);
    }

    /*
    * 黑名单
     */
    public Object anycastBlock(String dstuin){
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_ANYCAST_BLOCK.VALUE);
        jsonMap.put(JSKEY.DSTUIN, Long.valueOf(dstuin));
        return send(jsonMap);
    }

    /**
     * 发送注销房间请求
     */
    public Object logoutRoom() {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_LOGOUT_ROOM.VALUE);
        return send(jsonMap);
    }

    /**
     * 设置房间的状态：如直播中、播放短视频
     *
     * @param viewId 房间id
     * @param run    true-播放中，false-停止播放
     */
    public Object setViewState(String viewId, boolean run) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_VIEWSTATE.VALUE);
        jsonMap.put(JSKEY.VIEWID, viewId);
        // The mapping is inverted relative to the flag: run true sends 0 and run false sends 1.
        jsonMap.put(JSKEY.VIEWSTATE, run ? 0 : 1);
        return send(jsonMap);
    }

    public Object sendLaudCount(int count) {
        TLLogger.debug(tag, "tap prize count: " + count);
        // A count of zero or less is logged but not sent, and the method returns null instead of a
        // packet id.
        if (count <= 0) {
            return null;
        }
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_LAUDCOUNT.VALUE);
        jsonMap.put(JSKEY.LAUDCOUNT, count);
        return send(jsonMap);
    }

    /**
     * 通知服务器扣除门票费用
     *
     * @param roomId 房间id
     */
    public Object reduceMoney(String roomId) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_SUIBO_REDUCEMONEY.VALUE);
        // The destination is the current user's own identifier, and the room id travels as the
        // message text.
        jsonMap.put(JSKEY.DSTUIN, Long.valueOf(TLUserManager.getUserInfo().identifier));
        jsonMap.put(JSKEY.KIND, 236);
        jsonMap.put(JSKEY.MSG, roomId);
        jsonMap.put(JSKEY.WRITEHISTORY, 1);
        return send(jsonMap);
    }

    public Object joinConf(int cmdValue) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_CONF_JOIN.VALUE);
        jsonMap.put(JSKEY.JOINCONF_FLAG, cmdValue);
        // The mic index is fixed at 0; only the join flag varies per call.
        jsonMap.put(JSKEY.ROOMMICINDEX, 0);
        return send(jsonMap);
    }

    /**
     * 发送需要申请连麦的命令到服务器
     */
    public Object applyConf() {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_SRV_APPLY_CONF.VALUE);
        return send(jsonMap);
    }

    /**
     * 发送聊天text命令到聊天服务器
     *
     * @param text 要发送到聊天的内容
     */
    public Object sendText(String text) {
        // Null or empty text sends nothing and returns null.
        if (TLStringUtils.isNullOrEmpty(text)) {
            return null;
        }
        HashMap<String, Object> jsonMap = new HashMap<>();
        String uin = TLUserManager.getUserInfo().identifier;
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_TEXT.VALUE);
        // The text follows a format header naming the sender. For uin 123 and text hi, the message
        // ends with "SendUIN=123 ReceiveUIN=0 IsStealth=0", a tab, "Action= \\FMT_END#>hi" (two
        // literal backslashes, as the Java escapes produce).
        jsonMap.put(JSKEY.MSG, "$CHAT$#<FMT_HEAD Bold=0 Italic=0 Underline=0 FontColor=0 FontSize=9 FontName=宋体 SendUIN=" + uin + " ReceiveUIN=0 IsStealth=0 \tAction= " + "\\\\FMT_END#>" + text);
        // Destination 0 together with the public flag addresses the message to the room rather
        // than to one user.
        jsonMap.put(JSKEY.DSTUIN, 0);
        jsonMap.put(JSKEY.CHATPUBLIC, true);
        jsonMap.put(JSKEY.CHATTYPE, CHAT_MSG_TYPE.ChatUinMsg.VALUE);
        return send(jsonMap);
    }

    /**
     * 向聊天服务器发送命令 cmd，带一个字段 key=value
     */
    public Object sendTextRequest(int cmd, String key, String value) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, cmd);
        // key must not be JSKEY.CMD: that would put a String there, and the int cast in
        // recordLogon would then throw. A key equal to JSKEY.PACKETID is overwritten by send.
        jsonMap.put(key, value);
        return send(jsonMap);
    }

    /*
        * 禁止用户发言
         */
    public Object forbidChat(String uin) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_FORBID_CHAT.VALUE);
        jsonMap.put("dstUin", Long.valueOf(uin));
        // forbidChat and allowChat differ only in this value, 1 to forbid and 0 to allow; both
        // send the one-day duration.
        jsonMap.put("forbidOrNot", 1);
        jsonMap.put("forBitTime", ONE_DAY_SECONDS);
        return send(jsonMap);
    }

    /*
        * 将用户聊天置为可发言
         */
    public Object allowChat(String uin) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_FORBID_CHAT.VALUE);
        jsonMap.put("dstUin", Long.valueOf(uin));
        jsonMap.put("forbidOrNot", 0);
        jsonMap.put("forBitTime", ONE_DAY_SECONDS);
        return send(jsonMap);
    }

    /*
     * 暂停视频
     */
    public Object pauseVideo(boolean isBack) {
        TLLogger.debug("actionVideo", "" + isBack);
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_SUIBO_PAUSE.VALUE);
        // isBack true sends RUN_BACK, false sends RUN_FRONT.
        jsonMap.put(JSKEY.ACTIONTYPE, isBack ? ViewRunAction.RUN_BACK.VALUE : ViewRunAction.RUN_FRONT.VALUE);
        return send(jsonMap);
    }

    /*
        * 赠送礼物
         */
    public Object sendGift(int price, String uin, int gifid) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put("amount", price);
        // This request uses literal keys and a raw command number instead of JSKEY and CMD
        // constants.
        jsonMap.put("cmd", 769);
        jsonMap.put("dstUin", Long.valueOf(uin));
        jsonMap.put("giftid", gifid);
        return send(jsonMap);
    }

    /*
     * 增加减少房管
     */
    public Object modifyManager(int isInc, String delUIN, String addUIN) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        // The same request both adds and removes: delUIN goes in dstUin and addUIN in srcUin, and
        // both must parse as longs.
        jsonMap.put("actionType", isInc); //0表示减少，1表示增加
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_MODIFY_MANGER.VALUE);
        jsonMap.put("dstUin", Long.valueOf(delUIN));
        jsonMap.put("srcUin", Long.valueOf(addUIN));
        return send(jsonMap);
    }

    /*
        * 房管列表
         */
    public Object requestMgrList() {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_REQ_MGRLIST.VALUE);
        return send(jsonMap);
    }

    /*
        * 主播获取心思
         */
    public Object getRedList() {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_ANYCAST_REDLIST.VALUE);
        return send(jsonMap);
    }

    public Object sendStar() {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_SEND_STAR.VALUE);
        return send(jsonMap);
    }

    /*
        * 发送观众得悉消息
         */
    public Object sendFaceJudge2(int type) {

        Log.d(tag, "sendFaceJudge() called with: value = [" + type + "]");

        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_FACE_JUDGE.VALUE);
        jsonMap.put(JSKEY.ACTIONTYPE, type);
        return send(jsonMap);
    }

    /*
    * 主播端停止观看某人的点播
     */
    public Object stopLookMp4(int activeId){
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_SVR_OWNER_STOP_LOOK_MP4.VALUE);
        jsonMap.put(JSKEY.ACTIVE_ID, activeId);
        return send(jsonMap);
    }

    /**
     * 踢出某人
     *
     * @param kickCount 连续踢出的次数
     * @param dstUin    被踢人的id
     * @param blockTime 封号时间
     */
    public Object kickOut(int kickCount, String dstUin, int blockTime) {
        HashMap<String, Object> jsonMap = new HashMap<>();
        jsonMap.put(JSKEY.CMD, CMD.IM_CHAT_KICKOUT.VALUE);
        // The kick count travels in the flag field; blockTime is passed through unchanged.
        jsonMap.put("flag", kickCount);
        jsonMap.put("dstUin", Long.valueOf(dstUin));
        jsonMap.put("blockTime", blockTime);
        return send(jsonMap);
    }

    /**
     * 向聊天服务器发送请求
     *
     * @param map 请求参数
     * @return 本次请求的packetId
     */
    public Object send(HashMap<String, Object> map) {
        // The packet id is the current time in milliseconds as a string, so two sends within the
        // same millisecond get equal ids.
        String packetId = "" + System.currentTimeMillis();
        // The id goes into the caller's own map before recordLogon runs, so the logon record can
        // read it back.
        map.put(JSKEY.PACKETID, packetId);
        TLChatRequestManager.recordLogon(map);
        // The map is serialized here, on the calling thread; only the native send is moved to the
        // UI thread.
        sendJson(new JSONObject(map).toString());
        return packetId;
    }

    /**
     * 向聊天服务器发送请求
     *
     * @param json 聊天字符串
     */
    public void sendJson(final String json) {
        // runOnUiThread runs the Runnable at once on the UI thread and otherwise queues it, so
        // from a background thread send returns before the data reaches the binder.
        activity.runOnUiThread(new Runnable() {//在主线程中发送消息
            @Override
            public void run() {
                TLChatServerBinder.SendJsonData(json);
            }
        });
    }

    /**
     * Same UI-thread dispatch as sendJson; the Runnable captures the array reference, so changing
     * the array before it runs changes what is sent.
     */
    public void sendProtoData(final int id, final byte[] data) {
        activity.runOnUiThread(new Runnable() {//在主线程中发送消息
            @Override
            public void run() {
                TLChatServerBinder.sendProtoData(id, data);
            }
        });
    }

    /**
     * 统计连接服务器耗时
     *
     * @param ip   连接的serverIp
     * @param port 连接的serverPort
     */
    private static void startConnectStat(String ip, int port) {
        // Without network no new record is made and connectEntity keeps whatever it held before.
        if (!DeviceUtils.isNetworkAvailable(QuokkaApp.getInstance().getApplicationContext())) return;
        connectEntity = new TLChatEntity(TLStatisticEnum.Performance.CHAT_CONNECT.getValue());
        connectEntity.ip = ip;
        connectEntity.port = port;
    }

    /**
     * 结束首页连接服务器双环统计
     *
     * @param result 连接结果,0表示成功, 非0表示失败
     */
    public static void endConnectStat(int result) {
        // With no pending record nothing is reported, and clearing it afterwards makes a repeated
        // call for the same connection a no-op.
        if (connectEntity == null) return;
        connectEntity.stopTime = DateUtils.getCurrentMillis(true);//结束时间
        connectEntity.stopTime = DateUtils.getCurrentMillis(true);//真正用户结束时间
        // Any non-zero result counts as failure; for example, result 5 reports the
        // connection-error status, not 5 itself.
        if (result != 0) {//连接失败
            connectEntity.statusCode = TLStatisticEnum.StatusCode.CHAT_CONNECTION_ERROR.getValue();
            connectEntity.retCode = -888;
        } else {//连接成功
            connectEntity.statusCode = 0;
            connectEntity.retCode = 0;
        }
        connectEntity.report();
        connectEntity = null;
    }

    /**
     * 记录请求逻辑房间数据
     *
     * @param map 请求参数
     */
    private static void recordLogon(HashMap<String, Object> map) {
        // The network check comes first, so offline logons start no timing record.
        if (!DeviceUtils.isNetworkAvailable(QuokkaApp.getInstance())) return;
        // The unboxing cast requires every request map to hold an Integer under JSKEY.CMD.
        int cmd = (int) map.get(JSKEY.CMD);
        if (cmd != CMD.IM_CHAT_LOGON_ROOM.VALUE) return;//非逻辑房间请求就不处理
        logonEntity = new TLChatEntity(TLStatisticEnum.Performance.CHAT.getValue());
        logonEntity.ip = serverIp;
        logonEntity.port = serverPort;
        logonEntity.packetId = (String) map.get(JSKEY.PACKETID);
        logonEntity.cmd = cmd;
        // The cast to Long works because logonRoom stores its long room id boxed as a Long.
        logonEntity.roomId = (Long) map.get(JSKEY.ROOMID);
    }

    /**
     * 结束逻辑房间请求双环统计
     *
     * @param cmd    请求命令
     * @param result 返回结果
     */
    public static void endLogonStat(int cmd, int result) {
        // All three guards must pass: network available, a record pending and the logon command;
        // otherwise the pending record stays.
        if (!DeviceUtils.isNetworkAvailable(QuokkaApp.getInstance())) return;
        if (logonEntity == null) return;
        if (cmd != CMD.IM_CHAT_LOGON_ROOM.VALUE) return;
        logonEntity.stopTime = DateUtils.getCurrentMillis(true);//结束时间
        logonEntity.stopTime = DateUtils.getCurrentMillis(true);//真正用户结束时间
        int logonSuccess = STATE.LOGON_SUCCESS.VALUE;
        int statusCode, retCode;
        // Only the exact LOGON_SUCCESS value counts as success; any other result is reported as
        // the status code, with retCode set to -888.
        if (logonSuccess == result) {
            statusCode = retCode = 0;
        } else {//逻辑房间请求失败
            statusCode = result;
            retCode = -888;
        }
        logonEntity.statusCode = statusCode;
        logonEntity.retCode = retCode;
        logonEntity.report();
        // Cleared after reporting, so each logon request is reported at most once.
        logonEntity = null;
    }

    /**
     * 记录连接断开
     */
    public static void recordDisconnect(int logonCode) {
        if (!DeviceUtils.isNetworkAvailable(QuokkaApp.getInstance().getApplicationContext())) return;
        // Reported at once with the address from the last connect, independent of both pending
        // timing records.
        TLChatDisconnectEntity entity = new TLChatDisconnectEntity(TLStatisticEnum.Failure.CHAT_DISCONNECT.getValue());
        entity.clientTime = System.currentTimeMillis();
        entity.statusCode = logonCode;
        entity.ip = serverIp;
        entity.port = serverPort;
        entity.statusCode = logonCode;
        entity.report();
    }
}

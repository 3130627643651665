/*
 * Turns one chat-server JSON message into a background job that parses it into a typed event.
 * createJob first posts an alive-time update, then parses the text, reads the command code and
 * places room login, user online, user offline and visitor-list messages in one shared job group,
 * while every other command gets no group. When the job runs, doJob switches on the stored command
 * and calls one parser, which reads the shared json field mostly through opt getters, so absent
 * keys fall back to 0, an empty string or a stated default. Each parser returns a
 * TLChatServerReceiveEvent (a TLThreadEvent for keep-alive) or null. Many parsers decode nicknames
 * by bIsProto, and some also post side events such as room counts before returning.
 */
package weldabex.com.quokka.common.job.chat;

import android.util.Log;

import com.path.android.jobqueue.Params;
import com.weldabex.common.util.Base64;
import com.weldabex.common.util.TLLogger;
import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.event.chat.TLChatServerReceiveEvent;
import weldabex.com.quokka.common.event.chat.TLThreadEvent;
import weldabex.com.quokka.common.event.chat.TLUpdateAliveTimeEvent;
import weldabex.com.quokka.common.job.TLEasyJob;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.chat.ChatBroadcast;
import weldabex.com.quokka.common.model.chat.ChatFly;
import weldabex.com.quokka.common.model.chat.ChatForbidNty;
import weldabex.com.quokka.common.model.chat.ChatGetRedResult;
import weldabex.com.quokka.common.model.chat.ChatGiftTaskUpdate;
import weldabex.com.quokka.common.model.chat.ChatKeepAlive;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.model.chat.ChatMicList;
import weldabex.com.quokka.common.model.chat.ChatMicResult;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.model.chat.ChatMoneyChange;
import weldabex.com.quokka.common.model.chat.ChatReceiveGift;
import weldabex.com.quokka.common.model.chat.ChatReplaceConfirm;
import weldabex.com.quokka.common.model.chat.ChatRoomBroadcast;
import weldabex.com.quokka.common.model.chat.ChatRoomInfo;
import weldabex.com.quokka.common.model.chat.ChatSBSendRed;
import weldabex.com.quokka.common.model.chat.ChatScore;
import weldabex.com.quokka.common.model.chat.ChatSendGiftResult;
import weldabex.com.quokka.common.model.chat.ChatSendStar;
import weldabex.com.quokka.common.model.chat.ChatSetManagerResult;
import weldabex.com.quokka.common.model.chat.ChatSettingInfo;
import weldabex.com.quokka.common.model.chat.ChatShareNty;
import weldabex.com.quokka.common.model.chat.ChatStar;
import weldabex.com.quokka.common.model.chat.ChatTaskGift;
import weldabex.com.quokka.common.model.chat.ChatUserTicket;
import weldabex.com.quokka.common.model.chat.ChatUserTicketList;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.module.stream.chatpanel.TLActiveModel;
import weldabex.com.quokka.module.stream.event.TLChatUserPacketEvent;
import weldabex.com.quokka.module.stream.event.TLRoomNumEvent;

/**
 * One instance holds one already-parsed server message; cmd and json are set once in the
 * constructor and then only read by the parsers, and bIsProto decides how nickname fields are
 * turned into text.
 */
public class TLChatServerReceiveJob extends TLEasyJob {
    private final static String TAG = "TLChatServerReceiveJob";
    /**
     * Group name given to the login, user online, user offline and visitor-list jobs, so the job
     * queue runs those jobs one after another instead of in parallel; all other jobs are
     * ungrouped.
     */
    private static final String HIGH_PIORITY_QUEUE = "high_piority_queue";//高优先级的组名

    /**
     * Selects the parser in doJob; it is never null because createJob only calls the private
     * constructor after checking that the command lookup returned a value.
     */
    private TLChatParams.CMD cmd;
    /**
     * The whole parsed message; parsers mostly read it with opt getters, so a missing key yields
     * 0, an empty string or the given fallback rather than an exception.
     */
    private JSONObject json;
    /**
     * True means nickname fields arrive as plain strings; false means they arrive Base64-encoded
     * and are decoded before trimming and masking.
     */
    private boolean bIsProto = false;

    /**
     * Returns null when the text is not valid JSON, when the command key is missing or not a
     * number, or when the code maps to no known command; callers have to handle a null job. The
     * alive-time event is posted before any parsing, so even a message that yields no job still
     * counts as traffic.
     */
    public static TLChatServerReceiveJob createJob(String chatResponse, boolean bIsProto) {
        // 通知更新存活时间
        EventBus.getDefault().post(new TLUpdateAliveTimeEvent());
        // 创建json数据对象
        JSONObject jsonResult = null;
        TLChatServerReceiveJob job = null;
        try {
            jsonResult = new JSONObject(chatResponse);
            // getInt throws JSONException when the command key is absent or not numeric, which
            // sends control to the catch below and makes the result null.
            TLChatParams.CMD cmd = TLChatParams.CMD.Enumeration(jsonResult.getInt(TLChatParams.JSKEY.CMD));
            if (cmd != null) {
                String groupId = null;
                // Only the four cases below set a group; for any other command groupId stays null,
                // which the constructor passes on to groupBy unchanged.
                switch (cmd) {
                    //聊天室登录命令、用户进入聊天室命令，用户离开聊天室命令,游客状态
                    case IM_CHAT_LOGON_ROOM:
                    case IM_CHAT_SRV_USER_ONLINE:
                    case IM_CHAT_SRV_USER_OFFLINE:
                    case IM_CHAT_VISITOR:
                        groupId = HIGH_PIORITY_QUEUE;
                        break;
                }
                job = new TLChatServerReceiveJob(cmd, jsonResult, groupId, bIsProto);
            }
        } catch (JSONException e) {
            TLLogger.debug(TAG, e.toString());
            job = null;
        }
        return job;
    }

    /**
     * Private, so createJob is the only way to build a job and the non-null command check there
     * always applies.
     */
    private TLChatServerReceiveJob(TLChatParams.CMD cmd, JSONObject jsonResult, String groupId, boolean bIsProto) {
        // Every job gets the same priority of 80; only the group differs between commands.
        super(new Params(80).groupBy(groupId));
        this.cmd = cmd;
        this.json = jsonResult;
        this.bIsProto = bIsProto;
        TLLogger.debug(TAG, "TLChatServerReceiveJob() called with: " + "cmd = [" + cmd + "], jsonResult = [" + jsonResult + "], groupId = [" + groupId + "]");
    }

    /**
     * Runs on the job queue's worker and maps each known command to its parser. Commands with no
     * case fall to default and return null, and IM_CHAT_LOGOUT_ROOM also ends in null through
     * onLogOut. The return type is TLBaseEvent so that keep-alive can return a TLThreadEvent while
     * the rest return TLChatServerReceiveEvent.
     */
    @Override
    protected TLBaseEvent doJob() {
        switch (cmd) {
            case IM_CHAT_LOGON_ROOM:
                return onLogin();
            case IM_CHAT_SRV_USER_ONLINE:
                return onUserEnterRoom();
            case IM_CHAT_SRV_USER_OFFLINE:
                return onUserLeaveRoom();
            case IM_CHAT_VISITOR:
                return onUserList();
            case IM_CHAT_LOGOUT_ROOM:
                return onLogOut();
            case IM_CHAT_TEXT:
                return onReceiveMsg();
            case IM_CHAT_SRV_FORCE_OFFLINE:
                return onForceOffLine();
            case IM_CHAT_SRV_KICKOUT:
                return onKickOut();
            case IM_CHAT_SRV_LAUDCOUNT:
                return onTapPrize();
            case IM_CHAT_SUIBO_PAUSE:
                return onVideoPause();
            case IM_CHAT_GET_VID:
                return onVid();
            case IM_CHAT_KEEP_ALIVE:
                return onKeepAlive();
            case IM_CHAT_SRV_NTY_MSG:
                return onGiveGiftResult();
            case IM_CHAT_SRV_USEGIFT:
                return onReceiveGift();
            case IM_CHAT_VID_GIFTORDER:
                return onGiftOrder();
            case IM_CHAT_MONTH_GIFTORDER:
                return onMonthGiftOrder();
            case IM_CHAT_CMD_SENDTIMEOUT:
                return onSendTimeOut();
            case IM_CHAT_SRV_FORBIDCHAT_NTY:
                return onForbidNty();
            case IM_CHAT_SRV_SHARE:
                return onShareNofity();
            case IM_CHAT_SRV_ROOM_BROADCAST:
                return onRoomBroadcast();
            case IM_CHAT_SRV_SEND_REDPAPER:
                return onSBSendRed();
            case IM_CHAT_SRV_GET_REDPAPER:
                return onGetRedResult();
            case IM_CHAT_SRV_ROOMINFO:
                return onRoomInfo();
            case IM_CHAT_SVR_TOTALRECV:     //米粒和魅力值
                return onMoneyChange();
            case IM_CHAT_ANYCAST_INFO:
                return onSettingInfo();
            case IM_CHAT_SUIBO_REDUCEMONEY: //彈幕
                return onSendBarrage();
            case IM_CHAT_MODIFY_MANGER:
                return onSetManagerResult();
            case IM_CHAT_SRV_MODIFY_MANGER:
                return onServerSetManagerResult();
            case IM_CHAT_REQ_MGRLIST:
                return onGetManagerList();
            case IM_CHAT_FORBID_CHAT:
                return onForbidResult();
            case IM_CHAT_MGRLIMIT_CONFIRM:
                return onReplaceConfirm();
            case IM_CHAT_ANYCAST_BLOCK:
                return onBlack();
            case IM_CHAT_SVR_ROOM_CLOATING_SCREEN: //礼物飘屏
                return onFly();
            case IM_CHAT_SRV_ROOM_WINDOW_BROADCAST:  //房间窗口广播
                return onWindow();
            case IM_CHAT_SVR_ROOM_TASK_GIFT:
                return onTaskGift();
            case IM_CHAT_SVR_ROOM_TASK_GIFT_UPDATE:
                return onGiftTaskUpdate();
            case IM_CHAT_SVR_ROOM_TASK_SCORE:
                return onScore();
            case IM_CHAT_SVR_ROOM_STAR_NOTIFY:
                return onStar();
            case IM_CHAT_SEND_STAR_NOTIFY_MSG:
                return onStarNotify();
            case IM_CHAT_SVR_OWNER_TASK_NUM:
                return onOwnerTaskNum();
            case IM_CHAT_SVR_OWNER_STOP_LOOK_MP4:
                return onStopWatch();
            case IM_CHAT_SVR_REDPAPER_OVER:
                return onRedOver();
            case IM_CHAT_GET_MIC_LIST:
                return onMicList();
            case IM_CHAT_CONF_JOIN:
                return onMicResult();
            case IM_CHAT_SRV_UPDATE_FINALUSERSTATUS: // 更新总决赛用户状态
                return onRecvFinalUserStatus();
            case IM_CHAT_SRV_FINAL_COMPERE: // 更新总决赛主持人信息
                return onRecvFinalCompere();
            case IM_CHAT_SRV_FINALUSERLIST: // 返回总决赛用户列表
                return onRecvFinalUserList();
            case IM_CAHT_SVR_TICKETUSERLIST: // 返回选票用户列表
                return onRecvTicketUserList();
            case IM_CHAT_SVR_USERTICKETNUM: // 同步用户选票
                return onRecvUserTicketNum();
            default:
                return null;
        }
    }

    /**
     * Builds the login result. The room count from ROOMCRUUNUM is posted as its own TLRoomNumEvent
     * while parsing, before the ChatLogin event is returned. Every field uses an opt getter, so a
     * login reply missing a key still produces a ChatLogin with zeros or empty strings, for
     * example retCode 0 when RESULT is absent.
     */
    private TLChatServerReceiveEvent onLogin() {
        long roomCruTime = json.optLong(TLChatParams.JSKEY.ROOMCRUUNUM);
        int bEnable = json.optInt(TLChatParams.JSKEY.REDPAPER);
        int rank = json.optInt(TLChatParams.JSKEY.USERRANK);
        int activeType = json.optInt(TLChatParams.JSKEY.ACTIVETYPE);
        String activeIdentify = json.optString(TLChatParams.JSKEY.ACTIVEIDENTIFY);
        int maxMgr = json.optInt(TLChatParams.JSKEY.ROOMMAXMGR);
        // Money is read from the literal key "money" rather than a JSKEY constant.
        long moneyCount = json.optLong("money");
        String hostVersion = json.optString(TLChatParams.JSKEY.TERMVER);
        // The explicit fallback 0 matches what optInt would give anyway for a missing key.
        int hostVersionCode = json.optInt(TLChatParams.JSKEY.TERMVERVAL, 0);
        postEvent(new TLRoomNumEvent(roomCruTime));
        ChatLogin chatLogin = new ChatLogin();
        chatLogin.retCode = json.optInt(TLChatParams.JSKEY.RESULT);
        chatLogin.mRedEnable = bEnable;
        chatLogin.rank = rank;
        chatLogin.mActiveType = activeType;
        chatLogin.mActiveIdentify = activeIdentify;
        chatLogin.mMaxManagers = maxMgr;
        chatLogin.money = moneyCount;
        chatLogin.hostVersion = hostVersion;
        chatLogin.hostVersionCode = hostVersionCode;
        TLLogger.debug(TAG, "onLogin() called: retCode:" + chatLogin.retCode);
        return new TLChatServerReceiveEvent(cmd, chatLogin);
    }


    /**
     * Turns a chat text message into a TLChatMsg. The MSG field carries a formatting prefix ended
     * by the FMT_END#> marker, and only the text after that marker becomes the message content.
     * Returns null, and so no event, when MSG is absent or empty or when the marker is not
     * present.
     */
    private TLChatServerReceiveEvent onReceiveMsg() {
        String content = json.optString(TLChatParams.JSKEY.MSG);
        if (TLStringUtils.isNullOrEmpty(content)) {
            return null;
        }
        // indexOf finds the first marker only; if the marker appears again later it stays part of
        // the message text.
        int startIndex = content.indexOf("FMT_END#>");
        if (-1 == startIndex) {
            return null;
        }
        // 跳过 "FMT_END#>" 标记本身
        startIndex += 9;
        // Worked example: for "abcFMT_END#>hi" indexOf returns 3, adding the 9 characters of the
        // marker gives 12, and substring(12) yields "hi".
        content = content.substring(startIndex);
        TLUserChat user = new TLUserChat();
        user.identifier = json.optString(TLChatParams.JSKEY.SRCUIN);
        user.customFace = json.optInt(TLChatParams.JSKEY.SRC_FACE);
        // In the bIsProto branch the nickname goes to maskArabic as received, without trim; the
        // other branch decodes Base64 and trims before masking.
        if (bIsProto) {
            user.name = TLStringUtils.maskArabic(json.optString(TLChatParams.JSKEY.SRCNICK));
        } else {
            user.name = TLStringUtils.maskArabic(Base64.decodeToString(json.optString(TLChatParams.JSKEY.SRCNICK)).trim());
        }
        user.rank = json.optInt(TLChatParams.JSKEY.USERRANK);
        user.activeIdentify = json.optString(TLChatParams.JSKEY.ACTIVEIDENTIFY);
        user.activeType = json.optInt(TLChatParams.JSKEY.ACTIVETYPE);
        user.level = json.optInt(TLChatParams.JSKEY.LEVEL);
        TLChatMsg chatMsg = TLChatMsg.chatMsgWithContent(content, 0, user, 0);
        return new TLChatServerReceiveEvent(cmd, chatMsg);
    }


    /**
     * Parses one packet of the room user list. The server may split the list over several packets,
     * and a TLChatUserPacketEvent tells listeners whether this packet is the first and whether it
     * is the last. This event is posted before the USERLIST check, so it goes out even when the
     * method then returns null.
     */
    private TLChatServerReceiveEvent onUserList() {
        TLLogger.debug(TAG, "WeldabexChatServiceLib onUserListJcc json:" + json);
        int packetIndex = json.optInt(TLChatParams.JSKEY.PACKETINDEX);
        int packetNum = json.optInt(TLChatParams.JSKEY.TOTALPACKET);
        // The event receives (isLast, isFirst). Example: with TOTALPACKET 3, index 0 gives (false,
        // true) and index 2 gives (true, false); with a single packet, index 0 gives (true, true);
        // with both keys absent, 0 == -1 is false and 0 == 0 is true, giving (false, true).
        postEvent(new TLChatUserPacketEvent(packetIndex == packetNum - 1, packetIndex == 0));
        JSONArray jsonArray = json.optJSONArray(TLChatParams.JSKEY.USERLIST);
        if (jsonArray == null) return null;
        ArrayList<TLUserInfo> userInfoList = new ArrayList<>();
        // Array entries that are not JSON objects are skipped, so the list can be shorter than the
        // array.
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj != null) {
                TLLogger.debug(TAG, "WeldabexChatServiceLib onUserList json:" + json);
                TLUserInfo userInfo = new TLUserInfo();
                // The raw uin value is turned into text by concatenation, so a number such as
                // 12345 becomes "12345" whatever its JSON type.
                userInfo.identifier = "" + jsonObj.opt(TLChatParams.JSKEY.UIN);
                userInfo.customFace = jsonObj.optInt(TLChatParams.JSKEY.CUSTOMFACE);
                // Unlike onReceiveMsg, both branches trim the nickname here before masking.
                if (bIsProto) {
                    userInfo.name = TLStringUtils.maskArabic(jsonObj.optString(TLChatParams.JSKEY.USERNICK).trim());
                } else {
                    userInfo.name = TLStringUtils.maskArabic(Base64.decodeToString(jsonObj.optString(TLChatParams.JSKEY.USERNICK)).trim());
                }
                userInfo.deviceType = jsonObj.optInt(TLChatParams.JSKEY.DEVTYPE);
                userInfo.rank = jsonObj.optInt(TLChatParams.JSKEY.USERRANK);
                userInfo.forBitTime = jsonObj.optInt(TLChatParams.JSKEY.FORBITTIME);
                userInfo.activeType = jsonObj.optInt(TLChatParams.JSKEY.ACTIVETYPE);
                userInfo.activeIdentify = jsonObj.optString(TLChatParams.JSKEY.ACTIVEIDENTIFY);
                userInfo.level = jsonObj.optInt(TLChatParams.JSKEY.LEVEL);
                userInfo.roles = jsonObj.optString(TLChatParams.JSKEY.STYLETYPE);
                // Virtual users get identity 0 and take their show uin from their own identifier;
                // real users read the separate userIdentify and showuin keys.
                if (userInfo.deviceType == TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE) {
                    userInfo.setUserIdentify(0);
                    userInfo.setShow_uin(Integer.parseInt(userInfo.identifier));
                } else {
                    userInfo.setUserIdentify(jsonObj.optLong("userIdentify"));
                    userInfo.setShow_uin(jsonObj.optInt("showuin"));
                }
                // 角色样式存储
                TLRoleConstant.getInstance().putExtra(userInfo.identifier, userInfo.roles);
                // Each user's role string has already been stored in TLRoleConstant under the
                // identifier above, so the store is filled even before the list event is
                // delivered.
                userInfoList.add(userInfo);
            }
        }
        TLLogger.debug("ChatUserList", userInfoList.size() + "");
        // Returns the list even when no entry was usable, so listeners can receive an empty list.
        return new TLChatServerReceiveEvent(cmd, userInfoList);
    }

    /**
     * Handles a user joining the room. It posts the new room count, builds a full TLUserInfo,
     * stores the role string, and when HIDE is 0 or absent also posts an entry notice as a
     * separate IM_CHAT_TEXT event. The online event carrying the TLUserInfo is returned last, so
     * one join message can yield up to three events.
     */
    private TLChatServerReceiveEvent onUserEnterRoom() {
        TLLogger.debug(TAG, "onUserEnterRoom: json:" + json);
        long roomCruTime = json.optLong(TLChatParams.JSKEY.ROOMCRUUNUM);
        postEvent(new TLRoomNumEvent(roomCruTime));
        TLUserInfo userInfo = new TLUserInfo();
        userInfo.identifier = "" + json.opt(TLChatParams.JSKEY.UIN);
        if (bIsProto) {
            userInfo.name = TLStringUtils.maskArabic(json.optString(TLChatParams.JSKEY.USERNICK).trim());
        } else {
            userInfo.name = TLStringUtils.maskArabic(Base64.decodeToString(json.optString(TLChatParams.JSKEY.USERNICK)).trim());
        }
        userInfo.customFace = json.optInt(TLChatParams.JSKEY.CUSTOMFACE);
        userInfo.deviceType = json.optInt(TLChatParams.JSKEY.DEVTYPE);
        userInfo.rank = json.optInt(TLChatParams.JSKEY.USERRANK);
        userInfo.forBitTime = json.optInt(TLChatParams.JSKEY.FORBITTIME);
        userInfo.activeType = json.optInt(TLChatParams.JSKEY.ACTIVETYPE);
        userInfo.activeIdentify = json.optString(TLChatParams.JSKEY.ACTIVEIDENTIFY);
        userInfo.level = json.optInt(TLChatParams.JSKEY.LEVEL);
        userInfo.roles = json.optString(TLChatParams.JSKEY.STYLETYPE);
        userInfo.tips = json.optString(TLChatParams.JSKEY.TIPS);
        // The GIFTID key here fills enterGiftId, the gift attached to the entry, and is 0 when
        // absent.
        userInfo.enterGiftId = json.optInt(TLChatParams.JSKEY.GIFTID);

        // Same virtual-user rule as in onUserList: identity 0 and show uin parsed from the
        // identifier, otherwise the userIdentify and showuin keys.
        if (userInfo.deviceType == TLChatParams.ChatUserType.CHAT_USER_VIRTUAL.VALUE) {
            userInfo.setUserIdentify(0);
            userInfo.setShow_uin(Integer.parseInt(userInfo.identifier));
        } else {
            userInfo.setUserIdentify(json.optLong("userIdentify"));
            userInfo.setShow_uin(json.optInt("showuin"));
        }

        // 角色样式存储
        TLRoleConstant.getInstance().putExtra(userInfo.identifier, userInfo.roles);

        // HIDE equal to 0, including when the key is missing, produces the entry chat line; any
        // other value suppresses only the chat line, not the returned online event.
        if (json.optInt(TLChatParams.JSKEY.HIDE) == 0) {
            TLChatMsg chatMsg = TLChatMsg.chatMsgWithContent(null, 1, userInfo, 0);
            // The notice carries no content text and is labelled IM_CHAT_TEXT instead of the job's
            // own command, so listeners for ordinary chat text receive it.
            this.postEvent(new TLChatServerReceiveEvent(TLChatParams.CMD.IM_CHAT_TEXT, chatMsg));
        }
        TLLogger.debug("DATATest", userInfo.level + "  " + userInfo.identifier);
        return new TLChatServerReceiveEvent(cmd, userInfo);
    }


    /**
     * Posts the updated room count, then returns a TLUserInfo where only identifier and deviceType
     * are set; every other field keeps the default of a new TLUserInfo.
     */
    private TLChatServerReceiveEvent onUserLeaveRoom() {
        long roomCruTime = json.optLong(TLChatParams.JSKEY.ROOMCRUUNUM);
        postEvent(new TLRoomNumEvent(roomCruTime));
        TLUserInfo userInfo = new TLUserInfo();
        userInfo.identifier = "" + json.opt(TLChatParams.JSKEY.UIN);
        userInfo.deviceType = json.optInt(TLChatParams.JSKEY.DEVTYPE);
        return new TLChatServerReceiveEvent(cmd, userInfo);
    }


    /**
     * Reads the literal key "deviceType", not the DEVTYPE constant used in the user parsers, and
     * passes the int as the whole payload.
     */
    private TLChatServerReceiveEvent onForceOffLine() {
        int deviceType = json.optInt("deviceType");
        return new TLChatServerReceiveEvent(cmd, deviceType);
    }

    /**
     * Packs the result into an untyped list in fixed order: destination uin as text, action type
     * as text, then the message. Listeners must read by position, for example index 1 for the
     * action type. Absent numbers become "0".
     */
    private TLChatServerReceiveEvent onKickOut() {
        int dstUin = json.optInt(TLChatParams.JSKEY.DSTUIN);
        int actionType = json.optInt(TLChatParams.JSKEY.ACTIONTYPE);
        String msg = json.optString(TLChatParams.JSKEY.MSG);
        ArrayList list = new ArrayList();
        list.add(dstUin + "");
        list.add(actionType + "");
        list.add(msg);
        return new TLChatServerReceiveEvent(cmd, list);
    }

    /**
     * Packs [source uin as String, laud count as Integer] in that order; unlike onKickOut the
     * count stays a number, so consumers must cast index 1 to Integer.
     */
    private TLChatServerReceiveEvent onTapPrize() {
        String uin = json.opt(TLChatParams.JSKEY.SRCUIN) + "";
        int laudCount = json.optInt(TLChatParams.JSKEY.LAUDCOUNT);
        ArrayList list = new ArrayList();
        list.add(uin);
        list.add(laudCount);
        return new TLChatServerReceiveEvent(cmd, list);
    }

    /**
     * Payload is the int from the literal key "actionType", 0 when absent.
     */
    private TLChatServerReceiveEvent onVideoPause() {
        int actionType = json.optInt("actionType");
        return new TLChatServerReceiveEvent(cmd, actionType);
    }

    /**
     * Payload is the string under the literal key "getVid", empty when absent.
     */
    private TLChatServerReceiveEvent onVid() {
        String getVid = json.optString("getVid");
        return new TLChatServerReceiveEvent(cmd, getVid);
    }


    /**
     * Posts the current room count, then wraps state and the two message-version values in a
     * ChatKeepAlive. It returns a TLThreadEvent instead of a TLChatServerReceiveEvent, so it
     * reaches listeners of a different event type than every other parser.
     */
    private TLThreadEvent onKeepAlive() {
        TLLogger.debug(TAG, "onKeepAlive json:" + json);

        long roomCruTime = json.optLong(TLChatParams.JSKEY.ROOMCRUUNUM);
        postEvent(new TLRoomNumEvent(roomCruTime));

        ChatKeepAlive ka = new ChatKeepAlive();
        int state = json.optInt(TLChatParams.JSKEY.SERVER_STATE);
        int msgVer = json.optInt(TLChatParams.JSKEY.MSGVER);
        int msgVerDelay = json.optInt(TLChatParams.JSKEY.MSGVERDELAY);
        ka.state = state;
        ka.verMsg = msgVer;
        ka.verDelay = msgVerDelay;
        return new TLThreadEvent(cmd, ka);
    }


    /**
     * Builds the server's reply to a gift the user sent. The inner command comes from the literal
     * key "cmd" and is stored in the result separately from the job's enum command, and money is
     * read from the literal key "money".
     */
    private TLChatServerReceiveEvent onGiveGiftResult() {
        int sysMsgType = json.optInt(TLChatParams.JSKEY.SYSMSGTYPE);
        String msgText = json.optString(TLChatParams.JSKEY.MSG);
        long moneyCount = json.optLong("money");
        int msgCmd = json.optInt("cmd");
        ChatSendGiftResult chatSendGiftResult = new ChatSendGiftResult();
        chatSendGiftResult.sysMsgType = sysMsgType;
        chatSendGiftResult.msgText = msgText;
        chatSendGiftResult.mMoney = moneyCount;
        chatSendGiftResult.cmd = msgCmd;
        return new TLChatServerReceiveEvent(cmd, chatSendGiftResult);
    }

    /**
     * Builds a received-gift notice with sender and receiver identity, gift data, combo and the
     * sender's rank, activity and level. Both nicknames are decoded by bIsProto, then trimmed and
     * masked.
     */
    private TLChatServerReceiveEvent onReceiveGift() {
        String dstUin = json.optString(TLChatParams.JSKEY.DSTUIN);
        String srcUin = json.optString(TLChatParams.JSKEY.SRCUIN);
        String giftName = json.optString(TLChatParams.JSKEY.GIFTNAME);
        int giftId = json.optInt(TLChatParams.JSKEY.GIFTID);
        int combo = json.optInt(TLChatParams.JSKEY.COMBO);
        String srcNick = bIsProto ? TLStringUtils.maskArabic(json.optString(TLChatParams.JSKEY.SRCNICK).trim()) : TLStringUtils.maskArabic(Base64.decodeToString(json.optString(TLChatParams.JSKEY.SRCNICK)).trim());
        String dstNick = bIsProto ? TLStringUtils.maskArabic(json.optString(TLChatParams.JSKEY.DSTNICK).trim()) : TLStringUtils.maskArabic(Base64.decodeToString(json.optString(TLChatParams.JSKEY.DSTNICK)).trim());
        int custom_face = json.optInt(TLChatParams.JSKEY.SRC_FACE);
        int usrRank = json.optInt(TLChatParams.JSKEY.USERRANK);
        int activeType = json.optInt(TLChatParams.JSKEY.ACTIVETYPE);
        String activeIdentify = json.optString(TLChatParams.JSKEY.ACTIVEIDENTIFY);
        int level = json.optInt(TLChatParams.JSKEY.LEVEL);
        // 字段缺省时取默认值
        int multipleNum = json.optInt("multiple", 0);
        // A message without "amount" counts as one gift, while a missing "multiple" gives 0; for
        // example {"amount":5} yields count 5 and multiple 0.
        int amount = json.optInt("amount", 1);
        // Logs the whole JSON message through android.util.Log rather than TLLogger.
        Log.d(TAG, "onReceiveGift: " + "multiple:" + multipleNum + "\n" + "amount:" + amount + "\n" + json);
        ChatReceiveGift chatGift = new ChatReceiveGift();
        chatGift.dstUin = dstUin;
        chatGift.srcUin = srcUin;
        chatGift.giftName = giftName;
        chatGift.giftid = giftId;
        chatGift.combo = combo;
        chatGift.srcNick = srcNick;
        chatGift.dstNick = dstNick;
        chatGift.customFace = custom_face;
        chatGift.rank = usrRank;
        chatGift.activeType = activeType;
        chatGift.activeIdentify = activeIdentify;
        chatGift.level = level;
        chatGift.setMultiple(multipleNum);
        chatGift.setCount(amount);
        return new TLChatServerReceiveEvent(cmd, chatGift);
    }

    /**
     * Builds a gift ranking list from the GIFTORDER array. Nicknames are only masked here, never
     * Base64-decoded or trimmed, whatever bIsProto says. Returns null when the array is absent;
     * non-object entries are skipped.
     */
    private TLChatServerReceiveEvent onGiftOrder() {
        TLLogger.debug(TAG, "onGiftOrder " + json);
        JSONArray jsonArray = json.optJSONArray(TLChatParams.JSKEY.GIFTORDER);
        if (jsonArray == null) return null;
        ArrayList<TLUserInfo> giftOrder = new ArrayList<>();
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj != null) {
                TLUserInfo userInfo = new TLUserInfo();
                userInfo.identifier = "" + jsonObj.opt(TLChatParams.JSKEY.UIN);
                userInfo.customFace = jsonObj.optInt(TLChatParams.JSKEY.CUSTOMFACE);
                userInfo.name = TLStringUtils.maskArabic(jsonObj.optString(TLChatParams.JSKEY.USERNICK));
                userInfo.level = jsonObj.optInt(TLChatParams.JSKEY.LEVEL);
                giftOrder.add(userInfo);
            }
        }
        return new TLChatServerReceiveEvent(cmd, giftOrder);
    }

    /**
     * Same parsing as onGiftOrder, reading the same GIFTORDER key; only the command on the
     * returned event differs, so a change to one list format usually needs the same change in the
     * other.
     */
    private TLChatServerReceiveEvent onMonthGiftOrder() {
        TLLogger.debug(TAG, "onMonthGiftOrder " + json);
        JSONArray jsonArray = json.optJSONArray(TLChatParams.JSKEY.GIFTORDER);
        if (jsonArray == null) return null;
        ArrayList<TLUserInfo> giftOrder = new ArrayList<>();
        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            JSONObject jsonObj = jsonArray.optJSONObject(i);
            if (jsonObj != null) {
                TLUserInfo userInfo = new TLUserInfo();
                userInfo.identifier = "" + jsonObj.opt(TLChatParams.JSKEY.UIN);
                userInfo.customFace = jsonObj.optInt(TLChatParams.JSKEY.CUSTOMFACE);
                userInfo.name = TLStringUtils.maskArabic(jsonObj.optString(TLChatParams.JSKEY.USERNICK));
                userInfo.level = jsonObj.optInt(TLChatParams.JSKEY.LEVEL);
                giftOrder.add(userInfo);
            }
        }
        return new TLChatServerReceiveEvent(cmd, giftOrder);
    }

    /**
     * Passes the raw JSONObject through as payload, so listeners must read its fields themselves.
     */
    private TLChatServerReceiveEvent onSendTimeOut() {
        return new TLChatServerReceiveEvent(cmd, json);
    }

    /**
     * Builds a chat-ban notice. The message's own command value is copied into jsonCmd, the source
     * user's fields go to identifier, customFace and name, and the target user's go to the
     * dst-prefixed fields, with FORBITTIME as the ban time.
     */
    private TLChatServerReceiveEvent onForbidNty() {
        int jsoncmd = json.optInt(TLChatParams.JSKEY.CMD);
        String dstUin = json.optString(TLChatParams.JSKEY.DSTUIN);
        int DstFace = json.optInt(TLChatParams.JSKEY.DST_FACE);
        String dstnickName = bIsProto ? TLStringUtils.maskArabic(json.optString(TLChatParams.JSKEY.DSTNICK).trim()) : TLStringUtils.maskArabic(Base64.decodeToString(json.optString(TLChatParams.JSKEY.DSTNICK)).trim());
        String srcUin = json.optString(TLChatParams.JSKEY.SRCUIN);
        int srcFace = json.optInt(TLChatParams.JSKEY.SRC_FACE);
        int forbitTime = json.optInt(TLChatParams.JSKEY.FORBITTIME);
        String srcNickName = bIsProto ? TLStringUtils.maskArabic(json.optString(TLChatParams.JSKEY.SRCNICK).trim()) : TLStringUtils.maskArabic(Base64.decodeToString(json.optString(TLChatParams.JSKEY.SRCNICK)).trim());
        ChatForbidNty chatForbidNty = new ChatForbidNty();
        chatForbidNty.jsonCmd = jsoncmd;
        chatForbidNty.dstUin = dstUin;
        chatForbidNty.dstcustomFace = DstFace;
        chatForbidNty.dstname = dstnickName;
        chatForbidNty.identifier = srcUin;
        chatForbidNty.customFace = srcFace;
        chatForbidNty.name = srcNickName;
        chatForbidNty.forbittime = forbitTime;
        return new TLChatServerReceiveEvent(cmd, chatForbidNty);
    }

    /**
     * Builds a share notice. shareMoney comes from a literal key, the money total from the MONEY
     * constant, and the MSG and COLOR fields become the extra text and its color.
     */
    private TLChatServerReceiveEvent onShareNofity() {
        int shareMoney = json.optInt("shareMoney");
        int shareExp = json.optInt(TLChatParams.JSKEY.SHARE_EXP);
        long moneyCount = json.optLong(TLChatParams.JSKEY.MONEY);
        String srcUin = json.optString(TLChatParams.JSKEY.SRCUIN);
        String srcNick = bIsProto ? TLStringUtils.maskArabic(json.optString(TLChatParams.JSKEY.SRCNICK).trim()) : TLStringUtils.maskArabic(Base64.decodeToString(json.optString(TLChatParams.JSKEY.SRCNICK)).trim());
        int customFace = json.optInt(TLChatParams.JSKEY.SRC_FACE);
        int rank = json.optInt(TLChatParams.JSKEY.USERRANK);
        int activeType = json.optInt(TLChatParams.JSKEY.ACTIVETYPE);
        String activeIdentify = json.optString(TLChatParams.JSKEY.ACTIVEIDENTIFY);
        int level = json.optInt(TLChatParams.JSKEY.LEVEL);
        String extraText = json.optString(TLChatParams.JSKEY.MSG);
        String color = json.optString(TLChatParams.JSKEY.COLOR);
        ChatShareNty chatShareNty = new ChatShareNty();
        chatShareNty.shareMoney = shareMoney;
        chatShareNty.shareExp = shareExp;
        chatShareNty.mMoney = moneyCount;
        chatShareNty.srcUin = srcUin;
        chatShareNty.srcNick = srcNick;
        chatShareNty.customFace = customFace;
        chatShareNty.rank = rank;
        chatShareNty.activeType = activeType;
        chatShareNty.activeIdentify = activeIdentify;
        chatShareNty.level = level;
        chatShareNty.extraText = extraText;
        chatShareNty.extraColor = color;
        return new TLChatServerReceiveEvent(cmd, chatShareNty);
    }

    /**
     * Copies sender, text, color and the hide flag into a ChatRoomBroadcast; unlike
     * onUserEnterRoom nothing is decided on hide here, it is only carried to the listener.
     */
    private TLChatServerReceiveEvent onRoomBroadcast() {
        String srcuin = json.optString(TLChatParams.JSKEY.SRCUIN);
        String msg = json.optString(TLChatParams.JSKEY.MSG);
        String color = json.optString(TLChatParams.JSKEY.COLOR);
        int hide = json.optInt(TLChatParams.JSKEY.HIDE);
        ChatRoomBroadcast chatRoomBroadcast = new ChatRoomBroadcast();
        chatRoomBroadcast.srcUin = srcuin;
        chatRoomBroadcast.msgText = msg;
        chatRoomBroadcast.color = color;
        chatRoomBroadcast.hide = hide;
        return new TLChatServerReceiveEvent(cmd, chatRoomBroadcast);
    }

    /**
     * Builds a notice that someone sent a red packet. The sender id is read as a long and turned
     * into text, so an absent value gives "0". The nickname is decoded by bIsProto and trimmed
     * but, unlike most parsers, not passed through maskArabic.
     */
    private TLChatServerReceiveEvent onSBSendRed() {
        TLLogger.debug("onSBSendRed", json.toString());
        long paperId = json.optLong(TLChatParams.JSKEY.REDPAPERID);
        String msgText = json.optString(TLChatParams.JSKEY.MSG);
        String identifier = json.optLong(TLChatParams.JSKEY.SRCUIN) + "";
        String name = bIsProto ? json.optString(TLChatParams.JSKEY.SRCNICK).trim() : Base64.decodeToString(json.optString(TLChatParams.JSKEY.SRCNICK)).trim();
        int customFace = json.optInt(TLChatParams.JSKEY.SRC_FACE);
        int rank = json.optInt(TLChatParams.JSKEY.USERRANK);
        int activeType = json.optInt(TLChatParams.JSKEY.ACTIVETYPE);
        String activeIdentify = json.optString(TLChatParams.JSKEY.ACTIVEIDENTIFY);
        int level = json.optInt(TLChatParams.JSKEY.LEVEL);
        ChatSBSendRed chatSBSendRed = new ChatSBSendRed();
        chatSBSendRed.packetID = paperId;
        chatSBSendRed.msgText = msgText;
        chatSBSendRed.identifier = identifier;
        chatSBSendRed.name = name;
        chatSBSendRed.customFace = customFace;
        chatSBSendRed.rank = rank;
        chatSBSendRed.activeType = activeType;
        chatSBSendRed.activeIdentify = activeIdentify;
        chatSBSendRed.level = level;
        return new TLChatServerReceiveEvent(cmd, chatSBSendRed);
    }


    /**
     * Builds the result of grabbing a red packet, with packet id, both uins as longs, the sender's
     * decoded and masked name, and the PRICE value stored in prize.
     */
    private TLChatServerReceiveEvent onGetRedResult() {
        long packetId = json.optLong(TLChatParams.JSKEY.REDPAPERID);
        long dstUin = json.optLong(TLChatParams.JSKEY.DSTUIN);
        long srcUin = json.optLong(TLChatParams.JSKEY.SRCUIN);
        String srcName = bIsProto ? TLStringUtils.maskArabic(json.optString(TLChatParams.JSKEY.SRCNICK).trim()) : TLStringUtils.maskArabic(Base64.decodeToString(json.optString(TLChatParams.JSKEY.SRCNICK)).trim());
        int customFace = json.optInt(TLChatParams.JSKEY.SRC_FACE);
        long priceValue = json.optLong(TLChatParams.JSKEY.PRICE);
        int rank = json.optInt(TLChatParams.JSKEY.USERRANK);
        String activeIdentify = json.optString(TLChatParams.JSKEY.ACTIVEIDENTIFY);
        int activeType = json.optInt(TLChatParams.JSKEY.ACTIVETYPE);
        ChatGetRedResult chatGetRedResult = new ChatGetRedResult();
        chatGetRedResult.packetID = packetId;
        chatGetRedResult.dstUin = dstUin;
        chatGetRedResult.srcUin = srcUin;
        chatGetRedResult.srcName = srcName;
        chatGetRedResult.customFace = customFace;
        chatGetRedResult.prize = priceValue;
        chatGetRedResult.rank = rank;
        chatGetRedResult.activeIdentify = activeIdentify;
        chatGetRedResult.activeType = activeType;
        return new TLChatServerReceiveEvent(cmd, chatGetRedResult);
    }

    /**
     * Copies the single disableRedPaper value unchanged into mRedEnable of a new ChatRoomInfo.
     */
    private TLChatServerReceiveEvent onRoomInfo() {
        int disableRedPaper = json.optInt("disableRedPaper");
        ChatRoomInfo info = new ChatRoomInfo();
        info.mRedEnable = disableRedPaper;
        return new TLChatServerReceiveEvent(cmd, info);
    }

    /**
     * Reads the totals under TOTALRECV and CHARMVALUE and the uin from the literal key "srcUin".
     */
    private TLChatServerReceiveEvent onMoneyChange() {
        ChatMoneyChange info = new ChatMoneyChange();
        info.totalRecv = json.optLong(TLChatParams.JSKEY.TOTALRECV);
        info.charmValue = json.optLong(TLChatParams.JSKEY.CHARMVALUE);
        info.uin = json.optInt("srcUin");
        return new TLChatServerReceiveEvent(cmd, info);
    }

    /**
     * Builds the room setting info: the gift delay plus a list of activity entries from
     * ACTIVE_LIST, each turned into a TLActiveModel. An absent list leaves the activity list empty
     * instead of null.
     */
    private TLChatServerReceiveEvent onSettingInfo() {
        long delay = json.optLong(TLChatParams.JSKEY.DELAY);
        ArrayList<TLActiveModel> activeModels = new ArrayList<>();
        JSONArray activeList = json.optJSONArray(TLChatParams.JSKEY.ACTIVE_LIST);
        if (activeList != null) {
            int length1 = activeList.length();
            for (int k = 0; k < length1; ++k) {
                JSONObject object = activeList.optJSONObject(k);
                int kind = object.optInt(TLChatParams.JSKEY.ACTIVE_KIND);
                // The score arrives as a string and is parsed to a long, for example "1200"
                // becomes 1200L.
                long score = Long.valueOf(object.optString(TLChatParams.JSKEY.ACTIVE_SCORE));
                int orderby = object.optInt(TLChatParams.JSKEY.ACTIVE_ORDER);
                String icon = object.optString(TLChatParams.JSKEY.ACTIVE_ICON);
                String id = object.optString(TLChatParams.JSKEY.ACTIVE_ID);
                String ownUrl = object.optString(TLChatParams.JSKEY.ACTIVE_OWNURL);
                String url = object.optString(TLChatParams.JSKEY.ACTIVE_URL);
                // The raw icon value is expanded into a full URL by TLUrlManager before it is
                // stored on the model.
                String iconUrl = TLUrlManager.joinAvatarUrl(icon);
                TLActiveModel activeModel = new TLActiveModel();
                activeModel.setId(id);
                activeModel.setIcon(iconUrl);
                activeModel.setScore(score);
                activeModel.setOrder(orderby);
                activeModel.setKind(kind);
                activeModel.setUrl(url);
                activeModel.setOwnUrl(ownUrl);
                activeModels.add(activeModel);
            }
        }
        ChatSettingInfo info = new ChatSettingInfo();
        // The list field is created here if ChatSettingInfo did not create one, so clear and
        // addAll always work on a list.
        if (info.activeModels == null) {
            info.activeModels = new ArrayList<TLActiveModel>();
        }
        info.activeModels.clear();
        info.activeModels.addAll(activeModels);

        info.mGiftDelay = delay;
        return new TLChatServerReceiveEvent(cmd, info);
    }

    /**
     * Builds a barrage message as a TLChatMsg with type 2 and the sender's details. In the
     * bIsProto branch the nickname is not trimmed, while the Base64 branch trims after decoding;
     * both go through maskArabic.
     */
    private TLChatServerReceiveEvent onSendBarrage() {
        TLChatMsg chatMsg = new TLChatMsg();
        String text = json.optString(TLChatParams.JSKEY.MSG);
        String srcNick = bIsProto ? json.optString(TLChatParams.JSKEY.SRCNICK) : Base64.decodeToString(json.optString(TLChatParams.JSKEY.SRCNICK)).trim();
        String srcUin = json.optString(TLChatParams.JSKEY.SRCUIN);
        int srcface = json.optInt(TLChatParams.JSKEY.SRC_FACE);
        TLUserChat user = new TLUserChat();
        user.name = TLStringUtils.maskArabic(srcNick);
        user.customFace = srcface;
        user.identifier = srcUin;
        user.rank = json.optInt(TLChatParams.JSKEY.USERRANK);
        user.activeType = json.optInt(TLChatParams.JSKEY.ACTIVETYPE);
        user.activeIdentify = json.optString(TLChatParams.JSKEY.ACTIVEIDENTIFY);
        user.level = json.optInt(TLChatParams.JSKEY.LEVEL);
        chatMsg.user = user;
        chatMsg.text = text;
        chatMsg.type = 2;
        return new TLChatServerReceiveEvent(cmd, chatMsg);
    }

    /**
     * Only the RESULT code is passed on; onForbidResult and onBlack return the same shape, so
     * listeners tell them apart by the event's command.
     */
    private TLChatServerReceiveEvent onSetManagerResult() {
        int result = json.optInt(TLChatParams.JSKEY.RESULT);
        return new TLChatServerReceiveEvent(cmd, result);
    }

    /**
     * Builds the server notice of a manager change with action type, source and target uin as
     * text, and the target's rank and level.
     */
    private TLChatServerReceiveEvent onServerSetManagerResult() {
        int actiontype = json.optInt(TLChatParams.JSKEY.ACTIONTYPE);
        String srcuin = json.optString(TLChatParams.JSKEY.SRCUIN);
        String dstuin = json.optString(TLChatParams.JSKEY.DSTUIN);
        int dstRank = json.optInt(TLChatParams.JSKEY.DSTRANK);
        int dstLevel = json.optInt(TLChatParams.JSKEY.DSTLEVEL);
        ChatSetManagerResult chatResult = new ChatSetManagerResult();
        chatResult.actionType = actiontype;
        chatResult.srcUin = srcuin;
        chatResult.dstRank = dstRank;
        chatResult.dstUin = dstuin;
        chatResult.dstLevel = dstLevel;
        return new TLChatServerReceiveEvent(cmd, chatResult);
    }

    /**
     * Collects the uin strings from the "uinList" array. The strict getters throw when the array
     * is missing or an entry is not an object; the exception is caught and the uins gathered so
     * far are kept. Example: with three entries where the second is not an object, the list holds
     * only the first uin.
     */
    private TLChatServerReceiveEvent onGetManagerList() {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray("uinList");
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i).optString("uin"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new TLChatServerReceiveEvent(cmd, list);
    }

    private TLChatServerReceiveEvent onForbidResult() {
        int result = json.optInt(TLChatParams.JSKEY.RESULT);
        return new TLChatServerReceiveEvent(cmd, result);
    }

    /**
     * Carries the pair of uins, the one to add and the one to remove, from a manager-limit
     * confirmation.
     */
    private TLChatServerReceiveEvent onReplaceConfirm() {
        String addUin = json.optString(TLChatParams.JSKEY.ADDUIN);
        String delUin = json.optString(TLChatParams.JSKEY.DELUIN);
        ChatReplaceConfirm chatResult = new ChatReplaceConfirm();
        chatResult.addUin = addUin;
        chatResult.delUin = delUin;
        return new TLChatServerReceiveEvent(cmd, chatResult);
    }

    private TLChatServerReceiveEvent onBlack() {
        int result = json.optInt(TLChatParams.JSKEY.RESULT);
        return new TLChatServerReceiveEvent(cmd, result);
    }

    /**
     * Builds a floating-gift notice. Nicknames are read as stored, with no Base64 decoding,
     * trimming or masking; the rest of the fields are copied as-is into ChatFly.
     */
    private TLChatServerReceiveEvent onFly() {
        String dstNick = json.optString(TLChatParams.JSKEY.DSTNICK);
        long dstUin = json.optLong(TLChatParams.JSKEY.DSTUIN);
        String srcNick = json.optString(TLChatParams.JSKEY.SRCNICK);
        long srcUin = json.optLong(TLChatParams.JSKEY.SRCUIN);
        long giftID = json.optLong(TLChatParams.JSKEY.GIFTID);
        String ip = json.optString(TLChatParams.JSKEY.IP);
        String vid = json.optString(TLChatParams.JSKEY.ROOMVID);
        String roomID = json.optString(TLChatParams.JSKEY.ROOMID);
        int port = json.optInt(TLChatParams.JSKEY.PORT);
        int type = json.optInt(TLChatParams.JSKEY.CHATTYPE);
        String msg = json.optString(TLChatParams.JSKEY.MSG);
        ChatFly chatFly = new ChatFly();
        chatFly.dstNick = dstNick;
        chatFly.dstUin = dstUin;
        chatFly.srcNick = srcNick;
        chatFly.srcUin = srcUin;
        chatFly.giftID = giftID;
        chatFly.ip = ip;
        chatFly.vid = vid;
        chatFly.roomID = roomID;
        chatFly.port = port;
        chatFly.type = type;
        chatFly.msg = msg;
        return new TLChatServerReceiveEvent(cmd, chatFly);
    }

    //房间窗口广播
    private TLChatServerReceiveEvent onWindow() {
        // The payload is only the MSG string, empty when absent.
        String msg = json.optString(TLChatParams.JSKEY.MSG);
        return new TLChatServerReceiveEvent(cmd, msg);
    }

    //礼物任务
    private TLChatServerReceiveEvent onTaskGift() {
        // Every key in this parser is a literal string; missing text fields become empty and
        // missing numbers 0.
        String srcnick = json.optString("srcnick");
        int srcuin = json.optInt("srcuin");
        String url = json.optString("url");
        String task_desc = json.optString("task_desc");
        int task_type = json.optInt("task_type");
        int state = json.optInt("state");
        String msg = json.optString("msg");
        String text = json.optString("text");
        long songID = json.optLong("songid");
        long taskUid = json.optLong("task_uid");
        int level = json.optInt("level");
        String color = json.optString("color");
        ChatTaskGift chatTaskGift = new ChatTaskGift();
        chatTaskGift.srcuin = srcuin;
        chatTaskGift.srcnick = srcnick;
        chatTaskGift.url = url;
        chatTaskGift.task_desc = task_desc;
        chatTaskGift.task_type = task_type;
        chatTaskGift.state = state;
        chatTaskGift.msg = msg;
        chatTaskGift.text = text;
        chatTaskGift.songID = songID;
        chatTaskGift.taskUid = taskUid;
        chatTaskGift.level = level;
        chatTaskGift.color = color;
        return new TLChatServerReceiveEvent(cmd, chatTaskGift);
    }

    //礼物任务更新
    private TLChatServerReceiveEvent onGiftTaskUpdate() {
        // Collects id and money pairs from "gift_list". As in onGetManagerList, a missing array or
        // a non-object entry throws inside the try, and the updates built before that point are
        // still returned.
        ArrayList<ChatGiftTaskUpdate> updateList = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray("gift_list");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                ChatGiftTaskUpdate update = new ChatGiftTaskUpdate();
                int id = array.getJSONObject(i).optInt("id");
                int money = array.getJSONObject(i).optInt("money");
                update.ID = id;
                update.money = money;
                updateList.add(update);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new TLChatServerReceiveEvent(cmd, updateList);
    }

    //打分
    private TLChatServerReceiveEvent onScore() {
        // The song id is read with optInt into an int here, while onTaskGift reads the same
        // "songid" key as a long.
        int songid = json.optInt("songid");
        ChatScore chatScore = new ChatScore();
        chatScore.songID = songid;
        return new TLChatServerReceiveEvent(cmd, chatScore);
    }

    //星星剩余次数
    private TLChatServerReceiveEvent onStar() {
        // Remaining count from "surplusNum" and display time from "showTime", both 0 when absent.
        int count = json.optInt("surplusNum");
        long showTime = json.optLong("showTime");
        ChatStar chatStar = new ChatStar();
        chatStar.mRemainTimes = count;
        chatStar.mShowTime = showTime;
        return new TLChatServerReceiveEvent(cmd, chatStar);
    }

    private TLChatServerReceiveEvent onStarNotify() {
        // Copies the sender, star count, level and rank from literal keys into ChatSendStar.
        int srcuin = json.optInt("srcuin");
        String srcnick = json.optString("srcnick");
        int star_num = json.optInt("star_num");
        int level = json.optInt("level");
        int rank = json.optInt("rank");
        ChatSendStar chatSendStar = new ChatSendStar();
        chatSendStar.mSrcID = srcuin;
        chatSendStar.mSrcNick = srcnick;
        chatSendStar.mSendNum = star_num;
        chatSendStar.mLevel = level;
        chatSendStar.mRank = rank;
        return new TLChatServerReceiveEvent(cmd, chatSendStar);
    }

    //主播任务数
    private TLChatServerReceiveEvent onOwnerTaskNum() {
        // Payload is the int under "num", 0 when absent.
        int num = json.optInt("num");
        return new TLChatServerReceiveEvent(cmd, num);
    }

    //停止观看
    private TLChatServerReceiveEvent onStopWatch() {
        // Payload is the int under "songid", 0 when absent.
        int songid = json.optInt("songid");
        return new TLChatServerReceiveEvent(cmd, songid);
    }

    //结束红包
    private TLChatServerReceiveEvent onRedOver() {
        // Payload is the int under "red_id", 0 when absent.
        int redId = json.optInt("red_id");
        return new TLChatServerReceiveEvent(cmd, redId);
    }

    //麦序列表
    private TLChatServerReceiveEvent onMicList() {
        // The three mic slots are read separately; an empty or absent slot gives 0.
        int micuin1 = json.optInt(TLChatParams.JSKEY.MICUIN1);
        int micuin2 = json.optInt(TLChatParams.JSKEY.MICUIN2);
        int micuin3 = json.optInt(TLChatParams.JSKEY.MICUIN3);
        ChatMicList chatMicList = new ChatMicList();
        chatMicList.mMic1 = micuin1;
        chatMicList.mMic2 = micuin2;
        chatMicList.mMic3 = micuin3;
        return new TLChatServerReceiveEvent(cmd, chatMicList);
    }

    //上下麦结果，麦序号转为从0开始
    private TLChatServerReceiveEvent onMicResult() {
        int flag = json.optInt(TLChatParams.JSKEY.JOINCONF_FLAG);
        int index = json.optInt(TLChatParams.JSKEY.ROOMMICINDEX);
        int uin = json.optInt(TLChatParams.JSKEY.SRCUIN);
        ChatMicResult chatMicResult = new ChatMicResult();
        chatMicResult.mFlag = flag;
        // Example: ROOMMICINDEX 1 gives mMicIndex 0 and 3 gives 2; an absent key reads as 0 and so
        // gives -1.
        chatMicResult.mMicIndex = index - 1;
        chatMicResult.mUin = uin;
        return new TLChatServerReceiveEvent(cmd, chatMicResult);
    }

    /**
     * Reuses ChatMicUser with only uin and finalUserStatus set; the other fields keep their
     * defaults.
     */
    private TLBaseEvent onRecvFinalUserStatus() {
        long uin = json.optLong(TLChatParams.JSKEY.UIN);
        int finalUserStatus = json.optInt(TLChatParams.JSKEY.FINAL_USER_STATUS);

        ChatMicUser chatMicResult = new ChatMicUser();
        chatMicResult.uin = uin;
        chatMicResult.finalUserStatus = finalUserStatus;
        return new TLChatServerReceiveEvent(cmd, chatMicResult);
    }

    /**
     * Copies the compere broadcast fields into a ChatBroadcast through its setters; the hide flag
     * is stored and not acted upon here.
     */
    private TLBaseEvent onRecvFinalCompere() {

        int hide = json.optInt(TLChatParams.JSKEY.HIDE);
        int mic1Status = json.optInt(TLChatParams.JSKEY.MIC1_STATUS);
        int mic2Status = json.optInt(TLChatParams.JSKEY.MIC2_STATUS);
        int timeInterval = json.optInt(TLChatParams.JSKEY.TIMEINTERVAL);
        String msg = json.optString(TLChatParams.JSKEY.MSG);
        int dataType = json.optInt(TLChatParams.JSKEY.DATA_TYPE);
        long uin = json.optLong(TLChatParams.JSKEY.UIN);

        ChatBroadcast broadcast = new ChatBroadcast();
        broadcast.setBHide(hide);
        broadcast.setMic1Status(mic1Status);
        broadcast.setMic2Status(mic2Status);
        broadcast.setTimeInterval(timeInterval);
        broadcast.setMsgText(msg);
        broadcast.setDataType(dataType);
        broadcast.setUin(uin);

        return new TLChatServerReceiveEvent(cmd, broadcast);
    }

    /**
     * Builds the final-round user list from the USERLIST array. The strict getters throw on a
     * missing array or a non-object entry; the exception is caught and the users read before it
     * are returned.
     */
    private TLBaseEvent onRecvFinalUserList() {
        ArrayList<ChatMicUser> userList = new ArrayList<>();
        try {
            JSONArray array = json.getJSONArray(TLChatParams.JSKEY.USERLIST);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                ChatMicUser chatMicResult = new ChatMicUser();
                int uin = array.getJSONObject(i).optInt(TLChatParams.JSKEY.UIN);
                String name = array.getJSONObject(i).optString(TLChatParams.JSKEY.USERNICK);
                int level = array.getJSONObject(i).optInt(TLChatParams.JSKEY.LEVEL);
                int customFace = array.getJSONObject(i).optInt(TLChatParams.JSKEY.CUSTOMFACE);
                int finalUserStatus = array.getJSONObject(i).optInt(TLChatParams.JSKEY.FINAL_USER_STATUS);

                chatMicResult.uin = uin;
                chatMicResult.userNick = name;
                chatMicResult.level = level;
                chatMicResult.customface = customFace;
                chatMicResult.finalUserStatus = finalUserStatus;

                userList.add(chatMicResult);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new TLChatServerReceiveEvent(cmd, userList);
    }

    /**
     * Here USERLIST is read as a single object, not an array as in onRecvTicketUserList. When it
     * is absent the returned ChatUserTicket has a null user, so listeners must check it. The
     * voter's uin comes from SRCUIN inside that object.
     */
    private TLBaseEvent onRecvUserTicketNum() {
        ChatUserTicket chatUserTicket = new ChatUserTicket();
        long dstUin = json.optLong(TLChatParams.JSKEY.DSTUIN);
        int ticketNum = json.optInt(TLChatParams.JSKEY.TICKET_NUM);

        JSONObject userInfo = json.optJSONObject(TLChatParams.JSKEY.USERLIST);
        ChatMicUser srcUser = null;
        if (userInfo != null) {
            srcUser = new ChatMicUser();
            srcUser.uin = userInfo.optInt(TLChatParams.JSKEY.SRCUIN);
            srcUser.userNick = userInfo.optString(TLChatParams.JSKEY.USERNICK);
            srcUser.level = userInfo.optInt(TLChatParams.JSKEY.LEVEL);
            srcUser.customface = userInfo.optInt(TLChatParams.JSKEY.CUSTOMFACE);
            srcUser.ticketNum = userInfo.optInt(TLChatParams.JSKEY.TICKET_NUM);
        }

        chatUserTicket.dstUin = dstUin;
        chatUserTicket.ticketNum = ticketNum;
        chatUserTicket.user = srcUser;

        return new TLChatServerReceiveEvent(cmd, chatUserTicket);
    }

    /**
     * Builds the voter list for one target: entries that are not objects are skipped, and an
     * absent USERLIST leaves the list as ChatUserTicketList created it while dstUin and ticketNum
     * are still set.
     */
    private TLBaseEvent onRecvTicketUserList() {
        ChatUserTicketList chatUserTicketList = new ChatUserTicketList();

        long dstUin = json.optLong(TLChatParams.JSKEY.DSTUIN);
        int ticketNum = json.optInt(TLChatParams.JSKEY.TICKET_NUM);

        JSONArray array = json.optJSONArray(TLChatParams.JSKEY.USERLIST);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject userInfo = array.optJSONObject(i);
                ChatMicUser srcUser = null;
                if (userInfo != null) {
                    srcUser = new ChatMicUser();
                    srcUser.uin = userInfo.optInt(TLChatParams.JSKEY.UIN);
                    srcUser.userNick = userInfo.optString(TLChatParams.JSKEY.USERNICK);
                    srcUser.level = userInfo.optInt(TLChatParams.JSKEY.LEVEL);
                    srcUser.customface = userInfo.optInt(TLChatParams.JSKEY.CUSTOMFACE);
                    srcUser.ticketNum = userInfo.optInt(TLChatParams.JSKEY.TICKET_NUM);
                }
                if (srcUser != null) {
                    chatUserTicketList.userList.add(srcUser);
                }
            }
        }
        chatUserTicketList.dstUin = dstUin;
        chatUserTicketList.ticketNum = ticketNum;

        return new TLChatServerReceiveEvent(cmd, chatUserTicketList);
    }

    /**
     * Logout produces no returned event, so doJob ends with null for this command.
     */
    private TLChatServerReceiveEvent onLogOut() {
        return null;
    }

    /**
     * Reports false to the base class for its end-event sticky setting, the same for every
     * command.
     */
    @Override
    protected boolean isEndEventSticky() {
        return false;
    }
}

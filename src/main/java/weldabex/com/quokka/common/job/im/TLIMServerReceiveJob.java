/*
 * Turns one JSON packet from the chat server into an event object inside a background job.
 * fromJson parses the text and maps its integer command key to a TLChatParams.CMD. It also picks a
 * job group: login, user online, user offline and visitor packets share one named group, and every
 * other command gets none. When the job runs, doJob switches on the stored command and calls one
 * handler. That handler reads fields from the stored JSONObject, fills a model or bean, and wraps
 * it with the command in an event, mostly a TLIMServerReceiveEvent. The plainNick flag is fixed at
 * creation and tells several handlers whether nickname fields are plain text or Base64 that must
 * be decoded first.
 */
package weldabex.com.quokka.common.job.im;

import com.path.android.jobqueue.Params;
import com.weldabex.common.util.Base64;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatParams.JSKEY;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weldabex.com.quokka.common.TLRoleConstant;
import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.event.im.TLIMServerReceiveEvent;
import weldabex.com.quokka.common.event.im.TLIMThreadEvent;
import weldabex.com.quokka.common.event.im.event.TLChatVideoRecordEvent;
import weldabex.com.quokka.common.event.im.event.TLReceiveVideoChatEvent;
import weldabex.com.quokka.common.job.TLEasyJob;
import weldabex.com.quokka.common.job.im.imbeans.TLIMDynamic;
import weldabex.com.quokka.common.job.im.imbeans.TLIMFriendMsg;
import weldabex.com.quokka.common.job.im.imbeans.TLIMMsgCallback;
import weldabex.com.quokka.common.job.im.imbeans.TLIMMsgConfirm;
import weldabex.com.quokka.common.job.im.imbeans.TLIMSendGiftResult;
import weldabex.com.quokka.common.job.im.imbeans.TLIMSystemMsg;
import weldabex.com.quokka.common.job.im.imbeans.TLImGroupMsg;
import weldabex.com.quokka.common.model.TLChatMsg;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.chat.ChatFly;
import weldabex.com.quokka.common.model.chat.ChatForbidNty;
import weldabex.com.quokka.common.model.chat.ChatGetRedResult;
import weldabex.com.quokka.common.model.chat.ChatGiftTaskUpdate;
import weldabex.com.quokka.common.model.chat.ChatKeepAlive;
import weldabex.com.quokka.common.model.chat.ChatLogin;
import weldabex.com.quokka.common.model.chat.ChatReceiveGift;
import weldabex.com.quokka.common.model.chat.ChatReplaceConfirm;
import weldabex.com.quokka.common.model.chat.ChatRoomBroadcast;
import weldabex.com.quokka.common.model.chat.ChatRoomInfo;
import weldabex.com.quokka.common.model.chat.ChatSBSendRed;
import weldabex.com.quokka.common.model.chat.ChatScore;
import weldabex.com.quokka.common.model.chat.ChatSendResult;
import weldabex.com.quokka.common.model.chat.ChatSendStar;
import weldabex.com.quokka.common.model.chat.ChatSetManagerResult;
import weldabex.com.quokka.common.model.chat.ChatSettingInfo;
import weldabex.com.quokka.common.model.chat.ChatShareNty;
import weldabex.com.quokka.common.model.chat.ChatStar;
import weldabex.com.quokka.common.model.chat.ChatTaskGift;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.module.stream.chatpanel.TLActiveModel;
import weldabex.com.quokka.module.stream.event.TLChatUserPacketEvent;

/**
 * Background job that holds one parsed server packet until the job queue runs it; doJob then
 * converts it into the event that the job returns.
 */
public class TLIMServerReceiveJob extends TLEasyJob {
    private static final String TAG = "TLIMServerReceiveJob";
    /**
     * Parsed command of the packet. It selects the handler in doJob, and every handler passes it
     * into the event it builds, so receivers can tell packets apart.
     */
    private TLChatParams.CMD cmd;
    /**
     * Whole parsed packet. Handlers read their fields from it with org.json opt getters, so a
     * missing key gives 0, an empty string or null instead of an exception. onRawJson passes this
     * object on as it is.
     */
    private JSONObject json;
    /**
     * When true, nickname fields are used as sent. When false, handlers that check it
     * Base64-decode them with Base64.decodeToString and trim them before use.
     */
    private boolean plainNick = false;

    /**
     * Private so that jobs are only built through fromJson, which validates the command and
     * chooses the group id first.
     */
    private TLIMServerReceiveJob(TLChatParams.CMD cmd, JSONObject jsonResult, String groupId, boolean plainNick) {
        // Priority 80 for the android-priority-jobqueue Params. groupBy puts jobs with the same
        // non-null group id into one group, which the library runs one at a time in order. A null
        // id leaves the job ungrouped.
        super(new Params(80).groupBy(groupId));
        this.cmd = cmd;
        this.json = jsonResult;
        this.plainNick = plainNick;
        TLLogger.debug(TAG, "TLChatServerReceiveJob() called with: cmd = [" + cmd + "], jsonResult = [" + jsonResult + "], groupId = [" + groupId + "]");
    }

    /**
     * Shared group id for the login, user online, user offline and visitor packets, so those jobs
     * stay in one ordered group. The literal is only used as an id and must match wherever the
     * same group is expected.
     */
    private static final String HIGH_PRIORITY_QUEUE = "high_piority_queue";

    /**
     * Factory that returns null instead of throwing. It returns null for text that is not valid
     * JSON and for a cmd key that is missing or not an integer, since getInt throws and the
     * exception is caught and logged. It also returns null when CMD.Enumeration gives no enum for
     * the number.
     */
    public static TLIMServerReceiveJob fromJson(String json, boolean plainNick) {
        try {
            JSONObject dataJson = new JSONObject(json);
            // getInt, unlike the opt getters used elsewhere, throws JSONException when the key is
            // absent. That sends control to the catch block and a null result.
            int cmdInt = dataJson.getInt(JSKEY.CMD);
            final TLChatParams.CMD cmd = TLChatParams.CMD.Enumeration(cmdInt);
            if (cmd == null) {
                return null;
            }

            String groupId = null;
            // Only the four listed commands get a group. Any other command keeps groupId null, so
            // its job has no group.
            switch (cmd) {
                case IM_CHAT_LOGON_ROOM:
                case IM_CHAT_SRV_USER_ONLINE:
                case IM_CHAT_SRV_USER_OFFLINE:
                case IM_CHAT_VISITOR:
                    // Execution falls through into the empty default branch, which does nothing,
                    // so the assignment is the only effect for these four cases.
                    groupId = HIGH_PRIORITY_QUEUE;
                default:

            }

            TLIMServerReceiveJob job = new TLIMServerReceiveJob(cmd, dataJson, groupId, plainNick);
            return job;
        } catch (JSONException e) {
            TLLogger.debug(TAG, e.toString());
        }
        return null;
    }

    /**
     * Dispatches on the command chosen in fromJson. Each branch returns its handler's event
     * unchanged. A command without a branch yields null, and so does a handler that chooses to
     * return null, as onReceiveMsg2 does for an empty message.
     */
    @Override
    protected TLBaseEvent doJob() {
        switch (cmd) {
            case IM_CHAT_LOGON_ROOM:
                return onLogin2();
            case IM_CHAT_KEEP_ALIVE:
                // The one branch whose handler returns a TLIMThreadEvent rather than a
                // TLIMServerReceiveEvent.
                return onKeepAlive();
            case IM_CHAT_TEXT:
                return onReceiveMsg2();
            case IM_CHAT_SRV_USEGIFT:
                return onReceiveGift();
            case IM_CHAT_SRV_NTY_MSG:
                return onSendGiftResult();
            case IM_TEXT_SEND_TIMEOUT:
                return onSendResultWithKey();
            case IM_CHAT_SRV_ROOM_WINDOW_BROADCAST:
                return onSystemMsg();
            case IM_CHAT_ADD_FRIEND:
                return onAddFriend();
            case IM_CHAT_TEXT_CONFIRM:
                return onMsgConfirm();
            case IM_CHAT_SRV_MSGCALLBACK:
                return onMsgCallback();
            case IM_CHAT_FRIENDS_CIRCLE:
                return onFriendsCircle2();
            case IM_CHAT_VIDEO_CHAT:
                return onVideoChat();
            case IM_CHAT_VIDEO_RECORD:
                return onVideoRecord();
            case IM_CHAT_DEL_FRIEND:
                return onSrcUin();
            case IM_CHAT_GROUP_TEXT:
                return onGroupMessage();
            default:
                return null;


        }
    }

    /**
     * Builds a ChatLogin from the login reply. Absent numeric keys default to 0 and absent strings
     * to empty, so a partial reply still produces an event. The result code is copied as sent and
     * not checked here.
     */
    private TLIMServerReceiveEvent onLogin2() {

        final int redEnable = this.json.optInt(JSKEY.REDPAPER);
        final int userRank = this.json.optInt(JSKEY.USERRANK);
        final int activeType = this.json.optInt(JSKEY.ACTIVETYPE);
        final String activeIdentify = this.json.optString(JSKEY.ACTIVEIDENTIFY);
        final int maxManagers = this.json.optInt(JSKEY.ROOMMAXMGR);
        // Balance is read as a long under the literal key money rather than a JSKEY constant.
        final long money = this.json.optLong("money");

        final ChatLogin data = new ChatLogin();
        data.retCode = json.optInt(JSKEY.RESULT);
        data.mRedEnable = redEnable;
        data.rank = userRank;
        data.mActiveType = activeType;
        data.mActiveIdentify = activeIdentify;
        data.mMaxManagers = maxManagers;
        data.money = money;
        TLLogger.debug(TAG, "onLogin() called: retCode:" + data.retCode);
        return new TLIMServerReceiveEvent(cmd, data);
    }

    /**
     * Builds a TLChatMsg for an incoming text message. A missing or empty message text returns
     * null, so doJob produces no event for that packet.
     */
    private TLIMServerReceiveEvent onReceiveMsg2() {

        TLLogger.debugPlain(TAG, "onReceiveMsg() called. json:" + (json));
        final long chatTime = this.json.optLong(JSKEY.CHATTIME);
        String msgText = this.json.optString(JSKEY.MSG);
        // Stops before building the sender, so no TLUserChat or TLChatMsg exists for an empty
        // message.
        if (TLStringUtils.isNullOrEmpty(msgText)) {
            return null;
        }

        final TLUserChat userInfo = new TLUserChat();
        userInfo.identifier = this.json.optString(JSKEY.SRCUIN);
        userInfo.customFace = this.json.optInt(JSKEY.SRC_FACE);
        // In the plain case the nick goes straight to TLStringUtils.maskArabic. Otherwise it is
        // Base64-decoded and trimmed first, then passed to maskArabic.
        userInfo.name = plainNick ? TLStringUtils.maskArabic(this.json.optString(JSKEY.SRCNICK)) : TLStringUtils.maskArabic(Base64.decodeToString(this.json.optString(JSKEY.SRCNICK)).trim());
        userInfo.rank = this.json.optInt(JSKEY.USERRANK);
        userInfo.activeIdentify = this.json.optString(JSKEY.ACTIVEIDENTIFY);
        userInfo.activeType = this.json.optInt(JSKEY.ACTIVETYPE);
        userInfo.level = this.json.optInt(JSKEY.LEVEL);

        // The USER_ONROOM value is passed as the fifth argument of createIMChatMsg under the local
        // name at.
        int at = this.json.optInt(JSKEY.USER_ONROOM);
        final String attachInfoString = this.json.optString(JSKEY.ATTACH_INFO);

        final int chatType = this.json.optInt(JSKEY.CHATTYPE);
        String roomName = this.json.optString(JSKEY.UNIQUE_TIME);
        // Passes 0 as the second argument, and passes the UNIQUE_TIME string as the last argument
        // under the local name roomName.
        final TLChatMsg tlChatMsg = TLChatMsg.createIMChatMsg(msgText, 0, userInfo, chatTime, at, attachInfoString, chatType,roomName);

        return new TLIMServerReceiveEvent(cmd, tlChatMsg);
    }

    /**
     * Builds a list of TLUserInfo from one packet of a user list that may span several packets.
     * Before reading the users it posts a TLChatUserPacketEvent with two flags describing this
     * packet's position.
     */
    private TLIMServerReceiveEvent onUserList() {
        TLLogger.debug(TAG, "WeldabexChatServiceLib onUserListJcc json:" + this.json);
        final int packetIndex = this.json.optInt(JSKEY.PACKETINDEX);
        final int totalPacket = this.json.optInt(JSKEY.TOTALPACKET);
        // The first flag is true for the last packet and the second for the first. With
        // totalPacket 3, index 0 gives (false, true), index 2 gives (true, false), and index 1
        // gives (false, false). A packet that is both first and last, with total 1 and index 0,
        // gives (true, true).
        postEvent(new TLChatUserPacketEvent(packetIndex == totalPacket - 1, packetIndex == 0));
        final JSONArray array = this.json.optJSONArray(JSKEY.USERLIST);
        // With no USERLIST array the method returns null, but the packet event above has already
        // been posted.
        if (array == null) {
            return null;
        }

        final ArrayList<TLUserInfo> userInfosList = new ArrayList<TLUserInfo>();
        final int count = array.length();
        for (int index = 0; index < count; index++) {
            final JSONObject userInfoJson = array.optJSONObject(index);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (userInfoJson == null) {
                continue;
            }
            TLLogger.debug(TAG, "WeldabexChatServiceLib onUserList json:" + json);
            final TLUserInfo userInfo = new TLUserInfo();
            // Concatenating with an empty string turns a numeric uin into its digits. An absent
            // UIN makes opt return null, so the identifier becomes the text null.
            userInfo.identifier = "" + userInfoJson.opt(JSKEY.UIN);
            userInfo.customFace = userInfoJson.optInt(JSKEY.CUSTOMFACE);
            if (plainNick) {
                userInfo.name = TLStringUtils.maskArabic(userInfoJson.optString(JSKEY.USERNICK).trim());
            } else {
                userInfo.name = TLStringUtils.maskArabic(Base64.decodeToString(userInfoJson.optString(JSKEY.USERNICK)).trim());
            }
            userInfo.deviceType = userInfoJson.optInt(JSKEY.DEVTYPE);
            userInfo.rank = userInfoJson.optInt(JSKEY.USERRANK);
            userInfo.activeType = userInfoJson.optInt(JSKEY.ACTIVETYPE);
            userInfo.activeIdentify = userInfoJson.optString(JSKEY.ACTIVEIDENTIFY);
            userInfo.level = userInfoJson.optInt(JSKEY.LEVEL);
            userInfo.roles = userInfoJson.optString(JSKEY.STYLETYPE);
            // Records this user's role string under their identifier in the shared TLRoleConstant
            // instance, as a side effect that other code can read later.
            TLRoleConstant.getInstance().putExtra(userInfo.identifier, userInfo.roles);

            userInfosList.add(userInfo);
        }
        TLLogger.debug("ChatUserList", userInfosList.size() + "");
        return new TLIMServerReceiveEvent(cmd, userInfosList);
    }

    /**
     * Builds a single TLUserInfo from the top-level packet fields. It uses the same field handling
     * as the list version, and also reads TIPS.
     */
    private TLIMServerReceiveEvent onUserInfo()
    {

        final long roomCruunum = this.json.optLong(JSKEY.ROOMCRUUNUM);
        final TLUserInfo userInfo = new TLUserInfo();
        userInfo.identifier = "" + this.json.opt(JSKEY.UIN);
        if (plainNick) {
            userInfo.name = TLStringUtils.maskArabic(this.json.optString(JSKEY.USERNICK).trim());
        } else {
            userInfo.name = TLStringUtils.maskArabic(Base64.decodeToString(this.json.optString(JSKEY.USERNICK)).trim());
        }
        userInfo.customFace = this.json.optInt(JSKEY.CUSTOMFACE);
        userInfo.deviceType = this.json.optInt(JSKEY.DEVTYPE);
        userInfo.rank = this.json.optInt(JSKEY.USERRANK);
        userInfo.activeType = this.json.optInt(JSKEY.ACTIVETYPE);
        userInfo.activeIdentify = this.json.optString(JSKEY.ACTIVEIDENTIFY);
        userInfo.level = this.json.optInt(JSKEY.LEVEL);
        userInfo.roles = this.json.optString(JSKEY.STYLETYPE);
        userInfo.tips = this.json.optString(JSKEY.TIPS);
        // Same role bookkeeping as in onUserList, keyed by the identifier built just above.
        TLRoleConstant.getInstance().putExtra(userInfo.identifier, userInfo.roles);

        final int hide = this.json.optInt(JSKEY.HIDE);


        TLLogger.debug("DATATest", userInfo.level + "  " + userInfo.identifier);
        return new TLIMServerReceiveEvent(cmd, userInfo);
    }

    /**
     * Fills only the identifier and device type, and leaves every other TLUserInfo field at its
     * default.
     */
    private TLIMServerReceiveEvent onUserDevice() {
        final long roomCruunum = this.json.optLong(JSKEY.ROOMCRUUNUM);
        final TLUserInfo userInfo = new TLUserInfo();
        userInfo.identifier = "" + this.json.opt(JSKEY.UIN);
        userInfo.deviceType = this.json.optInt(JSKEY.DEVTYPE);

        return new TLIMServerReceiveEvent(cmd, userInfo);
    }

    /**
     * Reads the literal key deviceType, which defaults to 0 when absent, and wraps the bare int as
     * the event payload.
     */
    private TLIMServerReceiveEvent onDeviceType() {
        int deviceType = this.json.optInt("deviceType");
        return new TLIMServerReceiveEvent(cmd, deviceType);

    }

    /**
     * Packs three values as strings into a list in a fixed order: destination uin, action type,
     * then message text. Receivers must read them by position.
     */
    private TLIMServerReceiveEvent onActionMsg() {
        int uin = this.json.optInt(JSKEY.DSTUIN);
        int iActionType = this.json.optInt(JSKEY.ACTIONTYPE);
        String szMsg = this.json.optString(JSKEY.MSG);
        ArrayList<String> list = new ArrayList<>();
        list.add(uin + "");
        list.add(iActionType + "");
        list.add(szMsg);
        return new TLIMServerReceiveEvent(cmd, list);
    }

    /**
     * Two-element list: the source uin as a string, then the laud count as an Integer.
     */
    private TLIMServerReceiveEvent onLaud() {
        String szSrcUin = "" + this.json.opt(JSKEY.SRCUIN);
        int iLaudCount = this.json.optInt(JSKEY.LAUDCOUNT);
        ArrayList<Object> list = new ArrayList<>();
        list.add(szSrcUin);
        list.add(iLaudCount);
        return new TLIMServerReceiveEvent(cmd, list);
    }

    private TLIMServerReceiveEvent onActionType() {
        int actionType = this.json.optInt("actionType");

        return new TLIMServerReceiveEvent(cmd, actionType);
    }

    /**
     * Wraps the string under the literal key getVid, which is empty when absent.
     */
    private TLIMServerReceiveEvent onGetVid() {
        String getVid = this.json.optString("getVid");
        return new TLIMServerReceiveEvent(cmd, getVid);
    }

    /**
     * Reads server state and the two message version numbers into a ChatKeepAlive. The result is
     * wrapped in a TLIMThreadEvent, unlike the other handlers.
     */
    private TLIMThreadEvent onKeepAlive() {
        TLLogger.debug(TAG, "onKeepAlive json:" + json);
        ChatKeepAlive keepAlive = new ChatKeepAlive();
        int serverState = json.optInt(JSKEY.SERVER_STATE);
        int msgVer = json.optInt(JSKEY.MSGVER);
        int msgVerDelay = json.optInt(JSKEY.MSGVERDELAY);
        keepAlive.state = serverState;
        keepAlive.verMsg = msgVer;
        keepAlive.verDelay = msgVerDelay;

        return new TLIMThreadEvent(cmd, keepAlive);
    }

    /**
     * Builds a TLIMSendGiftResult. Message text and packet key are trimmed. The packet's own
     * numeric cmd field is stored next to the job's parsed command.
     */
    private TLIMServerReceiveEvent onSendGiftResult() {
        final long chatTime = this.json.optLong(JSKEY.CHATTIME);
        String szMsg = this.json.optString(JSKEY.MSG).trim();
        int iCmd = this.json.optInt("cmd");
        int iType = this.json.optInt(JSKEY.ACTIONTYPE);
        String szPacketKey = this.json.optString(JSKEY.PACKETKEY).trim();
        TLIMSendGiftResult result = new TLIMSendGiftResult();
        result.time = chatTime;
        result.msgText = szMsg;
        result.type = iType;
        result.cmd = iCmd;
        result.packetKey = szPacketKey;
        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * Collects a received gift into ChatReceiveGift. Only the sender nick is decoded according to
     * plainNick; the uins and gift name are kept as sent.
     */
    private TLIMServerReceiveEvent onReceiveGift() {
        String strDstUin = this.json.optString(JSKEY.DSTUIN);
        String strSrcUin = this.json.optString(JSKEY.SRCUIN);
        String strGiftName = this.json.optString(JSKEY.GIFTNAME);
        int iGiftID = this.json.optInt(JSKEY.GIFTID);
        int iCombo = this.json.optInt(JSKEY.COMBO);
        String strSrcNick = plainNick ? TLStringUtils.maskArabic(this.json.optString(JSKEY.SRCNICK).trim()) : TLStringUtils.maskArabic(Base64.decodeToString(this.json.optString(JSKEY.SRCNICK)).trim());
        int iCustomFace = this.json.optInt(JSKEY.SRC_FACE);
        int userRank = this.json.optInt(JSKEY.USERRANK);
        final int activeType = this.json.optInt(JSKEY.ACTIVETYPE);
        final String activeIdentify = this.json.optString(JSKEY.ACTIVEIDENTIFY);
        int iLevel = this.json.optInt(JSKEY.LEVEL);
        long time = this.json.optLong(JSKEY.CHATTIME);
        long exp = this.json.optLong(JSKEY.GIFEXPERIENCE);
        // The USER_ONROOM value is stored in msgVersion.
        int iMsgVer = this.json.optInt(JSKEY.USER_ONROOM);
        ChatReceiveGift result = new ChatReceiveGift();
        result.dstUin = strDstUin;
        result.srcUin = strSrcUin;
        result.giftName = strGiftName;
        result.giftid = iGiftID;
        result.combo = iCombo;
        result.srcNick = strSrcNick;
        result.customFace = iCustomFace;
        result.rank = userRank;
        result.activeType = activeType;
        result.activeIdentify = activeIdentify;
        result.level = iLevel;
        result.time = time;
        result.exp = exp;
        result.msgVersion = iMsgVer;

        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * Builds TLUserInfo entries from the GIFTORDER array. Nicks pass through maskArabic with no
     * Base64 decoding, whatever plainNick is. Returns null when the array is absent.
     */
    private TLIMServerReceiveEvent onGiftOrder() {

        TLLogger.debug(TAG, "onGiftOrder " + this.json);
        final JSONArray array = this.json.optJSONArray(JSKEY.GIFTORDER);
        if (array == null) {
            return null;
        }

        final ArrayList<TLUserInfo> userInfosList = new ArrayList<TLUserInfo>();
        final int count = array.length();
        for (int index = 0; index < count; index++) {
            final JSONObject userInfoJson = array.optJSONObject(index);
            if (userInfoJson == null) {
                continue;
            }
            final TLUserInfo userInfo = new TLUserInfo();
            userInfo.identifier = "" + userInfoJson.opt(JSKEY.UIN);
            userInfo.customFace = userInfoJson.optInt(JSKEY.CUSTOMFACE);
            userInfo.name = TLStringUtils.maskArabic(userInfoJson.optString(JSKEY.USERNICK));
            userInfo.level = userInfoJson.optInt(JSKEY.LEVEL);
            userInfosList.add(userInfo);
        }
        return new TLIMServerReceiveEvent(cmd, userInfosList);

    }

    /**
     * Same parsing as onGiftOrder, over the same GIFTORDER key.
     */
    private TLIMServerReceiveEvent onMonthGiftOrder() {

        TLLogger.debug(TAG, "onMonthGiftOrder " + this.json);
        final JSONArray array = this.json.optJSONArray(JSKEY.GIFTORDER);
        if (array == null) {
            return null;
        }

        final ArrayList<TLUserInfo> userInfosList = new ArrayList<TLUserInfo>();
        final int count = array.length();
        for (int index = 0; index < count; index++) {
            final JSONObject userInfoJson = array.optJSONObject(index);
            if (userInfoJson == null) {
                continue;
            }
            final TLUserInfo userInfo = new TLUserInfo();
            userInfo.identifier = "" + userInfoJson.opt(JSKEY.UIN);
            userInfo.customFace = userInfoJson.optInt(JSKEY.CUSTOMFACE);
            userInfo.name = TLStringUtils.maskArabic(userInfoJson.optString(JSKEY.USERNICK));
            userInfo.level = userInfoJson.optInt(JSKEY.LEVEL);
            userInfosList.add(userInfo);
        }
        return new TLIMServerReceiveEvent(cmd, userInfosList);
    }

    /**
     * Wraps a send acknowledgement (sub-command, packet id, result code) in ChatSendResult, with
     * no packet key.
     */
    private TLIMServerReceiveEvent onSendResult() {
        final int subCmd = this.json.optInt(JSKEY.SUBCMD);
        final long packetID = this.json.optLong(JSKEY.PACKETID);
        final int result = this.json.optInt(JSKEY.RESULT);
        ChatSendResult sendResult = new ChatSendResult();
        sendResult.packetID = packetID;
        sendResult.subCmd = subCmd;
        sendResult.resultCode = result;
        return new TLIMServerReceiveEvent(cmd, sendResult);
    }

    /**
     * Same as onSendResult, plus the PACKETKEY string stored as primary. doJob uses this version
     * for IM_TEXT_SEND_TIMEOUT.
     */
    private TLIMServerReceiveEvent onSendResultWithKey() {

        final int subCmd = this.json.optInt(JSKEY.SUBCMD);
        final long packetID = this.json.optLong(JSKEY.PACKETID);
        final int result = this.json.optInt(JSKEY.RESULT);
        final String primary = this.json.optString(JSKEY.PACKETKEY);
        ChatSendResult sendResult = new ChatSendResult();
        sendResult.packetID = packetID;
        sendResult.subCmd = subCmd;
        sendResult.resultCode = result;
        sendResult.primary = primary;

        return new TLIMServerReceiveEvent(cmd, sendResult);
    }

    /**
     * Fills ChatForbidNty with both sides of the action, destination and source. Each nick is
     * decoded according to plainNick.
     */
    private TLIMServerReceiveEvent onForbid() {
        // Reads the CMD key again as a plain int, the same key fromJson already turned into the
        // enum.
        final int jsonCmd = json.optInt(JSKEY.CMD);
        final String dstUin = json.optString(JSKEY.DSTUIN);
        final int dstCustomFace = json.optInt(JSKEY.DST_FACE);
        final String dstname = plainNick ? TLStringUtils.maskArabic(json.optString(JSKEY.DSTNICK).trim()) : TLStringUtils.maskArabic(Base64.decodeToString(json.optString(JSKEY.DSTNICK)).trim());
        final String Uin = json.optString(JSKEY.SRCUIN);
        final int CustomFace = json.optInt(JSKEY.SRC_FACE);
        final String name = plainNick ? TLStringUtils.maskArabic(json.optString(JSKEY.SRCNICK).trim()) : TLStringUtils.maskArabic(Base64.decodeToString(json.optString(JSKEY.SRCNICK)).trim());
        ChatForbidNty result = new ChatForbidNty();
        result.jsonCmd = jsonCmd;
        result.dstUin = dstUin;
        result.dstcustomFace = dstCustomFace;
        result.dstname = dstname;
        result.identifier = Uin;
        result.customFace = CustomFace;
        result.name = name;
        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * Fills ChatShareNty. The share money is an int under the literal key shareMoney, while MONEY
     * is read as a long.
     */
    private TLIMServerReceiveEvent onShare() {
        final int shareMoney = json.optInt("shareMoney");
        final int shareExp = json.optInt(JSKEY.SHARE_EXP);
        final long money = json.optLong(JSKEY.MONEY);
        final String srcUin = json.optString(JSKEY.SRCUIN);
        final String srcNick = plainNick ? TLStringUtils.maskArabic(json.optString(JSKEY.SRCNICK).trim()) : TLStringUtils.maskArabic(Base64.decodeToString(json.optString(JSKEY.SRCNICK)).trim());
        final int srcFace = json.optInt(JSKEY.SRC_FACE);
        final int userRank = json.optInt(JSKEY.USERRANK);
        final int activeType = json.optInt(JSKEY.ACTIVETYPE);
        final String activeIdentify = json.optString(JSKEY.ACTIVEIDENTIFY);
        final int level = json.optInt(JSKEY.LEVEL);
        ChatShareNty result = new ChatShareNty();
        result.shareMoney = shareMoney;
        result.shareExp = shareExp;
        result.mMoney = money;
        result.srcUin = srcUin;
        result.srcNick = srcNick;
        result.customFace = srcFace;
        result.rank = userRank;
        result.activeType = activeType;
        result.activeIdentify = activeIdentify;
        result.level = level;
        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * Copies sender uin, text, colour and hide flag into ChatRoomBroadcast as sent.
     */
    private TLIMServerReceiveEvent onRoomBroadcast() {
        String srcUin = this.json.optString(JSKEY.SRCUIN);
        final String szMsg = this.json.optString(JSKEY.MSG);
        final String szColor = this.json.optString(JSKEY.COLOR);
        final int iHide = this.json.optInt(JSKEY.HIDE);

        ChatRoomBroadcast result = new ChatRoomBroadcast();
        result.srcUin = srcUin;
        result.msgText = szMsg;
        result.color = szColor;
        result.hide = iHide;
        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * Fills ChatSBSendRed for a red packet someone sent.
     */
    private TLIMServerReceiveEvent onSBSendRed() {
        TLLogger.debug("onSBSendRed", this.json.toString());
        final long packetID = this.json.optLong(JSKEY.REDPAPERID);
        final String szMsg = this.json.optString(JSKEY.MSG);
        // The uin is read as a long and then turned into a string, so an absent key gives the text
        // 0.
        final String szSrcUin = "" + this.json.optLong(JSKEY.SRCUIN);
        // The nick is decoded according to plainNick and stored without the maskArabic step used
        // elsewhere.
        final String szSrcNick = plainNick ? this.json.optString(JSKEY.SRCNICK).trim() : Base64.decodeToString(this.json.optString(JSKEY.SRCNICK)).trim();
        int iCustomFace = this.json.optInt(JSKEY.SRC_FACE);
        int userRank = this.json.optInt(JSKEY.USERRANK);
        final int activeType = this.json.optInt(JSKEY.ACTIVETYPE);
        final String activeIdentify = this.json.optString(JSKEY.ACTIVEIDENTIFY);
        int level = this.json.optInt(JSKEY.LEVEL);
        ChatSBSendRed result = new ChatSBSendRed();
        result.packetID = packetID;
        result.msgText = szMsg;
        result.identifier = szSrcUin;
        result.name = szSrcNick;
        result.customFace = iCustomFace;
        result.rank = userRank;
        result.activeType = activeType;
        result.activeIdentify = activeIdentify;
        result.level = level;
        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * Fills ChatGetRedResult. The nick is always Base64-decoded here, whatever plainNick is.
     */
    private TLIMServerReceiveEvent onGetRed() {
        final long iRedID = this.json.optLong(JSKEY.REDPAPERID);
        final long toUin = this.json.optLong(JSKEY.DSTUIN);
        final long uUin = this.json.optLong(JSKEY.SRCUIN);
        final String uNick = TLStringUtils.maskArabic(Base64.decodeToString(this.json.optString(JSKEY.SRCNICK)).trim());
        final int nFace = this.json.optInt(JSKEY.SRC_FACE);
        final long price = this.json.optLong(JSKEY.PRICE);
        final int rank = this.json.optInt(JSKEY.USERRANK);
        // The ACTIVEIDENTIFY string goes into activeIdentify and the ACTIVETYPE int into
        // activeType, despite the local names.
        final String activeType = this.json.optString(JSKEY.ACTIVEIDENTIFY);
        final int type = this.json.optInt(JSKEY.ACTIVETYPE);
        ChatGetRedResult result = new ChatGetRedResult();
        result.packetID = iRedID;
        result.dstUin = toUin;
        result.srcUin = uUin;
        result.srcName = uNick;
        result.customFace = nFace;
        result.prize = price;
        result.rank = rank;
        result.activeIdentify = activeType;
        result.activeType = type;
        return new TLIMServerReceiveEvent(cmd, result);

    }

    /**
     * The value under disableRedPaper is copied unchanged into mRedEnable.
     */
    private TLIMServerReceiveEvent onRoomInfo() {

        final int disableRedPaper = this.json.optInt("disableRedPaper");

        ChatRoomInfo result = new ChatRoomInfo();
        result.mRedEnable = disableRedPaper;
        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * getLong throws when TOTALRECV is absent or not a number. The catch leaves totalRecv at 0, so
     * an event is still returned.
     */
    private TLIMServerReceiveEvent onTotalRecv() {
        long totalRecv = 0;
        try {
            totalRecv = this.json.getLong(JSKEY.TOTALRECV);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new TLIMServerReceiveEvent(cmd, totalRecv);
    }

    /**
     * Builds TLActiveModel entries from ACTIVE_LIST and puts them, with the gift delay, into a
     * fresh ChatSettingInfo. An absent array gives an empty model list, not null.
     */
    private TLIMServerReceiveEvent onGiftSetting() {
        long delay = this.json.optLong(JSKEY.DELAY);
        ArrayList<TLActiveModel> models = new ArrayList<>();
        JSONArray array = this.json.optJSONArray(JSKEY.ACTIVE_LIST);
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                int kind = jsonObject.optInt(JSKEY.ACTIVE_KIND);
                // The score arrives as a string and is parsed into a long.
                long score = Long.valueOf(jsonObject.optString(JSKEY.ACTIVE_SCORE));
                int order = jsonObject.optInt(JSKEY.ACTIVE_ORDER);
                String icon = jsonObject.optString(JSKEY.ACTIVE_ICON);
                String id = jsonObject.optString(JSKEY.ACTIVE_ID);
                String ownUrl = jsonObject.optString(JSKEY.ACTIVE_OWNURL);
                String url = jsonObject.optString(JSKEY.ACTIVE_URL);
                // The icon value is passed through TLUrlManager.joinAvatarUrl before it is stored.
                String imUrl = TLUrlManager.joinAvatarUrl(icon);
                TLActiveModel model = new TLActiveModel();
                model.setId(id);
                model.setIcon(imUrl);
                model.setScore(score);
                model.setOrder(order);
                model.setKind(kind);
                model.setUrl(url);
                model.setOwnUrl(ownUrl);
                models.add(model);
            }
        }
        ChatSettingInfo settingInfo = new ChatSettingInfo();
        // Makes sure the list exists before it is cleared and filled, so the loop's models are the
        // only entries.
        if (settingInfo.activeModels == null) {
            settingInfo.activeModels = new ArrayList<>();
        }
        settingInfo.activeModels.clear();
        settingInfo.activeModels.addAll(models);
        settingInfo.mGiftDelay = delay;
        return new TLIMServerReceiveEvent(cmd, settingInfo);
    }

    /**
     * Builds a TLChatMsg by hand instead of using createIMChatMsg, and marks it with type 2.
     */
    private TLIMServerReceiveEvent onTextMsg() {
        final TLChatMsg chatMsg = new TLChatMsg();
        String text = json.optString(JSKEY.MSG);
        String name = plainNick ? json.optString(JSKEY.SRCNICK) : Base64.decodeToString(json.optString(JSKEY.SRCNICK)).trim();
        String identify = this.json.optString(JSKEY.SRCUIN);
        int customFace = this.json.optInt(JSKEY.SRC_FACE);
        TLUserChat chatUser = new TLUserChat();
        chatUser.name = TLStringUtils.maskArabic(name);
        chatUser.customFace = customFace;
        chatUser.identifier = identify;
        chatUser.rank = this.json.optInt(JSKEY.USERRANK);
        chatUser.activeType = this.json.optInt(JSKEY.ACTIVETYPE);
        chatUser.activeIdentify = this.json.optString(JSKEY.ACTIVEIDENTIFY);
        chatUser.level = this.json.optInt(JSKEY.LEVEL);
        chatMsg.user = chatUser;
        chatMsg.text = text;
        chatMsg.type = 2;
        return new TLIMServerReceiveEvent(cmd, chatMsg);
    }

    /**
     * Wraps only the RESULT int, which is 0 when absent.
     */
    private TLIMServerReceiveEvent onIntResult() {
        int result = this.json.optInt(JSKEY.RESULT);

        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * Fills ChatSetManagerResult.
     */
    private TLIMServerReceiveEvent onSetManager() {
        final int actionType = this.json.optInt(JSKEY.ACTIONTYPE);
        final String szUin = this.json.optString(JSKEY.SRCUIN);
        final String szDstUin = this.json.optString(JSKEY.DSTUIN);
        // DSTRANK goes into dstRank and DSTLEVEL into dstLevel, despite the local names.
        final int iManageLevel = this.json.optInt(JSKEY.DSTRANK);
        final int iRank = this.json.optInt(JSKEY.DSTLEVEL);
        ChatSetManagerResult result = new ChatSetManagerResult();
        result.actionType = actionType;
        result.srcUin = szUin;
        result.dstRank = iManageLevel;
        result.dstUin = szDstUin;
        result.dstLevel = iRank;
        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * Collects the uin string of each object in the literal uinList array.
     */
    private TLIMServerReceiveEvent onUinList() {
        ArrayList<String> uinList = new ArrayList<>();

        try {
            // getJSONArray throws when the key is absent or not an array. The catch then returns
            // the list as it stands, which is empty at this point.
            JSONArray jsonArray = this.json.getJSONArray("uinList");


            for (int i = 0; i < jsonArray.length(); i++) {

                // getJSONObject throws on an element that is not an object, which ends the loop
                // early. With three elements where the second is not an object, the list keeps
                // only the first uin.
                JSONObject j = jsonArray.getJSONObject(i);
                String uin = j.optString("uin");
                uinList.add(uin);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new TLIMServerReceiveEvent(cmd, uinList);
    }

    /**
     * Same shape as onIntResult: wraps the RESULT int.
     */
    private TLIMServerReceiveEvent onConfirmResult() {
        int result = this.json.optInt(JSKEY.RESULT);
        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * Copies the ADDUIN and DELUIN strings into ChatReplaceConfirm.
     */
    private TLIMServerReceiveEvent onReplaceConfirm() {
        String addUin = this.json.optString(JSKEY.ADDUIN);
        String delUin = this.json.optString(JSKEY.DELUIN);
        ChatReplaceConfirm info = new ChatReplaceConfirm();
        info.addUin = addUin;
        info.delUin = delUin;
        return new TLIMServerReceiveEvent(cmd, info);
    }

    private TLIMServerReceiveEvent onStatusResult() {
        int result = this.json.optInt(JSKEY.RESULT);
        return new TLIMServerReceiveEvent(cmd, result);
    }

    /**
     * Copies gift-flight fields into ChatFly. Nicks are taken raw here, with no Base64 decoding
     * and no maskArabic.
     */
    private TLIMServerReceiveEvent onFly() {

        String dstnick = this.json.optString(JSKEY.DSTNICK);
        long dstuin = this.json.optLong(JSKEY.DSTUIN);
        String srcnick = this.json.optString(JSKEY.SRCNICK);
        long srcuin = this.json.optLong(JSKEY.SRCUIN);
        long giftid = this.json.optLong(JSKEY.GIFTID);
        String ip = this.json.optString(JSKEY.IP);
        String rootVid = this.json.optString(JSKEY.ROOMVID);
        String roomid = this.json.optString(JSKEY.ROOMID);
        int port = this.json.optInt(JSKEY.PORT);
        int chatType = this.json.optInt(JSKEY.CHATTYPE);
        String msg = this.json.optString(JSKEY.MSG);

        ChatFly chatFly = new ChatFly();
        chatFly.dstNick = dstnick;
        chatFly.dstUin = dstuin;
        chatFly.srcNick = srcnick;
        chatFly.srcUin = srcuin;
        chatFly.giftID = giftid;
        chatFly.ip = ip;
        chatFly.vid = rootVid;
        chatFly.roomID = roomid;
        chatFly.port = port;
        chatFly.type = chatType;
        chatFly.msg = msg;

        return new TLIMServerReceiveEvent(cmd, chatFly);
    }

    /**
     * Builds a TLIMSystemMsg for IM_CHAT_SRV_ROOM_WINDOW_BROADCAST from the sender, colour and
     * text. The nick is trimmed but not decoded.
     */
    private TLIMServerReceiveEvent onSystemMsg() {

        final int srcUin = this.json.optInt(JSKEY.SRCUIN);
        String srcNick = this.json.optString(JSKEY.SRCNICK);
        if (!TextUtil.isEmpty(srcNick)) {
            srcNick = srcNick.trim();
        }
        final int srcCustomFac = this.json.optInt(JSKEY.SRC_FACE);

        String color = this.json.optString(JSKEY.COLOR);
        if (color != null) {
            color = color.trim();
        }
        final String msg = this.json.optString(JSKEY.MSG);

        final TLIMSystemMsg systemMsg = new TLIMSystemMsg();
        systemMsg.mTLUserBase = new TLUserBase();
        // The sender uin is read as an int and turned into a string, so an absent key gives 0.
        systemMsg.mTLUserBase.identifier = srcUin + "";
        systemMsg.mTLUserBase.name = srcNick;
        systemMsg.mTLUserBase.customFace = srcCustomFac;
        systemMsg.mColor = color;
        systemMsg.mContent = msg;
        return new TLIMServerReceiveEvent(cmd, systemMsg);
    }

    /**
     * Reads the task-gift fields under literal keys, not JSKEY constants, and copies them into
     * ChatTaskGift.
     */
    private TLIMServerReceiveEvent onTaskGift() {
        final String srcNick = json.optString("srcnick");
        final int uin = json.optInt("srcuin");
        final String url = json.optString("url");
        final String desc = json.optString("task_desc");
        final int type = json.optInt("task_type");
        final int state = json.optInt("state");
        final String msg = json.optString("msg");
        final String text = json.optString("text");
        final long songId = json.optLong("songid");
        final long taskUid = json.optLong("task_uid");
        final int level = json.optInt("level");
        final String color = json.optString("color");

        ChatTaskGift taskGift = new ChatTaskGift();
        taskGift.srcuin = uin;
        taskGift.srcnick = srcNick;
        taskGift.url = url;
        taskGift.task_desc = desc;
        taskGift.task_type = type;
        taskGift.state = state;
        taskGift.msg = msg;
        taskGift.text = text;
        taskGift.songID = songId;
        taskGift.taskUid = taskUid;
        taskGift.level = level;
        taskGift.color = color;
        return new TLIMServerReceiveEvent(cmd, taskGift);
    }

    /**
     * Reads id and money from each object in gift_list.
     */
    private TLIMServerReceiveEvent onGiftTaskUpdate() {
        ArrayList<ChatGiftTaskUpdate> list = new ArrayList<>();
        try {
            // When gift_list is absent the catch returns an empty list. When an element is not an
            // object, the items read before it are kept.
            JSONArray jsonArray = this.json.getJSONArray("gift_list");

            final int count = jsonArray.length();

            for (int i = 0; i < count; i++) {
                ChatGiftTaskUpdate chatGiftTaskUpdate = new ChatGiftTaskUpdate();

                chatGiftTaskUpdate.ID = jsonArray.getJSONObject(i).optInt("id");
                chatGiftTaskUpdate.money = jsonArray.getJSONObject(i).optInt("money");

                list.add(chatGiftTaskUpdate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new TLIMServerReceiveEvent(cmd, list);
    }

    /**
     * Only the song id under the literal key songid is kept.
     */
    private TLIMServerReceiveEvent onScore() {
        int songid = json.optInt("songid");

        ChatScore chatScore = new ChatScore();
        chatScore.songID = songid;
        return new TLIMServerReceiveEvent(cmd, chatScore);
    }

    /**
     * Copies surplusNum and showTime into ChatStar.
     */
    private TLIMServerReceiveEvent onStar() {
        int surplusNum = json.optInt("surplusNum");
        long showTime = json.optLong("showTime");

        ChatStar chatStar = new ChatStar();
        chatStar.mRemainTimes = surplusNum;
        chatStar.mShowTime = showTime;

        return new TLIMServerReceiveEvent(cmd, chatStar);
    }

    /**
     * Copies sender, star count, level and rank into ChatSendStar, with the nick used as sent.
     */
    private TLIMServerReceiveEvent onSendStar() {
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
        return new TLIMServerReceiveEvent(cmd, chatSendStar);
    }

    private TLIMServerReceiveEvent onNum() {
        int num = json.optInt("num");

        return new TLIMServerReceiveEvent(cmd, num);
    }

    private TLIMServerReceiveEvent onSongId() {
        int songid = json.optInt("songid");

        return new TLIMServerReceiveEvent(cmd, songid);
    }

    private TLIMServerReceiveEvent onRedId() {
        int red_id = json.optInt("red_id");
        return new TLIMServerReceiveEvent(cmd, red_id);
    }

    /**
     * Passes the whole stored JSONObject as the payload, so receivers parse it themselves.
     */
    private TLIMServerReceiveEvent onRawJson() {

        return new TLIMServerReceiveEvent(cmd, json);
    }

    /**
     * Builds a TLIMFriendMsg from the sender uin, flag and remark. The uin is read as an int, so
     * an absent key gives the identifier 0.
     */
    private TLIMServerReceiveEvent onAddFriend() {
        final TLIMFriendMsg friendMsg = new TLIMFriendMsg();
        friendMsg.mTLUserBase = new TLUserBase();
        friendMsg.mTLUserBase.identifier = json.optInt(JSKEY.SRCUIN) + "";
        friendMsg.flag = json.optInt(JSKEY.ADDFRIEND_FLAG);
        friendMsg.remark = json.optString(JSKEY.ADDFRIEND_REMARK);
        return new TLIMServerReceiveEvent(cmd, friendMsg);
    }

    /**
     * Fills TLIMMsgConfirm with both uins, the on-room value and the packet key, for
     * IM_CHAT_TEXT_CONFIRM.
     */
    private TLBaseEvent onMsgConfirm() {
        final TLIMMsgConfirm msgConfirm = new TLIMMsgConfirm();
        msgConfirm.setDstUin(json.optInt(JSKEY.DSTUIN));
        msgConfirm.setSrcUin(json.optInt(JSKEY.SRCUIN));
        msgConfirm.setUserIsOnRoom(json.optInt(JSKEY.USER_ONROOM));

        msgConfirm.setPacketkey(json.optString(JSKEY.PACKETKEY));
        return new TLIMServerReceiveEvent(cmd, msgConfirm);
    }

    //消息送达
    private TLBaseEvent onMsgCallback() {
        // Pairs the packet key with the UNIQUE_TIME string, both read as strings that are empty
        // when absent.
        final TLIMMsgCallback msgCallback = new TLIMMsgCallback();
        msgCallback.setPk(json.optString(JSKEY.PACKETKEY));
        msgCallback.setUniqueTime(json.optString(JSKEY.UNIQUE_TIME));
        return new TLIMServerReceiveEvent(cmd, msgCallback);
    }

    /**
     * Builds a TLIMDynamic from the packet. The SRCNICK value is always Base64-decoded, trimmed
     * and passed through maskArabic, whatever plainNick is.
     */
    private TLBaseEvent onFriendsCircle2() {
        TLLogger.debug(TAG, "onFriendsCircle() called. json:" + (json));
        String srcNick = Base64.decodeToString(this.json.optString(JSKEY.SRCNICK));
        srcNick = TLStringUtils.maskArabic(srcNick.trim());
        final TLIMDynamic dynamic = new TLIMDynamic();
        dynamic.setDynamicId(json.optInt(JSKEY.DSTUIN));
        dynamic.setDynamicTime(json.optLong(JSKEY.DYNAIMIC_ID));
        dynamic.setCommentCount(json.optInt(JSKEY.FRIENDCIR_ACTION));
        dynamic.setLikeCount(json.optInt(JSKEY.LEVEL));
        dynamic.setContent(json.optString(JSKEY.MSG));
        dynamic.setViewCount(json.optInt(JSKEY.USERRANK));
        dynamic.setShareCount(json.optInt(JSKEY.SRC_FACE));
        dynamic.setImageUrl(srcNick);
        dynamic.setStatus(json.optInt(JSKEY.SRCUIN));
        dynamic.setCreateTime(json.optLong(JSKEY.UNIQUE_TIME));
        dynamic.setLinkUrl(json.optString(JSKEY.TEXT_ID));
        return new TLIMServerReceiveEvent(cmd, dynamic);
    }

    /**
     * Builds a TLReceiveVideoChatEvent and nests it as the payload of a TLIMServerReceiveEvent.
     */
    private TLBaseEvent onVideoChat() {
        TLReceiveVideoChatEvent event = new TLReceiveVideoChatEvent();
        int userId = json.optInt(JSKEY.SRCUIN);
        event.setUserId(userId);
        event.setNickname(json.optString(JSKEY.SESSION_ID));
        event.setType(json.optInt(JSKEY.VIDEO_ACTION));
        event.setStatus(json.optInt(JSKEY.OPT_ACTION));
        // The avatar URL is derived from the sender uin and face number through
        // TLUrlManager.getAvatarUrlForPid, with false as the third argument.
        String avatar = TLUrlManager.getAvatarUrlForPid(userId, json.optInt(JSKEY.SRC_FACE), false);
        event.setAvatar(avatar);
        event.setDisplayName(json.optString(JSKEY.SRCNICK));

        return new TLIMServerReceiveEvent(cmd, event);
    }

    /**
     * Builds a TLChatVideoRecordEvent from four packet fields and nests it inside the returned
     * event.
     */
    private TLBaseEvent onVideoRecord() {
        TLChatVideoRecordEvent event = new TLChatVideoRecordEvent();

        event.setType(json.optInt(JSKEY.SRCUIN));
        event.setFilePath(json.optString(JSKEY.SESSION_ID));
        event.setDuration(json.optInt(JSKEY.VIDEO_ACTION));
        event.setSize(json.optInt(JSKEY.OPT_ACTION));

        return new TLIMServerReceiveEvent(cmd, event);

    }

    /**
     * Wraps only the sender uin as an int. doJob uses it for IM_CHAT_DEL_FRIEND.
     */
    private TLBaseEvent onSrcUin() {
        int srcUin=json.optInt(JSKEY.SRCUIN);
        return new TLIMServerReceiveEvent(cmd, srcUin);
    }
    /**
     * Builds a TLImGroupMsg from the group text packet. It stores the numeric command value itself
     * along with the group, sender and message fields.
     */
    private TLBaseEvent onGroupMessage() {
        TLLogger.debug("IM_CHAT_GROUP_TEXT", "TLIMServerReceiveJob"+"onReceiveGroupMessage() called with: data = [" + json + "]");
        TLImGroupMsg  msg=new TLImGroupMsg();
        // VALUE is read from the stored command enum, so the message carries the command number
        // the packet was parsed from.
        msg.setCmd(cmd.VALUE);
        msg.setGroupId(json.optInt(JSKEY.GROUP_ID));
        msg.setType(json.optInt(JSKEY.CHATTYPE));
        msg.setMsgText(json.optString(JSKEY.MSG));
        msg.setSrcUin(json.optInt(JSKEY.SRCUIN));
        msg.setSrcFace(json.optInt(JSKEY.SRC_FACE));
        msg.setSrcNick(json.optString(JSKEY.SRCNICK));
        msg.setMsgId(json.optInt(JSKEY.MSG_ID));
        msg.setMsgTime(json.optLong(JSKEY.CHATTIME));
        msg.setAttachInfo(json.optString(JSKEY.ATTACH_INFO));
        return new TLIMServerReceiveEvent(cmd, msg);
    }
    /**
     * Returns null, the same result doJob gives for commands it does not map.
     */
    private TLIMServerReceiveEvent unhandled() {
        return null;
    }

    /**
     * Returns false for every command; this job reports that its end event is not sticky.
     */
    @Override
    protected boolean isEndEventSticky() {
        return false;
    }
}

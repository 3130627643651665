package standin.chat;

import com.weldabex.natives.TLChatParams;

/**
 * The command numbers the chat and IM stand-ins answer, as the app numbers them (TLChatParams.CMD).
 */
final class Cmd {
    static final int KEEP_ALIVE = TLChatParams.CMD.IM_CHAT_KEEP_ALIVE.VALUE;
    static final int LOGON_ROOM = TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE;
    static final int LOGOUT_ROOM = TLChatParams.CMD.IM_CHAT_LOGOUT_ROOM.VALUE;
    static final int VISITOR = TLChatParams.CMD.IM_CHAT_VISITOR.VALUE;
    static final int GET_VID = TLChatParams.CMD.IM_CHAT_GET_VID.VALUE;
    static final int TEXT = TLChatParams.CMD.IM_CHAT_TEXT.VALUE;
    static final int LAUDCOUNT = TLChatParams.CMD.IM_CHAT_LAUDCOUNT.VALUE;
    static final int USEGIFT = TLChatParams.CMD.IM_CHAT_USEGIFT.VALUE;
    static final int MODIFY_MANAGER = TLChatParams.CMD.IM_CHAT_MODIFY_MANGER.VALUE;
    static final int SRV_MODIFY_MANAGER = TLChatParams.CMD.IM_CHAT_SRV_MODIFY_MANGER.VALUE;
    static final int REQ_MGRLIST = TLChatParams.CMD.IM_CHAT_REQ_MGRLIST.VALUE;
    static final int SRV_USER_ONLINE = TLChatParams.CMD.IM_CHAT_SRV_USER_ONLINE.VALUE;
    static final int SRV_USER_OFFLINE = TLChatParams.CMD.IM_CHAT_SRV_USER_OFFLINE.VALUE;
    static final int SRV_LAUDCOUNT = TLChatParams.CMD.IM_CHAT_SRV_LAUDCOUNT.VALUE;
    static final int SRV_USEGIFT = TLChatParams.CMD.IM_CHAT_SRV_USEGIFT.VALUE;
    static final int SRV_NTY_MSG = TLChatParams.CMD.IM_CHAT_SRV_NTY_MSG.VALUE;
    static final int SRV_MSGCALLBACK = TLChatParams.CMD.IM_CHAT_SRV_MSGCALLBACK.VALUE;
    static final int FORBID_CHAT = TLChatParams.CMD.IM_CHAT_FORBID_CHAT.VALUE;
    static final int SRV_FORBIDCHAT_NTY = TLChatParams.CMD.IM_CHAT_SRV_FORBIDCHAT_NTY.VALUE;
    static final int KICKOUT = TLChatParams.CMD.IM_CHAT_KICKOUT.VALUE;
    static final int SRV_KICKOUT = TLChatParams.CMD.IM_CHAT_SRV_KICKOUT.VALUE;
    static final int ANYCAST_BLOCK = TLChatParams.CMD.IM_CHAT_ANYCAST_BLOCK.VALUE;
    static final int SUIBO_PAUSE = TLChatParams.CMD.IM_CHAT_SUIBO_PAUSE.VALUE;
    static final int SUIBO_REDUCEMONEY = TLChatParams.CMD.IM_CHAT_SUIBO_REDUCEMONEY.VALUE;
    static final int SEND_STAR = TLChatParams.CMD.IM_CHAT_SEND_STAR.VALUE;
    static final int SEND_STAR_NOTIFY_MSG = TLChatParams.CMD.IM_CHAT_SEND_STAR_NOTIFY_MSG.VALUE;
    static final int GET_OFFLINE_MSG = TLChatParams.CMD.IM_GET_OFFLINE_MSG.VALUE;
    static final int GROUP_TEXT = TLChatParams.CMD.IM_CHAT_GROUP_TEXT.VALUE;
    static final int TEXT_SEND_RESULT = TLChatParams.CMD.IM_TEXT_SEND_TIMEOUT.VALUE;
    static final int GET_MIC_LIST = TLChatParams.CMD.IM_CHAT_GET_MIC_LIST.VALUE;
    static final int CONF_JOIN = TLChatParams.CMD.IM_CHAT_CONF_JOIN.VALUE;
    static final int APPLY_CONF = TLChatParams.CMD.IM_CHAT_SRV_APPLY_CONF.VALUE;
    static final int UPDATE_FINALUSERSTATUS = TLChatParams.CMD.IM_CHAT_SRV_UPDATE_FINALUSERSTATUS.VALUE;
    static final int FINALUSERLIST = TLChatParams.CMD.IM_CHAT_SRV_FINALUSERLIST.VALUE;
    static final int TICKETUSERLIST = TLChatParams.CMD.IM_CAHT_SVR_TICKETUSERLIST.VALUE;
    static final int USERTICKETNUM = TLChatParams.CMD.IM_CHAT_SVR_USERTICKETNUM.VALUE;
    static final int FRIENDS_CIRCLE = TLChatParams.CMD.IM_CHAT_FRIENDS_CIRCLE.VALUE;

    private Cmd() {
    }
}

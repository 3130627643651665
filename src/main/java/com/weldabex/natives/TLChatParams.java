/*
 * Holds wire constants only: key strings in JSKEY and numbered enums, with no state and no
 * behaviour beyond two lookups. Each enum stores its protocol number in VALUE, set once by its
 * constructor. Code that builds a packet writes VALUE, and code that reads one compares the number
 * against VALUE. For CMD and ProtoBufType, the number can instead be turned back into a constant
 * by a linear scan, which yields null for numbers not listed. VALUE and ordinal() differ in many
 * of these enums, so the two must not be mixed.
 */
package com.weldabex.natives;

/**
 * Keys and numbers of the chat and IM protocol, shared by the room chat server (chatRoomLib) and
 * the IM server (IMLib). Requests and replies are JSON objects whose keys are the JSKEY strings and
 * whose command is JSKEY.CMD with a CMD value. Protobuf pushes are told apart by CMD or by
 * ProtoBufType.
 */
public class TLChatParams {

    /**
     * JSON keys of chat and IM packets.
     */
    public static final class JSKEY {
        /**
         * JSON keys match exactly and case-sensitively, so the string, not the constant's name, is
         * what must agree with the peer. The constants are kept in ASCII order of their names,
         * which makes a duplicate or a missing key easy to spot.
         */
        public static final String ACTIONTYPE = "actionType";
        public static final String ACTIVEIDENTIFY = "active_identify";
        public static final String ACTIVETYPE = "activeType";
        public static final String ACTIVE_END = "active_end";
        public static final String ACTIVE_ICON = "active_icon";
        public static final String ACTIVE_ID = "active_id";
        /**
         * ACTIVE_KIND and KIND hold the same string "kind", so both read and write one JSON field;
         * a packet cannot carry two different values under them.
         */
        public static final String ACTIVE_KIND = "kind";
        public static final String ACTIVE_LIST = "active_list";
        public static final String ACTIVE_ORDER = "active_order";
        public static final String ACTIVE_OWNURL = "active_ownurl";
        public static final String ACTIVE_SCORE = "active_score";
        public static final String ACTIVE_START = "active_start";
        public static final String ACTIVE_URL = "active_url";
        public static final String ADDFRIEND_FLAG = "addFriendFlag";
        public static final String ADDFRIEND_REMARK = "addFriendRemark";
        public static final String ADDUIN = "addUin";
        public static final String AMOUNT = "amount";
        public static final String ATTACH_INFO = "attachInfo";
        public static final String BINDLOGIN = "bindLogin";
        public static final String CHARMVALUE = "charmValue";
        public static final String CHATPUBLIC = "chatPublic";
        public static final String CHATTIME = "chatTime";
        public static final String CHATTYPE = "chatType";
        public static final String CLIENT_CHANNEL = "clientChannel";
        public static final String CLIENT_VER = "clientVer";
        public static final String CMD = "cmd";
        public static final String COLOR = "color";
        public static final String COMBO = "combo";
        public static final String COUNT = "count";
        public static final String CUSTOMFACE = "customface";
        public static final String DATA_TYPE = "dataType";
        public static final String DELAY = "delay";
        public static final String DELUIN = "delUin";
        public static final String DEVTYPE = "devType";
        public static final String DSTACTIVETYPE = "dstActiveType";
        public static final String DSTLEVEL = "dstLevel";
        public static final String DSTNICK = "dstNick";
        public static final String DSTRANK = "dstRank";
        public static final String DSTUIN = "dstUin";
        public static final String DST_FACE = "dstFace";
        /**
         * DYNAIMIC_ID is the key "dynamicId". As with ROOMCRUUNUM, FORBITTIME, GIFEXPERIENCE and
         * SEND_UNILIST, the constant's name and its string are spelled differently. Renaming the
         * constant leaves packets unchanged, but editing the string changes them.
         */
        public static final String DYNAIMIC_ID = "dynamicId";
        public static final String FINAL_USER_STATUS = "finalUserStatus";
        public static final String FORBITTIME = "forBitTime";
        public static final String FRIENDCIR_ACTION = "friendCircleAction";
        public static final String GIFEXPERIENCE = "giftExperience";
        /**
         * GIFTID and CUSTOMFACE are the all-lowercase keys "giftid" and "customface", unlike the
         * camel-case majority. Because keys are case-sensitive, "giftId" would not match.
         */
        public static final String GIFTID = "giftid";
        public static final String GIFTNAME = "giftName";
        public static final String GIFTORDER = "giftOrder";
        public static final String GIFTURL = "giftUrl";
        public static final String GROUP_ID = "groupId";
        public static final String HIDE = "hide";
        public static final String IP = "ip";
        public static final String JOINCONF_FLAG = "joinConfFlag";
        public static final String KIND = "kind";
        public static final String LANGUAGE = "language";
        public static final String LAUDCOUNT = "laudCount";
        public static final String LEVEL = "level";
        public static final String LORDLEVEL = "lordLevel";
        public static final String MACADDR = "macAddr";
        public static final String MIC1_STATUS = "mic1Status";
        public static final String MIC2_STATUS = "mic2Status";
        public static final String MICUIN1 = "micUin1";
        public static final String MICUIN2 = "micUin2";
        public static final String MICUIN3 = "micUin3";
        public static final String MONEY = "money";
        public static final String MSG = "msg";
        public static final String MSGVER = "msgVer";
        public static final String MSGVERDELAY = "msgVerDelay";
        public static final String MSG_ID = "msgId";
        public static final String OPT_ACTION = "optAction";
        public static final String PACKETID = "packetId";
        public static final String PACKETINDEX = "packetIndex";
        public static final String PACKETKEY = "packetKey";
        public static final String PASS = "pass";
        public static final String PASSTYPE = "passType";
        public static final String PORT = "port";
        public static final String PRICE = "price";
        public static final String REDPAPER = "redPaper";
        public static final String REDPAPERID = "redPaperID";
        public static final String RESULT = "result";
        public static final String RICHORDER = "richOrder";
        public static final String ROOMCRUUNUM = "roomCurNum";
        public static final String ROOMID = "roomId";
        public static final String ROOMMAXMGR = "roomMaxMgr";
        public static final String ROOMMICINDEX = "roomMicIndex";
        public static final String ROOMPASS = "roomPass";
        public static final String ROOMVID = "roomVid";
        public static final String SEND_UNILIST = "sendUinList";
        public static final String SERVER_STATE = "serverState";
        public static final String SESSION_ID = "sessionId";
        public static final String SHARE_EXP = "shareExp";
        public static final String SRCNICK = "srcNick";
        public static final String SRCUIN = "srcUin";
        public static final String SRC_FACE = "srcFace";
        public static final String STYLETYPE = "styleType";
        public static final String SUBCMD = "subCmd";
        public static final String SYSMSGTYPE = "sysMsgType";
        public static final String TERMVER = "termVer";
        public static final String TERMVERVAL = "termVerVal";
        public static final String TEXT_ID = "textId";
        public static final String TICKET_NUM = "ticketNum";
        public static final String TIMEINTERVAL = "timeInterval";
        public static final String TIPS = "tips";
        public static final String TOTALPACKET = "totalPacket";
        public static final String TOTALRECV = "totalRecv";
        public static final String UIN = "uin";
        public static final String UNIQUE_TIME = "uniqueTime";
        public static final String USERLIST = "userList";
        public static final String USERNICK = "userNick";
        /**
         * USERRANK is sent as "rank", not as a string derived from its name.
         */
        public static final String USERRANK = "rank";
        public static final String USERTYPE = "userType";
        public static final String USER_ONROOM = "userOnRoom";
        public static final String VIDEO_ACTION = "videoAction";
        public static final String VIEWID = "viewId";
        public static final String VIEWSTATE = "viewState";
        public static final String WRITEHISTORY = "writeHistory";
    }

    /**
     * Commands. Enumeration gives the command for a number, or null for a number it does not know.
     */
    public enum CMD {
        /**
         * Numbers 1 to 56 run without gaps, 57 to 100 are not used, then come 101 to 111 and
         * finally 769, for 68 commands in all. Enumeration(0) and Enumeration(57) therefore both
         * give null.
         */
        IM_CHAT_KEEP_ALIVE(1),
        IM_CHAT_LOGON_ROOM(2),
        IM_CHAT_LOGOUT_ROOM(3),
        IM_CHAT_TEXT(4),
        IM_CHAT_VISITOR(5),
        IM_CHAT_SRV_USER_ONLINE(6),
        IM_CHAT_SRV_USER_OFFLINE(7),
        IM_CHAT_SRV_FORCE_OFFLINE(8),
        IM_CHAT_KICKOUT(9),
        IM_CHAT_SRV_KICKOUT(10),
        IM_CHAT_LAUDCOUNT(11),
        IM_CHAT_SRV_LAUDCOUNT(12),
        IM_CHAT_SUIBO_PAUSE(13),
        IM_CHAT_GET_VID(14),
        IM_CHAT_VIEWSTATE(15),
        IM_CHAT_SRV_NTY_MSG(16),
        IM_CHAT_SRV_USEGIFT(17),
        IM_CHAT_VID_GIFTORDER(18),
        IM_CHAT_MONTH_GIFTORDER(19),
        IM_CHAT_CMD_SENDTIMEOUT(20),
        IM_CHAT_FORBID_CHAT(21),
        IM_CHAT_SRV_FORBIDCHAT_NTY(22),
        IM_CHAT_SRV_SHARE(23),
        IM_CHAT_SRV_ROOM_BROADCAST(24),
        IM_CHAT_SRV_SEND_REDPAPER(25),
        IM_CHAT_SRV_GET_REDPAPER(26),
        IM_CHAT_SRV_ROOMINFO(27),
        IM_CHAT_SVR_TOTALRECV(28),
        IM_CHAT_ANYCAST_INFO(29),
        IM_CHAT_ANYCAST_BLOCK(30),
        IM_CHAT_ANYCAST_REDLIST(31),
        IM_CHAT_SUIBO_REDUCEMONEY(32),
        IM_CHAT_MODIFY_MANGER(33),
        IM_CHAT_SRV_MODIFY_MANGER(34),
        IM_CHAT_REQ_MGRLIST(35),
        IM_CHAT_MGRLIMIT_CONFIRM(36),
        IM_CHAT_SVR_ROOM_CLOATING_SCREEN(37),
        IM_CHAT_SRV_ROOM_WINDOW_BROADCAST(38),
        IM_CHAT_SVR_ROOM_TASK_GIFT(39),
        IM_CHAT_SVR_ROOM_TASK_GIFT_UPDATE(40),
        IM_CHAT_SVR_ROOM_TASK_SCORE(41),
        IM_CHAT_SVR_ROOM_STAR_NOTIFY(42),
        IM_CHAT_SEND_STAR(43),
        IM_CHAT_SEND_STAR_NOTIFY_MSG(44),
        IM_CHAT_SVR_OWNER_TASK_NUM(45),
        IM_CHAT_SVR_OWNER_STOP_LOOK_MP4(46),
        IM_CHAT_SVR_REDPAPER_OVER(47),
        IM_CHAT_GET_MIC_LIST(48),
        IM_CHAT_CONF_JOIN(49),
        IM_CHAT_SRV_APPLY_CONF(50),
        IM_CHAT_FACE_JUDGE(51),
        IM_CHAT_SRV_UPDATE_FINALUSERSTATUS(52),
        IM_CHAT_SRV_FINAL_COMPERE(53),
        IM_CHAT_SRV_FINALUSERLIST(54),
        IM_CAHT_SVR_TICKETUSERLIST(55),
        IM_CHAT_SVR_USERTICKETNUM(56),
        /**
         * From here on, VALUE no longer equals ordinal() + 1: IM_GET_OFFLINE_MSG has ordinal 56
         * but value 101, so ordinal() or name() must never stand in for the number sent under
         * JSKEY.CMD.
         */
        IM_GET_OFFLINE_MSG(101),
        IM_TEXT_SEND_TIMEOUT(102),
        IM_CHAT_TEXT_CONFIRM(103),
        IM_CHAT_SRV_MSGCALLBACK(104),
        IM_CHAT_ADD_FRIEND(105),
        IM_CHAT_DEL_FRIEND(106),
        IM_CHAT_FRIENDS_CIRCLE(107),
        IM_CHAT_VIDEO_CHAT(108),
        IM_CHAT_VIDEO_RECORD(109),
        IM_CHAT_GROUP_TEXT(110),
        IM_CHAT_REDDOT(111),
        IM_CHAT_USEGIFT(769);

        /**
         * Fixed at construction and public, so callers read it directly; enum constants cannot
         * change it.
         */
        public final int VALUE;

        CMD(int value) {
            VALUE = value;
        }

        /**
         * Scans all 68 constants in declaration order and returns the first match. A new constant
         * that reused a number would never be returned for it, because the earlier constant wins.
         */
        public static CMD Enumeration(int value) {
            for (CMD item : values()) {
                if (item.VALUE == value) {
                    return item;
                }
            }
            return null;
        }
    }

    /**
     * Results of a connect (onCSConnect, OnIMCSConnect) and reasons of a disconnect.
     */
    public enum CONNECTION_CODE {
        /**
         * Values 0 to 3 happen to equal the ordinals, but comparing VALUE keeps working if the
         * constants are reordered.
         */
        TL_NET_OK(0),
        TL_NET_TIMEOUT(1),
        TL_NET_REMOTE_CLOSE(2),
        TL_NET_LOCAL_CLOSE(3);

        public final int VALUE;

        CONNECTION_CODE(int value) {
            VALUE = value;
        }
    }

    /**
     * Results of a room logon (JSKEY.RESULT of the IM_CHAT_LOGON_ROOM reply).
     */
    public enum STATE {
        /**
         * Values 0 to 5 without gaps. This enum has no lookup from a number, so a reply's RESULT
         * is compared against each VALUE, and a number above 5 matches none of them.
         */
        LOGON_SUCCESS(0),
        LOGON_SUIBO_END(1),
        /**
         * This constant is spelled LOGIN_, the others LOGON_, which matters when searching for
         * them.
         */
        LOGIN_SUIBO_VIDERROR(2),
        LOGON_BLACKLIST_UIN(3),
        LOGON_FORBID_JOIN(4),
        LOGON_VISITOR_ISFULL(5);

        public final int VALUE;

        STATE(int value) {
            VALUE = value;
        }
    }

    public enum KO_TYPE {
        /**
         * The only kick-out type listed. It starts at 1, so a received 0 matches nothing here.
         */
        ROOM_KICKTYPE_FORCE_VIEWEND(1);

        public final int VALUE;

        KO_TYPE(int value) {
            VALUE = value;
        }
    }

    public enum RoomMsgType {
        IM_SVR_MSG_SUCCESS(0),
        ANYCAST_ACL_NOT_ENOUGH(1),
        ANYCAST_USER_NUM_LIMIT(2),
        ANYCAST_DB_ERROR(3);

        public final int VALUE;

        RoomMsgType(int value) {
            VALUE = value;
        }
    }

    /**
     * Bits of a user's rank in a room.
     */
    public enum RoomUserRankType {
        /**
         * These are distinct powers of two, so ranks combine with | and are tested with &. A rank
         * of 6 holds CARETAKER (2) and SUPERMAN (4) but not ROOMMAN (1).
         */
        USER_RANK_ROOMMAN(1),
        USER_RANK_CARETAKER(2),
        USER_RANK_SUPERMAN(4);

        public final int VALUE;

        RoomUserRankType(int value) {
            VALUE = value;
        }
    }

    public enum ViewRunAction {
        RUN_FRONT(0),
        RUN_BACK(1);

        public final int VALUE;

        ViewRunAction(int value) {
            VALUE = value;
        }
    }

    /**
     * Data types of media packets (onMediaData, sendMediaData).
     */
    public enum AVMediaType {
        /**
         * Numbered 1 to 7 without gaps, so 0 is not a media type here, and VALUE is ordinal() + 1
         * throughout.
         */
        IM_MEDIATYPE_VEDIO(1),
        IM_MEDIATYPE_AUDIO(2),
        IM_MEDIATYPE_AUDIO_22KHZ(3),
        IM_MEDIATYPE_AUDIO_44KHZ(4),
        IM_MEDIATYPE_AUDIO_48KHZ(5),
        IM_MEDIATYPE_AUDIO_64KHZ(6),
        IM_MEDIATYPE_AUDIO_DYNAMIC(7);

        public final int VALUE;

        AVMediaType(int value) {
            VALUE = value;
        }
    }

    /**
     * Codes of media room news (onReceiveRoomNews).
     */
    public enum AVRoomCode {
        /**
         * Falls into two bands: the Login values 1 to 4 and the OtherMsg_ values 10 to 15, so 5 to
         * 9 match no constant. From OtherMsg_Unknown on, VALUE is not ordinal() + 1: it has
         * ordinal 4 but value 10.
         */
        LoginSuccess(1),
        LoginUnknown(2),
        LoginTimeout(3),
        LoginErrCMRequest(4),
        OtherMsg_Unknown(10),
        OtherMsg_OnMicCannotChangeServer(11),
        OtherMsg_SourceStart(12),
        OtherMsg_ReqServersFail(13),
        OtherMsg_OnChooseServer(14),
        OtherMsg_NetworkIsPoor(15);

        public final int VALUE;

        AVRoomCode(int value) {
            VALUE = value;
        }
    }

    public enum ChatLanguage {
        ZH_CN(0),
        ZH_TW(1),
        ZH_HK(2),
        EN(3),
        /**
         * LANGUAGE_LIMIT's value 4 equals the number of constants before it, so a language number
         * n names one of them exactly when 0 <= n < LANGUAGE_LIMIT.VALUE.
         */
        LANGUAGE_LIMIT(4);

        public final int VALUE;

        ChatLanguage(int value) {
            VALUE = value;
        }
    }

    /**
     * Device types of chat users (JSKEY.DEVTYPE).
     */
    public enum ChatUserType {
        /**
         * Only 1 and 6 are listed. CHAT_USER_VIRTUAL has ordinal 1 but value 6, so ordinal()
         * cannot replace VALUE.
         */
        CHAT_USER_ANDROID(1),
        CHAT_USER_VIRTUAL(6);

        public final int VALUE;

        ChatUserType(int value) {
            VALUE = value;
        }
    }

    /**
     * Kinds of chat messages (JSKEY.CHATTYPE).
     */
    public enum CHAT_MSG_TYPE {
        /**
         * Numbered 1 to 20 without gaps, each VALUE equal to ordinal() + 1. A kind appended at the
         * end keeps that property only with 21.
         */
        ChatUinMsg(1),
        VoiceMsg(2),
        PictureMsg(3),
        PositionMsg(4),
        BurnPicMsg(5),
        ExpressionMsg(6),
        WebMsg(7),
        FunnyForwardIm(8),
        CommentForward(9),
        GroupRed(10),
        GroupCreate(11),
        GroupInvite(12),
        GroupKick(13),
        GroupOut(14),
        GroupJoin(15),
        GroupUpdate(16),
        GroupAgree(17),
        GroupRedGet(18),
        /**
         * CHAT_MSG_TYPE.Secretary is 19 while ProtoBufType.Secretary is 7. The two share a simple
         * name, so a static import of both would clash, and code must qualify which one it means.
         */
        Secretary(19),
        Interaction(20);

        public final int VALUE;

        CHAT_MSG_TYPE(int value) {
            VALUE = value;
        }
    }

    public enum SysMsgType {
        CHAT_MSG(0),
        BOX_MSG(1);

        public final int VALUE;

        SysMsgType(int value) {
            VALUE = value;
        }
    }

    /**
     * Actions of IM_CHAT_FRIENDS_CIRCLE (JSKEY.FRIENDCIR_ACTION).
     */
    public enum FriendCircleAction {
        /**
         * Numbered 1 to 6 without gaps. With no reverse lookup, a received action number is
         * compared against VALUE.
         */
        SEND_DYNAMIC(1),
        DELE_DYNAMIC(2),
        SEND_COMMENT(3),
        DELE_COMMENT(4),
        SEND_LAUD(5),
        UNDO_LAUD(6);

        public final int VALUE;

        FriendCircleAction(int value) {
            VALUE = value;
        }
    }

    public enum VideoChatAction {
        /**
         * A single constant, like VideoOptAction below, whose only value is 3, so 1 and 2 match
         * nothing there.
         */
        VIDEO_CHAT_VIDEO(1);

        public final int VALUE;

        VideoChatAction(int value) {
            VALUE = value;
        }
    }

    public enum VideoOptAction {
        INITIACTIVE_DISCONNECT(3);

        public final int VALUE;

        VideoOptAction(int value) {
            VALUE = value;
        }
    }

    /**
     * Types of IM protobuf messages (SeekIm). convert gives the type for a number, or null.
     */
    public enum ProtoBufType {
        /**
         * Numbered 1 to 7, so convert(0) and convert(8) give null. A switch on that null result
         * throws NullPointerException, so callers check it first.
         */
        MatchMsg(1),
        RedPaper(2),
        FunnyMsg(3),
        FunnyDel(4),
        CommentDel(5),
        FunnyRemind(6),
        Secretary(7);

        public final int VALUE;

        ProtoBufType(int value) {
            VALUE = value;
        }

        /**
         * Same scan as CMD.Enumeration over the seven constants: the first constant whose VALUE
         * matches is returned.
         */
        public static ProtoBufType convert(int value) {
            for (ProtoBufType item : values()) {
                if (item.VALUE == value) {
                    return item;
                }
            }
            return null;
        }
    }
}

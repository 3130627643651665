package standin.chat;

import com.weldabex.natives.TLChatParams;

/**
 * The JSON keys the chat and IM stand-ins use, as the app names them (TLChatParams.JSKEY).
 */
final class Keys {
    static final String CMD = TLChatParams.JSKEY.CMD;
    static final String PACKETID = TLChatParams.JSKEY.PACKETID;
    static final String PACKETKEY = TLChatParams.JSKEY.PACKETKEY;
    static final String RESULT = TLChatParams.JSKEY.RESULT;
    static final String SUBCMD = TLChatParams.JSKEY.SUBCMD;
    static final String ROOMID = TLChatParams.JSKEY.ROOMID;
    static final String ROOMCRUUNUM = TLChatParams.JSKEY.ROOMCRUUNUM;
    static final String USERRANK = TLChatParams.JSKEY.USERRANK;
    static final String MONEY = TLChatParams.JSKEY.MONEY;
    static final String HIDE = TLChatParams.JSKEY.HIDE;
    static final String PACKETINDEX = TLChatParams.JSKEY.PACKETINDEX;
    static final String TOTALPACKET = TLChatParams.JSKEY.TOTALPACKET;
    static final String USERLIST = TLChatParams.JSKEY.USERLIST;
    static final String SERVER_STATE = TLChatParams.JSKEY.SERVER_STATE;
    static final String MSG = TLChatParams.JSKEY.MSG;
    static final String DSTUIN = TLChatParams.JSKEY.DSTUIN;
    static final String DSTNICK = TLChatParams.JSKEY.DSTNICK;
    static final String CHATPUBLIC = TLChatParams.JSKEY.CHATPUBLIC;
    static final String CHATTYPE = TLChatParams.JSKEY.CHATTYPE;
    static final String CHATTIME = TLChatParams.JSKEY.CHATTIME;
    static final String SRCUIN = TLChatParams.JSKEY.SRCUIN;
    static final String SRCNICK = TLChatParams.JSKEY.SRCNICK;
    static final String SRC_FACE = TLChatParams.JSKEY.SRC_FACE;
    static final String LAUDCOUNT = TLChatParams.JSKEY.LAUDCOUNT;
    static final String GIFTID = TLChatParams.JSKEY.GIFTID;
    static final String GIFTNAME = TLChatParams.JSKEY.GIFTNAME;
    static final String AMOUNT = TLChatParams.JSKEY.AMOUNT;
    static final String COMBO = TLChatParams.JSKEY.COMBO;
    static final String ACTIONTYPE = TLChatParams.JSKEY.ACTIONTYPE;
    static final String DSTRANK = TLChatParams.JSKEY.DSTRANK;
    static final String DST_FACE = TLChatParams.JSKEY.DST_FACE;
    static final String FORBITTIME = TLChatParams.JSKEY.FORBITTIME;
    static final String UIN = TLChatParams.JSKEY.UIN;
    static final String USERNICK = TLChatParams.JSKEY.USERNICK;
    static final String CUSTOMFACE = TLChatParams.JSKEY.CUSTOMFACE;
    static final String LEVEL = TLChatParams.JSKEY.LEVEL;
    static final String DEVTYPE = TLChatParams.JSKEY.DEVTYPE;
    static final String ATTACH_INFO = TLChatParams.JSKEY.ATTACH_INFO;
    static final String USER_ONROOM = TLChatParams.JSKEY.USER_ONROOM;
    static final String UNIQUE_TIME = TLChatParams.JSKEY.UNIQUE_TIME;
    static final String GROUP_ID = TLChatParams.JSKEY.GROUP_ID;
    static final String MSG_ID = TLChatParams.JSKEY.MSG_ID;
    static final String MICUIN1 = TLChatParams.JSKEY.MICUIN1;
    static final String MICUIN2 = TLChatParams.JSKEY.MICUIN2;
    static final String MICUIN3 = TLChatParams.JSKEY.MICUIN3;
    static final String JOINCONF_FLAG = TLChatParams.JSKEY.JOINCONF_FLAG;
    static final String ROOMMICINDEX = TLChatParams.JSKEY.ROOMMICINDEX;
    static final String FINAL_USER_STATUS = TLChatParams.JSKEY.FINAL_USER_STATUS;
    static final String TICKET_NUM = TLChatParams.JSKEY.TICKET_NUM;
    static final String SEND_UINLIST = TLChatParams.JSKEY.SEND_UNILIST;

    private Keys() {
    }
}

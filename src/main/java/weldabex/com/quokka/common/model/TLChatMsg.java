/*
 * Plain chat message record with public fields, filled through two static factories.
 * chatMsgWithContent sets only text, type, user and time, while createIMChatMsg also sets
 * imVersion, attachInfo, msgType and uniqueTime. toString prints only user, text, type and time.
 */
package weldabex.com.quokka.common.model;

public class TLChatMsg{
	public static final int TLCHATMSG_TYPE_MSG = 0;
	public static final int TLCHATMSG_TYPE_NOTICE_ENTER = 1;
	public static final int TLCHATMSG_TYPE_BARRAGE = 2;

	public TLUserChat user;
	public String text;
	/**
	 * Defaults to TLCHATMSG_TYPE_MSG when a message is built without a factory. msgType is a
	 * separate field that only createIMChatMsg sets.
	 */
	public int type = TLCHATMSG_TYPE_MSG;
	public long time;
	public int imVersion;
	public String attachInfo;
	public int msgType;
	public String uniqueTime;
	
	public static TLChatMsg chatMsgWithContent(String text, int type,
			TLUserChat user, long time) {
		TLChatMsg msg = new TLChatMsg();
		msg.text = text;
		msg.type = type;
		msg.user = user;
		msg.time = time;
		return msg;
	}
	public static TLChatMsg createIMChatMsg(String text, int type,
			TLUserChat user, long time, int imVersion, String attachInfo, int msgType, String uniqueTime) {
		TLChatMsg msg = new TLChatMsg();
		msg.text = text;
		msg.type = type;
		msg.user = user;
		msg.time = time;
		msg.imVersion = imVersion;
		msg.attachInfo = attachInfo;
		msg.msgType = msgType;
		msg.uniqueTime = uniqueTime;
		return msg;
	}
	
	@Override
	public String toString() {
		return "TLChatMsg{" +
				"user=" + user +
				", text='" + text + '\'' +
				", type=" + type +
				", time=" + time +
				'}';
	}
}

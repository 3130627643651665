/*
 * A star sent by a user: sender id and nick, number sent, level and rank.
 */
package weldabex.com.quokka.common.model.chat;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class ChatSendStar extends TLSerializableObject {
    public int mSrcID;
    public String mSrcNick;
    public int mSendNum;
    public int mLevel; // 赠送人等级
    public int mRank;
}

/*
 * Reply to a mic request, giving the outcome flag, the slot and the user.
 */
package weldabex.com.quokka.common.model.chat;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class ChatMicResult extends TLSerializableObject {
    // 1为加入成功，0则非麦序用户，2则麦序已满，3则已存在，4表情用户退麦失败，5则退麦成功，6则管理员禁麦成功，7则解麦成功
    public int mFlag;
    // 1-3号麦克位
    public int mMicIndex;
    /**
     * An int here, while ChatMicList stores user ids as long.
     */
    public int mUin;

    @Override
    public String toString() {
        return "ChatMicResult{" +
                "mFlag=" + mFlag +
                ", mMicIndex=" + mMicIndex +
                ", mUin=" + mUin +
                '}';
    }
}

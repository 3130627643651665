/*
 * Holds the user ids on three mic slots and finds which slot a given user holds.
 */
package weldabex.com.quokka.common.model.chat;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class ChatMicList extends TLSerializableObject {
    //0表示没有人
    public long mMic1;
    public long mMic2;
    public long mMic3;

    /**
     * Returns slot index 0, 1 or 2 for the first slot whose id equals uin, or -1 if none matches;
     * since 0 marks an empty slot, asking for uin 0 returns the first empty slot.
     */
    public int hasOnMic(long uin) {
        int index = -1;
        if (mMic1 == uin)
            index = 0;
        else if (mMic2 == uin)
            index = 1;
        else if (mMic3 == uin) {
            index = 2;
        }
        return index;
    }

    @Override
    public String toString() {
        return "ChatMicList{" +
                "mMic1=" + mMic1 +
                ", mMic2=" + mMic2 +
                ", mMic3=" + mMic3 +
                '}';
    }
}

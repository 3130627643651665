/*
 * Star effect timing: show time in milliseconds and the remaining play count.
 */
package weldabex.com.quokka.common.model.chat;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class ChatStar extends TLSerializableObject {
    public long mShowTime; // 播放时间，单位毫秒
    public int mRemainTimes; // -1表示无穷大，1表示唯一一次，其余表示剩余次数
}

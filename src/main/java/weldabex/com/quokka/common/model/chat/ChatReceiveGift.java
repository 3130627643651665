/*
 * A gift received in a chat room: giver and receiver, gift, combo, time, level, rank and activity
 * tags. multiple and count are private with accessors, while the other fields are public.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatReceiveGift implements Serializable {
    public String srcUin;           //赠送人UIN
    public String srcNick;         //赠送人Nick
    public String dstUin;           //接收人UIN
    public String dstNick;         //接收人Nick
    public int giftid;              //礼物id
    public String giftName;        //礼物名称
    public int combo;               //连中字段
    public long time;               //时间
    private int multiple;               //暴击倍数
    private int count;                  //礼物数量
    public int level;               // 等级
    public int msgVersion;
    public int rank;// 等级排名
    public int activeType;// 活动特有的标签
    public String activeIdentify;// 活动特有的标签

    public int customFace;
    public long exp;

    /**
     * dstNick is public and also has a getter and setter; both reach the same field.
     */
    public String getDstNick() {
        return dstNick;
    }

    public void setDstNick(String dstNick) {
        this.dstNick = dstNick;
    }

    public int getMultiple() {
        return multiple;
    }

    public void setMultiple(int multiple) {
        this.multiple = multiple;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

/*
 * Result of grabbing a red packet: the packet id, the sender, the grabber, the amount and activity
 * tags.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatGetRedResult implements Serializable {
    public long packetID;     //红包ID
    public long srcUin;       //发包人ID
    public String srcName;    //发包人名字
    public long dstUin;       //抢包人ID
    public String activeIdentify;
    public int customFace;       //抢包人头像
    public long prize;        //红包金额
    public int rank;
    public int activeType;
}

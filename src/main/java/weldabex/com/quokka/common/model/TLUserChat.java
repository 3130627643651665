/*
 * Adds public chat-display fields to TLUserBase with no behavior; other code, such as
 * TLUserInfo.updateLocalInfo, reads and writes them directly.
 */
package weldabex.com.quokka.common.model;

public class TLUserChat extends TLUserBase {
    //服务器动态返回字段
    public String dstnick;
    public int rank;
    public String activeIdentify;
    //1：用户在直播间内搜索该nick名，带入，全程搜索所有直播间(主播自主搜索)；
    //2：用户在直播间内钻v，连续钻v五次，带入，全程搜索所有直播间(主播自主搜索)；
    //3:用户抽中“神灯”，带入这个字段
    public int activeType;
    //是否为超管
    public boolean isOwner;
    public int forBitTime;
    public int enterGiftId;
    //侠客岛连续消息提示字段拼接
    public String tips;
}

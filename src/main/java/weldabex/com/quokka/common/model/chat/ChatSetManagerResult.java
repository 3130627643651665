/*
 * Result of adding or removing a room manager, with the target's level and rank.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatSetManagerResult implements Serializable {
    public String srcUin;           //设置管理人员的UIN
    public String dstUin;           //被设置管理人员的UIN
    public int actionType;          //1表示增加，2表示删除管理员
    public int dstLevel;
    public int dstRank;
}

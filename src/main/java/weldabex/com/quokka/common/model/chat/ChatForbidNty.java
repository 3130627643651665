/*
 * Notice that a chat user was muted, naming the muted user, the operator and how long the mute
 * lasts.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatForbidNty implements Serializable {
    public String dstUin;            //禁言人UIN
    public String dstname;        //禁言人Nick
    public int dstcustomFace;        //禁言人头像
    public String identifier;
    public int forbittime;          //被禁言的时长
    public String name;           //操作人Nick
    public int customFace;           //操作人头像
    public int jsonCmd;
}

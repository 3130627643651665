/*
 * Room broadcast text from one user, with a hide flag and a color.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatRoomBroadcast implements Serializable {
    public String srcUin;           //广播人的UIN
    public String msgText;         //广播内容
    public int hide;                //屏蔽标志，0为不屏蔽，1表示屏蔽
    public String color;           //颜色
}

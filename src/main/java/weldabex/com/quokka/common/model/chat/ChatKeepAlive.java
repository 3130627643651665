/*
 * Keep-alive reply carrying a state and two version counters for the chat room.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatKeepAlive implements Serializable {
    public int state;
    public int verMsg;    //公聊消息表数据版本号
    public int verDelay;  //聊天时间差
}

/*
 * Reply to sending a gift, with message text, command, system message type and balance.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatSendGiftResult implements Serializable {
    public String msgText;
    public int cmd;
    public int sysMsgType; //表名这是一条属于系统的公屏信息，-2表示走ticketResponse ，-1表示罐子， 0表示娃娃
    public long mMoney;
}

/*
 * Manager swap, in which one uin loses manager rights and another gains them.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatReplaceConfirm implements Serializable {
    public String delUin;   //被该为普通成员者的UIN
    public String addUin;   //被设为管理者的UIN
}

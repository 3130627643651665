/*
 * Room settings, holding only whether red packets are enabled.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {
    public int mRedEnable;//红包功能开启状态
}

/*
 * Notice that someone sent a red packet: packet id, sender name, avatar, level, rank, activity
 * tags and text.
 */
package weldabex.com.quokka.common.model.chat;

import java.io.Serializable;

public class ChatSBSendRed implements Serializable {
    public long packetID;
    public int rank;
    public int activeType;
    public String activeIdentify;
    public String identifier;
    public String name;
    public String msgText;
    public int customFace;
    public int level;
}

/*
 * Reply to a send request, with a sub-command, packet id and result code.
 */
package weldabex.com.quokka.common.model.chat;

import weldabex.com.quokka.common.model.TLSerializableObject;

public class ChatSendResult extends TLSerializableObject {
    public int subCmd;
    public long packetID;
    public int resultCode;
    /**
     * Starts as an empty string rather than null, so toString prints "" until something assigns
     * it.
     */
    public String primary = "";

    @Override
    public String toString() {
        return "ChatSendResult{" +
                "subCmd=" + subCmd +
                ", packetID=" + packetID +
                ", resultCode=" + resultCode +
                ", primary='" + primary + '\'' +
                '}';
    }
}

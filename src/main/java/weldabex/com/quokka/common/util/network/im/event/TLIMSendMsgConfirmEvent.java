package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * Confirms to the IM server that a message (code: its sender, packetKey: its key) was received.
 */
public class TLIMSendMsgConfirmEvent extends TLBaseEvent {
    private final int code;
    private final String packetKey;

    public TLIMSendMsgConfirmEvent(int code, String packetKey) {
        this.code = code;
        this.packetKey = packetKey;
    }

    public int getCode() {
        return code;
    }

    public String getPacketKey() {
        return packetKey;
    }
}

package weldabex.com.quokka.common.util.network.im.event;

import com.google.protobuf.MessageLite;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * A protobuf message to send through the IM server: cmd is the proto type, subCmd the target.
 */
public class TLIMSendProtoEvent extends TLBaseEvent {
    private final int cmd;
    private final int subCmd;
    private final MessageLite message;

    public TLIMSendProtoEvent(int cmd, int subCmd, MessageLite message) {
        this.cmd = cmd;
        this.subCmd = subCmd;
        this.message = message;
    }

    public int getCmd() {
        return cmd;
    }

    public int getSubCmd() {
        return subCmd;
    }

    public byte[] getPayload() {
        return message == null ? new byte[0] : message.toByteArray();
    }
}

package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * A video chat request (invite, accept, hang up...) to send to targetId through the IM server.
 */
public class TLIMSendVideoChatEvent extends TLBaseEvent {
    private final int videoType;
    private final String targetId;
    private final int roomId;
    private final int extra;

    public TLIMSendVideoChatEvent(int videoType, String targetId, int roomId, int extra) {
        this.videoType = videoType;
        this.targetId = targetId;
        this.roomId = roomId;
        this.extra = extra;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getExtra() {
        return extra;
    }
}

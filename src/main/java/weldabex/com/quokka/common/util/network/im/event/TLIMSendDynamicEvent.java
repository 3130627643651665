/*
 * Carries one moment action as plain mutable fields, which nothing here checks or uses. The empty
 * constructor leaves action, content and attachment null and type and timestamp 0, for setters to
 * fill in.
 */
package weldabex.com.quokka.common.util.network.im.event;

import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * A moment action (send, like, comment, delete) to pass on through the IM server. timestamp
 * carries the moment id, location the uins to notify.
 */
public class TLIMSendDynamicEvent extends TLBaseEvent {
    private TLChatParams.FriendCircleAction action;
    private int type;
    private long timestamp;
    private String content;
    private String attachment;
    /**
     * Neither constructor sets this field, so it stays null until setLocation is called.
     */
    private String location;

    public TLIMSendDynamicEvent() {
    }

    /**
     * Fills every field except location.
     */
    public TLIMSendDynamicEvent(int type, TLChatParams.FriendCircleAction action, long timestamp, String content,
                                String attachment) {
        this.type = type;
        this.action = action;
        this.timestamp = timestamp;
        this.content = content;
        this.attachment = attachment;
    }

    public TLChatParams.FriendCircleAction getAction() {
        return action;
    }

    public void setAction(TLChatParams.FriendCircleAction action) {
        this.action = action;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}

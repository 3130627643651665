/*
 * Event object, built on TLBaseEvent, that carries an int type, an int reason and an optional
 * GroupInfo describing a group change; all three fields stay mutable through setters after
 * construction.
 */
package weldabex.com.quokka.module.message.event;

import weldabex.com.quokka.common.event.TLBaseEvent;
import weldabex.com.quokka.common.model.GroupInfo;

public class GroupInfoUpdatedEvent extends TLBaseEvent {

    private int type;
    private int reason;
    private GroupInfo groupInfo;

    /**
     * Leaves groupInfo null, so receivers must handle a missing GroupInfo when this constructor
     * was used.
     */
    public GroupInfoUpdatedEvent(int type, int reason) {
        this.type = type;
        this.reason = reason;
    }

    public GroupInfoUpdatedEvent(int type, int reason , GroupInfo groupInfo) {
        this(type, reason);
        this.groupInfo = groupInfo;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }
}

/*
 * Event carrying the user id of a sub-admin removed from the list; the id is stored unchecked.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * 管理列表删除子管理通知
 */

public class TLManageListDeleteEvent extends TLBaseEvent {
    public String userId;

    public TLManageListDeleteEvent(String userId) {
        this.userId = userId;
    }
}

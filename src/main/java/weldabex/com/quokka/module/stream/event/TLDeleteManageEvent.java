/*
 * Event carrying the user id of the sub-admin to remove; the constructor stores it unchecked, null
 * included.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * 主播直播删除子管理员通知
 */

public class TLDeleteManageEvent extends TLBaseEvent {
    public String manageUserId;

    public TLDeleteManageEvent(String manageUserId) {
        this.manageUserId = manageUserId;
    }
}

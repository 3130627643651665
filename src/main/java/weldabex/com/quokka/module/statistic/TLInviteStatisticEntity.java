/*
 * Action statistic for the invite-friend notice button; its only addition maps success onto the
 * inherited status code.
 */
package weldabex.com.quokka.module.statistic;

/**
 * 邀请好友通知 按钮
 */

public class TLInviteStatisticEntity extends TLActionStatisticEntity {
    /**
     * @param eventId 事件ID
     */
    public TLInviteStatisticEntity(int eventId) {
        super(eventId);
    }

    public void setInviteSuccess(boolean success) {
        // Success stores status 0 and failure stores 1. Without a call, the inherited default
        // stays.
        if (success) {
            this.statusCode = 0;
        } else {
            this.statusCode = 1;
        }

    }
}

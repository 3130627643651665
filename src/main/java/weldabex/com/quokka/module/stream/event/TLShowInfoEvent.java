/*
 * Carries the TLUserBase of the clicked name; unlike many sibling events it does not extend
 * TLBaseEvent.
 */
package weldabex.com.quokka.module.stream.event;

import weldabex.com.quokka.common.model.TLUserBase;

/**
 * 点击名字事件
 */
public class TLShowInfoEvent {
    public TLUserBase user; // 被点击的用户信息

    public TLShowInfoEvent(TLUserBase user) {
        this.user = user;
    }
}

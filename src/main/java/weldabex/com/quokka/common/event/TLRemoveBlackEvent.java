/*
 * Event carrying one TLUserBase in a public field set by the constructor.
 */
package weldabex.com.quokka.common.event;

import weldabex.com.quokka.common.model.TLUserBase;

public class TLRemoveBlackEvent extends TLBaseEvent {

    public TLUserBase user;

    public TLRemoveBlackEvent (TLUserBase user) {
        this.user = user;
    }
}

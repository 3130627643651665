package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * Asks the IM service to fetch the offline messages of an account.
 */
public class TLIMGetOfflineEvent extends TLBaseEvent {
    public final String accountId;

    public TLIMGetOfflineEvent(String accountId) {
        this.accountId = accountId;
    }
}

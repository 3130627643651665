package weldabex.com.quokka.common.event.network;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * The network changed; message holds the new network type.
 */
public class TLNetworkEvent extends TLBaseEvent {
    public final String message;

    public TLNetworkEvent(String networkType) {
        this.message = networkType;
    }
}

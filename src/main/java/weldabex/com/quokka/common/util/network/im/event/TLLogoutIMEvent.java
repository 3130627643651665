package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * The user logged out: the IM service disconnects and stops.
 */
public class TLLogoutIMEvent extends TLBaseEvent {
}

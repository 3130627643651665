/*
 * Marker event with no fields or methods; only its class carries meaning.
 */
package weldabex.com.quokka.common.event.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLListMsgNotifyEvent extends TLBaseEvent {
}

/*
 * Marker event with no fields; only its class carries meaning.
 */
package weldabex.com.quokka.common.event.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLUpdateRemarkEvent extends TLBaseEvent {
}

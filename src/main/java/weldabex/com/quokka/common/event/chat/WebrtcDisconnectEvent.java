/*
 * Marker event with no fields; its type alone carries the meaning.
 */
package weldabex.com.quokka.common.event.chat;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class WebrtcDisconnectEvent extends TLBaseEvent {
}

/*
 * Event with no fields of its own, so only its class tells receivers apart from other
 * TLBaseEvents.
 */
package weldabex.com.quokka.module.stream.chatpanel.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLUserInfoReportEvent extends TLBaseEvent {
}

/*
 * Event with no data, so its type alone is the message.
 */
package weldabex.com.quokka.common.event;

/**
 * Report event.
 */
public class TLReportEvent extends TLBaseEvent {

    public TLReportEvent() {
    }

}

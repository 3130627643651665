package weldabex.com.quokka.common.util.network.im.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

/**
 * The number of unread private messages changed.
 */
public class TLIMUpdateUnReadEvent extends TLBaseEvent {
}

/*
 * An event with no fields, so its type alone is the signal.
 */
package weldabex.com.quokka.module.joke.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLJokeNoticeChangedEvent extends TLBaseEvent {

}

package weldabex.com.quokka.common.event;

/**
 * Base class of all events.
 */
public abstract class TLBaseEvent {
}

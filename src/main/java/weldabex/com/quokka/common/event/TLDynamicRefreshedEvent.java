package weldabex.com.quokka.common.event;

/**
 * Dynamic refreshed event.
 */
public class TLDynamicRefreshedEvent extends TLBaseEvent {
}

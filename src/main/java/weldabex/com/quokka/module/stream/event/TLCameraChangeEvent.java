/*
 * Empty marker event with no data, so its type alone is the signal.
 */
package weldabex.com.quokka.module.stream.event;

public class TLCameraChangeEvent {
}

/*
 * Event carrying a single public boolean focus flag set at construction.
 */
package weldabex.com.quokka.common.event;

public class TLCameraFocusEvent extends TLBaseEvent {

    public boolean focus;

    public TLCameraFocusEvent (boolean focus) {
        this.focus = focus;
    }
}

/*
 * Event carrying one private boolean, frontCamera, set only by the constructor and read through
 * getFrontCamera, with no setter.
 */
package weldabex.com.quokka.module.stream.show.event;

import weldabex.com.quokka.common.event.TLBaseEvent;

public class TLStreamLiveShowCameraChangeEvent extends TLBaseEvent {
    private boolean frontCamera;

    public TLStreamLiveShowCameraChangeEvent(boolean front) {
        frontCamera = front;
    }

    public boolean getFrontCamera() {
        return frontCamera;
    }
}

/*
 * Immutable event holding one camera id, readable only through getCameraId.
 */
package weldabex.com.quokka.module.stream.event;

public class TLCameraChangedEvent {
    private int cameraId;

    public TLCameraChangedEvent(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }
}

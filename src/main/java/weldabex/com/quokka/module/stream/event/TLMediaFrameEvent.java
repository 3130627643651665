/*
 * Carries one frame index as a public int; no bounds are checked.
 */
package weldabex.com.quokka.module.stream.event;

public class TLMediaFrameEvent {

    public int frameIndex;

    public TLMediaFrameEvent(int frameIndex) {
        this.frameIndex = frameIndex;
    }

}

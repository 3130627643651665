/*
 * Event carrying a single public int size set at construction.
 */
package weldabex.com.quokka.common.event;

/**
 * Test
 */
public class TLTestRecodeSizeEvent extends TLBaseEvent {

    public int size;

    public TLTestRecodeSizeEvent (int size) {
        this.size = size;
    }
}

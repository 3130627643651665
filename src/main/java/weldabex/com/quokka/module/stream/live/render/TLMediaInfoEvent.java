/*
 * Holds one media frame's raw bytes with its timestamp and pixel size, all in public fields set by
 * the constructor.
 */
package weldabex.com.quokka.module.stream.live.render;

public class TLMediaInfoEvent {
    public byte[] data;
    public long timestamp;
    public int width;
    public int height;

    public TLMediaInfoEvent(byte[] data, long timestamp, int width, int height) {
        this.data = data;
        this.timestamp = timestamp;
        this.width = width;
        this.height = height;
    }
}

/*
 * Wraps one frame's pixel ByteBuffer with its row stride, a quality that starts at 90, and pending
 * and released flags that start false.
 */
package weldabex.com.quokka.module.stream.show.push;

import java.nio.ByteBuffer;

public class PixelBuffer {
    public ByteBuffer buffer;
    public boolean pending;
    public int stride;
    public int quality;
    public boolean released;

    public PixelBuffer(ByteBuffer buffer, int stride) {
        this.buffer = buffer;
        this.stride = stride;
        this.pending = false;
        this.quality = 90;
        this.released = false;
    }
}

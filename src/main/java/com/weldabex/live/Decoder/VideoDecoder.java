/*
 * Wraps a native video decoder addressed by an integer handle: the constructor initializes it with
 * fixed values 360 and 640, each decode hands the native output for one packet with ultimestamp to
 * the Callback, and release frees the native state.
 */
package com.weldabex.live.Decoder;

import com.weldabex.live.Logger;
import com.weldabex.natives.FFVideoDecoder;

public class VideoDecoder {
    private int handle;
    private Callback callback;

    public VideoDecoder(int handle, Callback callback) {
        this.handle = handle;
        FFVideoDecoder.DecodeInit(360, 640, this.handle);
        this.callback = callback;
    }

    public void decode(int index, int type, int timestamp, byte[] data, int size, int ultimestamp, int deltimestamp, int indexTimestamp) {
        // The full array length is used rather than size, and whatever the native call returns is
        // passed on unchecked.
        final byte[] bytes = FFVideoDecoder.Decoding(data, data.length, this.handle);
        Logger.debug("testLog", "" + this.handle);
        if (this.callback != null) {
            this.callback.onFrame(bytes, ultimestamp);
        }
    }

    /**
     * Dimensions come from the native decoder for this handle.
     */
    public int getWidth() {
        return FFVideoDecoder.Width(this.handle);
    }

    public int getHeight() {
        return FFVideoDecoder.Height(this.handle);
    }

    public void release() {
        FFVideoDecoder.DecodeRelease(this.handle);
    }

    public static interface Callback {
        void onFrame(byte[] rgba, int ultimestamp);
    }
}

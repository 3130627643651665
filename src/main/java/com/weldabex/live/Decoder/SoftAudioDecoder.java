/*
 * Replaces the MediaCodec path with a native decoder tied to an integer handle, initialized once
 * in the constructor; each packet is passed straight through and non-empty output is reported to
 * the callback.
 */
package com.weldabex.live.Decoder;

import com.weldabex.live.Logger;
import com.weldabex.natives.FDKAudioDecoder;

public class SoftAudioDecoder extends AudioDecoder {
    private int handle;
    public SoftAudioDecoder(int handle, Callback callback) {
        super(callback);
        this.handle = handle;
        FDKAudioDecoder.Init(handle);
    }

    @Override
    public void decode(int index, int type, int timestamp, byte[] data, int size, int ultimestamp, int deltimestamp, int indexTimestamp) {
        // Input is not parsed; each non-empty result reports a fixed 44100 Hz, one-channel format
        // before the PCM, with type as the third callback argument.
        byte[] out = FDKAudioDecoder.Decoding(data, size);

        if (out.length > 0) {
            callback.onFormatChanged(44100, 1);
            callback.onDataDecoded(out, ultimestamp, type);
            Logger.log("SoftAudioDecoder","ultimestamp = " + ultimestamp);
        }
        Logger.log("SoftAudioDecoder","Len = " + out.length);
    }
}

/*
 * Manages song decoding for one Activity. Each decode call resets the current decoder, creates a
 * new TLMP3Decode, and starts downloading and decoding the gift's song. Results are reported
 * through the supplied callback.
 */
package weldabex.com.quokka.module.stream.live.player;

import android.app.Activity;
import android.support.annotation.NonNull;

import weldabex.com.quokka.common.model.TLTaskGift;

public class TLDecodeHelper {
    private Callback callback;
    private TLMP3Decode decoder;
    private Activity activity;

    public TLDecodeHelper(Activity activity) {
        this.activity = activity;
    }

    public void createDecoder() {
        decoder = null;
        decoder = new TLMP3Decode();
    }

    public void decode(TLTaskGift gift, @NonNull Callback callback) {
        stopDecoder();
        createDecoder();
        this.callback = callback;
        decoder.downloadAndDecode(activity, gift, this.callback);

    }

    /**
     * Does nothing before the first decoder exists. Otherwise it delegates to TLMP3Decode.reset.
     */
    public final void stopDecoder() {
        if (decoder == null) {
            return;
        }
        decoder.reset();
    }

    /**
     * Declares no methods of its own beyond those of TLMP3Decode.Callback.
     */
    public interface Callback extends TLMP3Decode.Callback {

    }
}

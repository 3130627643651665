/*
 * Holds an ITLLiveView and implements ITLLiveHelper with start and stop as empty no-ops that
 * subclasses may override.
 */
package weldabex.com.quokka.module.stream.show;

import android.os.Bundle;

public class TLLiveHelperBase implements ITLLiveHelper {
    private static final String TAG = "TLLiveHelperBase";

    private ITLLiveView liveView;

    public TLLiveHelperBase(ITLLiveView liveView){
        this.liveView = liveView;
    }

    @Override
    public void start(Bundle bundle) {
    }

    @Override
    public void stop() {
    }


}

/*
 * Player callback for the fragment whose prepared, rendered, error and snapshot events are all
 * received and ignored, as every method body is empty.
 */
package weldabex.com.quokka.module.stream.multi;

import android.graphics.Bitmap;

import com.weldabex.live.Player;

class MultiPlayerCallback implements Player.Callback {
    final TLMultiFragment fragment;

    MultiPlayerCallback(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onRendered() {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onSnapshot(Bitmap bitmap) {

    }
}

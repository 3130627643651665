/*
 * A second player callback with the same shape as the first: each of its four events, errors and
 * snapshots included, is accepted and dropped without effect.
 */
package weldabex.com.quokka.module.stream.multi;

import android.graphics.Bitmap;

import com.weldabex.live.Player;

class MultiPlayerCallbackSecond implements Player.Callback {
    final TLMultiFragment fragment;

    MultiPlayerCallbackSecond(TLMultiFragment fragment) {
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

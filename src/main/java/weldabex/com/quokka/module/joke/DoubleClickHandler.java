/*
 * Turns a double tap into a praise through the fragment's praiseCallback, passing index 0 and the
 * tapped view twice, and reports the tap as handled.
 */
package weldabex.com.quokka.module.joke;

import android.view.View;

import com.weldabex.base.OnDoubleClickListener;

class DoubleClickHandler implements OnDoubleClickListener {

    final JokeDetailFragment fragment;

    DoubleClickHandler(JokeDetailFragment f) {
        fragment = f;
    }

    @Override
    public boolean onDoubleClick(View v) {
        fragment.praiseCallback.onPraise(0, v, v);
        return true;
    }
}

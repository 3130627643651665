/*
 * Runnable that shows the blur background while initSucceeded is false and hides it once true;
 * unlike RenderStartTask it needs blurBackground to be non-null.
 */
package weldabex.com.quokka.module.stream;

import android.view.View;

class TLStreamActivity$1 implements Runnable {
    final TLStreamActivity streamActivity;

    TLStreamActivity$1(TLStreamActivity streamActivity) {
        this.streamActivity = streamActivity;
    }

    @Override
    public void run() {
        if (streamActivity.initSucceeded) {
            streamActivity.blurBackground.setVisibility(View.GONE);
        } else {
            streamActivity.blurBackground.setVisibility(View.VISIBLE);
        }
    }
}

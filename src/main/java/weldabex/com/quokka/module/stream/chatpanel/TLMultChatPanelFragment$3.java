/*
 * Countdown listener that logs each progress value and hides countdownLayout once the second
 * argument reaches 0. The first argument is not used.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.util.Log;
import android.view.View;

class TLMultChatPanelFragment$3
        implements CircleProgressbar.OnCountdownProgressListener {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$3(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void onProgress(int paramInt1, int paramInt2) {
        Log.i("---", "---progress---" + paramInt2);
        if (paramInt2 == 0) {
            this.fragment.countdownLayout.setVisibility(View.GONE);
        }
    }
}

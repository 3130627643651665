/*
 * Keeps the fragment's ready flag, which ScrollToEndRunnable checks before auto-scrolling, in step
 * with the message list's scroll state. Ready is cleared while the user drags and set while the
 * list settles. When the list goes idle, ready is set only if the list rests at its bottom.
 */
package weldabex.com.quokka.module.stream.multi;

import android.support.v7.widget.RecyclerView;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.common.util.RecycleViewUtil;

class ScrollStateListener extends RecyclerView.OnScrollListener {
    final TLMultiFragment fragment;

    ScrollStateListener(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0 = idle, 2 = settling, 1 = dragging
        if (newState == 0) {
            if (RecycleViewUtil.isAtBottom(fragment.messageList)) {
                fragment.ready = true;
            } else {
                fragment.ready = false;
            }
        } else if (newState == 2) {
            // Settling counts as ready even away from the bottom, so the next auto-scroll may run
            // during a fling.
            fragment.ready = true;
        } else if (newState == 1) {
            fragment.ready = false;
        }
        TLLogger.debug("TestRecycle", "onScrollStateChanged" + newState + "  " + fragment.ready);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}

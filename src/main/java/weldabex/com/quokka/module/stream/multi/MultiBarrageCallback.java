/*
 * Routes barrage lifecycle events from the barrage helper to one of the fragment's three barrage
 * layouts by position code. A starting barrage view is added to its layout and an ending one is
 * removed. A waiting one goes back to the helper to be posted on the same layout after the given
 * delay. Chat messages from the helper are appended to the fragment's messages, and the list is
 * then scrolled to the bottom.
 */
package weldabex.com.quokka.module.stream.multi;

import android.view.View;

import weldabex.com.quokka.module.stream.barrage.BarrageView;
import weldabex.com.quokka.module.stream.chatpanel.TLMessage;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLBarrageHelper;

class MultiBarrageCallback implements TLBarrageHelper.BarrageCallback {
    final TLMultiFragment fragment;

    MultiBarrageCallback(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    // positions: 1 = top, 2 = center, 3 = bottom
    @Override
    public void onBarrageEnd(int position, View v) {
        // Any position other than 1, 2 or 3 matches no case and is ignored, so the view is neither
        // added nor removed.
        switch (position) {
            case 1:
                fragment.barrageTopLayout.removeView(v);
                break;
            case 2:
                fragment.barrageCenterLayout.removeView(v);
                break;
            case 3:
                fragment.barrageBottomLayout.removeView(v);
                break;
        }
    }

    @Override
    public void onBarrageWait(int position, BarrageView v, long delayMillis) {
        switch (position) {
            case 1:
                fragment.barrageHelper.postBarrage(fragment.barrageTopLayout, v, delayMillis);
                break;
            case 2:
                fragment.barrageHelper.postBarrage(fragment.barrageCenterLayout, v, delayMillis);
                break;
            case 3:
                fragment.barrageHelper.postBarrage(fragment.barrageBottomLayout, v, delayMillis);
                break;
        }
    }

    @Override
    public void onBarrageStart(int position, View v) {
        switch (position) {
            case 1:
                fragment.barrageTopLayout.addView(v);
                break;
            case 2:
                fragment.barrageCenterLayout.addView(v);
                break;
            case 3:
                fragment.barrageBottomLayout.addView(v);
                break;
        }
    }

    @Override
    public void onMessage2(TLMessage msg) {
        fragment.addMessage(msg);
        fragment.scrollMessagesToBottom();
    }
}

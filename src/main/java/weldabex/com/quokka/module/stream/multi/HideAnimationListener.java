/*
 * Finishes hiding the gift panel: when the hide animation ends, the gift layout becomes invisible
 * and the panel is marked closed, so the flag changes only after the animation completes.
 */
package weldabex.com.quokka.module.stream.multi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimationListener extends AnimatorListenerAdapter {

    final TLMultiFragment fragment;

    HideAnimationListener(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.giftLayout.setVisibility(View.INVISIBLE);
        fragment.giftPanelOpen = false;
    }
}

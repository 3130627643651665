/*
 * Drives the gift panel's show animation: when the animation starts, the layout is made fully
 * transparent and then visible, and the panel counts as open only once the animation ends.
 */
package weldabex.com.quokka.module.stream.multi;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowAnimationListener extends AnimatorListenerAdapter {
    final TLMultiFragment fragment;

    ShowAnimationListener(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        fragment.giftLayout.setAlpha(0f);
        fragment.giftLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        fragment.giftPanelOpen = true;
    }
}

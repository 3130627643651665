/*
 * Listener for the gift panel's show animation. The layout is made visible at alpha 0 when the
 * animation starts, and panelShown becomes true only when it ends.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TLMultChatPanelFragment$4
        extends AnimatorListenerAdapter {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$4(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void onAnimationEnd(Animator paramAnimator) {
        super.onAnimationEnd(paramAnimator);
        this.fragment.panelShown = true;
    }

    @Override
    public void onAnimationStart(Animator paramAnimator) {
        super.onAnimationStart(paramAnimator);
        // Alpha is zeroed before the view turns visible, so it never appears at full opacity
        // before the animation changes it.
        this.fragment.giftLayout.setAlpha(0.0F);
        this.fragment.giftLayout.setVisibility(View.VISIBLE);
    }
}

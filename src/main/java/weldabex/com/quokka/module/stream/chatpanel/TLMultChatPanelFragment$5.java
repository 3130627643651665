/*
 * Listener for the gift panel's hide animation. At the end it clears panelShown and makes the
 * layout INVISIBLE, which unlike GONE keeps its space in the layout.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class TLMultChatPanelFragment$5
        extends AnimatorListenerAdapter {
    final TLMultChatPanelFragment fragment;

    TLMultChatPanelFragment$5(TLMultChatPanelFragment paramTLMultChatPanelFragment) {
        this.fragment = paramTLMultChatPanelFragment;
    }

    @Override
    public void onAnimationEnd(Animator paramAnimator) {
        super.onAnimationEnd(paramAnimator);
        this.fragment.giftLayout.setVisibility(View.INVISIBLE);
        this.fragment.panelShown = false;
    }
}

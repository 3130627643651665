/*
 * Animator listener for hiding the gift panel. When the animation ends, it makes the layout
 * View.INVISIBLE (4), which keeps its space, and marks the panel as not shown.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TLChatPanelFragment$4
  extends AnimatorListenerAdapter
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$4(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void onAnimationEnd(Animator animation)
  {
    super.onAnimationEnd(animation);
    this.fragment.giftLayout.setVisibility(4);
    this.fragment.giftPanelShown = false;
  }
}

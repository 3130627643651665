/*
 * Animator listener for showing the gift panel. At the start it makes the layout fully transparent
 * and visible, and it marks the panel as shown only when the animation ends.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class TLChatPanelFragment$3
  extends AnimatorListenerAdapter
{
  final TLChatPanelFragment fragment;
  
  TLChatPanelFragment$3(TLChatPanelFragment fragment)
  {
    super();
    this.fragment = fragment;
  }
  
  @Override
  public void onAnimationStart(Animator animation)
  {
    super.onAnimationStart(animation);
    this.fragment.giftLayout.setAlpha(0.0F);
    this.fragment.giftLayout.setVisibility(0);
  }
  
  @Override
  public void onAnimationEnd(Animator animation)
  {
    super.onAnimationEnd(animation);
    this.fragment.giftPanelShown = true;
  }
}

package weldabex.com.quokka.module.stream.chatpanel;

import android.view.View;
import android.view.animation.Animation;

final class TLGiftUtil$1
  implements Animation.AnimationListener
{
  final View view;

  TLGiftUtil$1(View view)
  {
    this.view = view;
  }
  
  @Override
  public void onAnimationEnd(Animation animation)
  {
    // 8 is View.GONE. The fade ends at alpha 0.1, so without this the view would stay faintly
    // visible and keep its space.
    this.view.setVisibility(8);
  }
  
  @Override
  public void onAnimationRepeat(Animation animation) {}
  
  @Override
  public void onAnimationStart(Animation animation) {}
}

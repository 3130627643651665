/*
 * Frame layout used as the burn viewer's root, which keeps every touch for itself instead of
 * passing it to its children.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class BurnPhotoRootLayout extends FrameLayout {

  public BurnPhotoRootLayout(@NonNull Context context) {
    super(context);
  }

  public BurnPhotoRootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public BurnPhotoRootLayout(@NonNull Context context, @Nullable AttributeSet attrs,
      int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }

  /**
   * Intercepting always sends the whole gesture to this layout's touch listener, so children never
   * receive touches and the hold logic sees every move and lift.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    //重点控制，长按点击，放开后消失，就在这里
    return true;
  }
}

/*
 * Fades a view in or out with a 300 ms alpha animation.
 */
package weldabex.com.quokka.common.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class TLAnimationUtil {
    /**
     * Fades from full to 10 percent opacity, then sets the view to GONE when the animation ends,
     * so it keeps its layout space until the fade is done.
     */
    public static void fadeOut(final View view) {
        Animation anim = new AlphaAnimation(1.0f, 0.1f);
        anim.setDuration(300);
        view.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }
    public static void fadeIn(View view){
        Animation anim = new AlphaAnimation(0.1f, 1.0f);
        anim.setDuration(300);
        view.startAnimation(anim);
        // The view is made visible at once so the fade up from 10 percent opacity is drawn.
        view.setVisibility(View.VISIBLE);
    }
}

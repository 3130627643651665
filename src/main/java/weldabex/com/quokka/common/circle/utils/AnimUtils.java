/*
 * Holds an AnimationListener adapter with empty callbacks, so a subclass overrides only the events
 * it needs.
 */
package weldabex.com.quokka.common.circle.utils;

import android.view.animation.Animation;

/**
 * Animation helpers.
 */
public class AnimUtils {

    /** Animation.AnimationListener with empty methods. */
    public static class SimpleAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        /**
         * Empty, so a subclass that only needs the end event overrides just this one.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}

/*
 * Implements every Animation.AnimationListener callback as a no-op, so subclasses override only
 * the events they need.
 */
package weldabex.com.quokka.common;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener with empty methods; override what is needed.
 */
public class EmptyAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

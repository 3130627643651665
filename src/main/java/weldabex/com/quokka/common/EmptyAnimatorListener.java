/*
 * Implements all four Animator.AnimatorListener callbacks as no-ops, so an anonymous subclass can
 * override just one, such as onAnimationEnd.
 */
package weldabex.com.quokka.common;

import android.animation.Animator;

/**
 * Animator.AnimatorListener with empty methods; override what is needed.
 */
public class EmptyAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    /**
     * A cancelled animator reports onAnimationEnd after this as well, so code in an onAnimationEnd
     * override also runs on cancel.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

/*
 * Removes one given child from a given parent when the animation it is attached to ends, so a
 * temporary view disappears after its animation.
 */
package weldabex.com.quokka.module.stream.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class AnimatorEndListener<E extends ViewGroup, K extends View> extends AnimatorListenerAdapter {


    ViewGroup parent;

    View view;

    public AnimatorEndListener(E parent, K view) {
        this.parent = parent;
        this.view = view;
    }

    /**
     * Animator also calls onAnimationEnd after a cancel, so the view is removed then too.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        parent.removeView(view);
    }
}

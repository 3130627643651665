package weldabex.com.quokka.common.circle.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoView;

/**
 * A zoomable photo of the photo browser that can shrink back onto the thumbnail it was opened
 * from.
 */
public class GalleryPhotoView extends PhotoView {

    private static final long EXIT_DURATION = 250;

    private boolean cleanOnDetachedFromWindow = true;

    public GalleryPhotoView(Context context) {
        super(context);
    }

    public GalleryPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether the browser wants the zoom state released when the page leaves the window. PhotoView
     * sets itself up again when it is attached, so either way the page works when it comes back.
     */
    public void setCleanOnDetachedFromWindow(boolean clean) {
        this.cleanOnDetachedFromWindow = clean;
    }

    /**
     * Shrinks the photo onto target (screen coordinates of the thumbnail) while the background
     * fades, then calls the listener.
     */
    public void playExitAnimation(Rect target, View background, final OnExitAnimaEndListener listener) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        AnimatorSet set = new AnimatorSet();
        if (target != null && getWidth() > 0 && getHeight() > 0) {
            float scaleX = (float) target.width() / getWidth();
            float scaleY = (float) target.height() / getHeight();
            setPivotX(0);
            setPivotY(0);
            set.playTogether(
                    ObjectAnimator.ofFloat(this, "scaleX", 1f, scaleX),
                    ObjectAnimator.ofFloat(this, "scaleY", 1f, scaleY),
                    ObjectAnimator.ofFloat(this, "translationX", 0f, target.left - location[0]),
                    ObjectAnimator.ofFloat(this, "translationY", 0f, target.top - location[1]),
                    background == null ? ObjectAnimator.ofFloat(this, "alpha", 1f, 1f)
                            : ObjectAnimator.ofFloat(background, "alpha", 1f, 0f));
        } else {
            set.play(ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
        }
        set.setDuration(EXIT_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onExitAnimationEnd();
                }
            }
        });
        set.start();
    }

    public interface OnExitAnimaEndListener {
        void onExitAnimationEnd();
    }
}

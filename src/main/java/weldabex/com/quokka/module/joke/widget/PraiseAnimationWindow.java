/*
 * Plays a one-shot Lottie "praise" animation in a transparent popup centred over an anchor view.
 * showCentered returns early if the popup is already showing; otherwise it works out drop-down
 * offsets from the anchor's visible bounds and the fixed animation size, then shows the popup and
 * starts the animation. A one-time listener hides the animation and dismisses the popup when the
 * animation ends or is cancelled.
 */
package weldabex.com.quokka.module.joke.widget;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.airbnb.lottie.LottieAnimationView;

import weldabex.com.quokka.R;

public class PraiseAnimationWindow extends PopupWindow {
    private static final String TAG = "PraiseAnimationWindow";
    private Context context;
    LottieAnimationView animationView;
    private int animationSize = 0;

    public PraiseAnimationWindow(Context context) {
        super(context);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.joke_window_praise, null);
        setContentView(root);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        animationView = ((LottieAnimationView) root.findViewById(R.id.lav_praise));
        // The offsets in showCentered assume the popup content is this many pixels on each side,
        // since the popup itself wraps its content.
        animationSize = this.context.getResources().getDimensionPixelOffset(R.dimen.joke_praise_animation_size);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showCentered(View anchor) {
        if (isShowing()) {
            return;
        }
        Rect rect = new Rect();
        // Only the anchor's visible part is measured, so a partly clipped anchor is centred on its
        // visible area.
        anchor.getGlobalVisibleRect(rect);
        // showAsDropDown places the popup below the anchor's left edge, so the offsets move it
        // right by half the anchor width and up by half the anchor height, each less half the
        // animation size. With a 100x60 anchor and a size of 200, xOff = -50 and yOff = -130,
        // which puts the animation's centre on the anchor's centre.
        int xOff = (rect.right - rect.left) / 2 - animationSize / 2;
        int yOff = -(rect.bottom - rect.top) / 2 - animationSize / 2;
        showAsDropDown(anchor, xOff, yOff);
        animationView.setVisibility(View.VISIBLE);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself so that repeated calls to showCentered do not stack
                // listeners on the same animation view.
                animationView.removeAnimatorListener(this);
                animationView.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animationView.removeAnimatorListener(this);
                animationView.setVisibility(View.GONE);
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animationView.playAnimation();
    }
}

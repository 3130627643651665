/*
 * Draws a white count on a rounded red pill and places it over another view's top-end corner. The
 * constructor gives the badge FrameLayout params with end|top gravity, and frameParams hands back
 * that same params object so setBadgeGravity and setBadgeMargin both change it. setTargetView
 * first detaches the badge. It then either adds the badge to the target's FrameLayout parent or
 * puts a new FrameLayout holding the target and the badge in the target's place, so the badge
 * draws after, and above, the target.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldabex.common.util.PixelsUtils;

/**
 * A small red count badge laid over another view. setTargetView puts the target and the badge
 * into one FrameLayout in the target's place (or uses the target's FrameLayout parent).
 */
public class BadgeView extends AppCompatTextView {

    /**
     * Sizes are converted from dp. The 18dp minimum width and the 18dp height with a 9dp corner
     * radius make one digit a circle; longer counts widen into a pill.
     */
    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padH = PixelsUtils.dp2px(context, 5);
        setPadding(padH, 0, padH, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#FFFF3B30"));
        background.setCornerRadius(PixelsUtils.dp2px(context, 9));
        setBackgroundDrawable(background);
        setMinWidth(PixelsUtils.dp2px(context, 18));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                PixelsUtils.dp2px(context, 18), Gravity.END | Gravity.TOP));
    }

    /**
     * Reuses the current params when they are already FrameLayout ones, so gravity and margins set
     * earlier survive. Otherwise it installs wrap-content FrameLayout params, which no longer
     * carry the constructor's 18dp height.
     */
    private FrameLayout.LayoutParams frameParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            return (FrameLayout.LayoutParams) params;
        }
        FrameLayout.LayoutParams frame = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(frame);
        return frame;
    }

    public void setBadgeGravity(int gravity) {
        FrameLayout.LayoutParams params = frameParams();
        params.gravity = gravity;
        setLayoutParams(params);
    }

    /** Margins in dp. */
    public void setBadgeMargin(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams params = frameParams();
        Context context = getContext();
        params.setMargins(PixelsUtils.dp2px(context, left), PixelsUtils.dp2px(context, top),
                PixelsUtils.dp2px(context, right), PixelsUtils.dp2px(context, bottom));
        setLayoutParams(params);
    }

    public void setTargetView(View target) {
        // Detaching first lets the same badge be moved to a new target. A null target, or one with
        // no ViewGroup parent, leaves the badge detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // Index and params are read before removal so the container takes the target's exact slot.
        // For example, a target at child index 2 leaves a container at index 2 with the target's
        // own params.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.setLayoutParams(targetParams);
        // The target then fills the container, and the badge is added after it so it is drawn on
        // top.
        target.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(target);
        container.addView(this);
        parent.addView(container, index);
    }
}

/*
 * Draws one oval dot per page of a ViewPager's adapter inside this LinearLayout and animates the
 * dot of the selected page. setViewPager builds the dots and registers a page-change listener. Its
 * onPageSelected shrinks the dot at lastPosition, enlarges the new one and records the new
 * position. Two shared animators are retargeted to whichever dot changes, and two zero-duration
 * copies set each dot's starting look whenever the dots are rebuilt. The exposed DataSetObserver
 * rebuilds the dots when the adapter's count changes. Size and margin default to 5 dp each unless
 * set in pixels through setIndicatorConfig.
 */
package com.weldabex.image.view.indicator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public class CircleIndicator extends LinearLayout {

    /**
     * Default indicator size and margin, in dp
     */
    private static final int DEFAULT_SIZE = 5;

    /**
     * Indicator margin in px
     */
    private int indicatorMargin = -1;

    /**
     * Indicator width in px
     */
    private int indicatorWidth = -1;
    /**
     * Indicator height in px
     */
    private int indicatorHeight = -1;

    ViewPager viewPager;

    /**
     * Shared by all dots and retargeted to the newly selected dot on each page change, taking it
     * from alpha 0.5 and scale 1.0 to alpha 1.0 and scale 1.8.
     */
    Animator selectedAnimatorSet;
    /**
     * Runs the same three animations backwards through ReverseInterpolator, taking the previous
     * dot from scale 1.8 and full alpha back to 1.0 and 0.5.
     */
    Animator unselectedAnimatorSet;

    /**
     * One drawable instance is the background of every dot, so a change to its color or shape
     * shows on all of them.
     */
    GradientDrawable indicatorDrawable;

    /**
     * currently selected index
     */
    int lastPosition = -1;

    /**
     * Zero-duration copies used by createIndicators, so each new dot jumps straight to its
     * selected or unselected look without visible animation.
     */
    private Animator immediateSelectedAnimator;
    private Animator immediateUnselectedAnimator;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndicator(context, attrs);
    }

    private void initIndicator(Context context, AttributeSet attrs) {
        indicatorDrawable = new GradientDrawable();
        indicatorDrawable.setShape(GradientDrawable.OVAL);
        indicatorDrawable.setColor(Color.WHITE);

        readAttributes(context, attrs);
        initAnimators(context);
    }


    /**
     * Sets indicator width, height and margin in px; negative values fall back to the default.
     */
    public void setIndicatorConfig(int indY, int indX, int indZ) {
        this.indicatorWidth = indY;
        this.indicatorHeight = indX;
        this.indicatorMargin = indZ;

        // Rebuilding the animators turns negative values into the default. Dots already added keep
        // the size and margin they were created with until createIndicators runs again.
        initAnimators(getContext());
    }


    private void initAnimators(Context context) {
        // A negative value means unset and becomes 5 dp, while zero is kept; at density 2.0 the
        // default is dpToPx(5) = 10 px.
        indicatorWidth = (indicatorWidth < 0) ? dpToPx(DEFAULT_SIZE) : indicatorWidth;
        indicatorHeight = (indicatorHeight < 0) ? dpToPx(DEFAULT_SIZE) : indicatorHeight;
        indicatorMargin = (indicatorMargin < 0) ? dpToPx(DEFAULT_SIZE) : indicatorMargin;

        selectedAnimatorSet = createSelectedAnimator();
        immediateSelectedAnimator  = createSelectedAnimator();
        immediateSelectedAnimator.setDuration(0);
        unselectedAnimatorSet = createUnselectedAnimator(context);
        immediateUnselectedAnimator = createUnselectedAnimator(context);
        immediateUnselectedAnimator.setDuration(0);
    }

    /**
     * Built with a null target, so callers attach a view with setTarget before start; alpha and
     * both scales play together.
     */
    private Animator createSelectedAnimator() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(null, "alpha",
          new float[] { 0.5f, 1.0f });
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(null, "scaleX",
          new float[] { 1.0f, 1.8f });
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(null, "scaleY",
          new float[] { 1.0f, 1.8f });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);

        return animatorSet;
    }

    private Animator createUnselectedAnimator(final Context context) {
        Animator animator = createSelectedAnimator();
        animator.setInterpolator(new ReverseInterpolator());
        return animator;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;

        // Without a pager or adapter the field is still replaced, but no dots or listener are set
        // up.
        if (this.viewPager != null && this.viewPager.getAdapter() != null) {
            // Cleared before rebuilding so the onPageSelected call below does not try to shrink a
            // dot index left from an earlier pager.
            lastPosition = -1;
            createIndicators();

            // Removing first keeps the listener registered only once when setViewPager is called
            // again with the same pager.
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.addOnPageChangeListener(pageChangeListener);

            // we should trigger the initial status
            pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
        }
    }

    /**
     * Returned so it can be registered with the pager's adapter; this class never registers it
     * itself.
     */
    public DataSetObserver getDataSetObserver() {
        return dataSetObserver;
    }

    @Deprecated
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        if (viewPager == null) {
            throw new NullPointerException("can not find Viewpager , setViewPager first");
        }
        // Removing before adding avoids registering the same listener twice.
        viewPager.removeOnPageChangeListener(onPageChangeListener);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private final   ViewPager.OnPageChangeListener pageChangeListener = new  ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {
            // An empty or missing adapter leaves the dots untouched.
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }

            // The animators are shared between dots, so any run still in progress is finished and
            // stopped before retargeting; otherwise the old dot could be left mid-animation.
            if (unselectedAnimatorSet.isRunning()) {
                unselectedAnimatorSet.end();
                unselectedAnimatorSet.cancel();
            }

            if (selectedAnimatorSet.isRunning()) {
                selectedAnimatorSet.end();
                selectedAnimatorSet.cancel();
            }

            // A lastPosition of -1 means no dot was selected yet, so there is nothing to shrink;
            // getChildAt returns null for an index past the last dot.
            if (lastPosition >= 0) {
                View currentIndicatorView = getChildAt(lastPosition);
                if(currentIndicatorView!=null){
                    currentIndicatorView.setBackgroundDrawable(indicatorDrawable);
                    unselectedAnimatorSet.setTarget(currentIndicatorView);
                    unselectedAnimatorSet.start();
                }
            }


            View selectedIndicatorView = getChildAt(position);
            if(selectedIndicatorView!=null){
                selectedIndicatorView.setBackgroundDrawable(indicatorDrawable);
                selectedAnimatorSet.setTarget(selectedIndicatorView);
                selectedAnimatorSet.start();
            }

            lastPosition = position;
        }
    };

    private  DataSetObserver dataSetObserver = new  DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (viewPager == null) {
                return;
            }

            int newCount = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
            int currentCount = getChildCount();
            // Only a change in page count rebuilds the dots; content changes that keep the same
            // count are ignored.
            if (newCount == currentCount) { // no change
                return;
            }

            // Example: with lastPosition 3 and a new count of 5, the pager's current item becomes
            // lastPosition; with a new count of 3, lastPosition is reset to -1.
            if(lastPosition < newCount){
                lastPosition = viewPager.getCurrentItem();
            }else{
                lastPosition = -1;
            }
            createIndicators();
        }
    };

    /**
     * Replaces every dot with a fresh one. The current item's dot takes the selected look at once
     * and every other dot takes the unselected look.
     */
    final void createIndicators() {
        removeAllViews();
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        int currentItem = viewPager.getCurrentItem();
        int orientation = getOrientation();

        for (int i = 0; i < count; i++) {
            if (currentItem == i) {
                addIndicator(orientation, immediateSelectedAnimator);
            } else {
                addIndicator(orientation, immediateUnselectedAnimator);
            }
        }

    }

    private void addIndicator(int orientation, Animator animator) {
        // The same immediate animator is reused for each dot in the loop, so it is ended before
        // being retargeted to the new view.
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }
        View Indicator = new View(getContext());
        Indicator.setBackgroundDrawable(indicatorDrawable);
        addView(Indicator, indicatorWidth, indicatorHeight);
        // addView with a width and height builds LinearLayout layout params, so the cast holds;
        // margins go on both sides along the orientation.
        LayoutParams lp = (LayoutParams) Indicator.getLayoutParams();

        if (orientation == HORIZONTAL) {
            lp.leftMargin = indicatorMargin;
            lp.rightMargin = indicatorMargin;
        } else {
            lp.topMargin = indicatorMargin;
            lp.bottomMargin = indicatorMargin;
        }
        Indicator.setLayoutParams(lp);

        animator.setTarget(Indicator);
        animator.start();
    }

    /**
     * Rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8.0, so 8 px.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        if(attrs == null) {
            return;
        }

    }

    /**
     * Maps progress p to |1 - p|, so an animation runs from its end value back to its start; at p
     * = 0.25 it reports 0.75.
     */
    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float value) {
            return Math.abs(1.0f - value);
        }
    }
}

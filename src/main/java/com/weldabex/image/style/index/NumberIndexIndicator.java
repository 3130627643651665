/*
 * Places a counter view at the top centre of the viewer's frame and drives it from the ViewPager.
 * attach must run first, since onShow and onHide do nothing while the view is null. onRemove takes
 * the view out of its parent and clears the field, so a later attach builds a fresh one.
 */
package com.weldabex.image.style.index;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldabex.image.style.IIndexIndicator;
import com.weldabex.image.view.indicator.NumberIndicator;

/**
 * "n/total" at the top of the viewer.
 */
public class NumberIndexIndicator implements IIndexIndicator {

    private NumberIndicator numberIndicator;

    @Override
    public void attach(FrameLayout parent) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        // 24 density-independent pixels, so a screen with density 2.0 gets a 48 px margin.
        params.topMargin = (int) (parent.getResources().getDisplayMetrics().density * 24);
        numberIndicator = new NumberIndicator(parent.getContext());
        numberIndicator.setLayoutParams(params);
        parent.addView(numberIndicator);
    }

    @Override
    public void onShow(ViewPager viewPager) {
        if (numberIndicator != null) {
            numberIndicator.setVisibility(View.VISIBLE);
            numberIndicator.setViewPager(viewPager);
        }
    }

    @Override
    public void onHide() {
        if (numberIndicator != null) {
            numberIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemove() {
        // The instanceof check also fails when the view has no parent, so a second onRemove only
        // clears the field.
        if (numberIndicator != null && numberIndicator.getParent() instanceof ViewGroup) {
            ((ViewGroup) numberIndicator.getParent()).removeView(numberIndicator);
        }
        numberIndicator = null;
    }
}

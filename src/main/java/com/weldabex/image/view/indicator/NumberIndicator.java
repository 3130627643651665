/*
 * Shows the selected page of a ViewPager as white 18 sp text such as "3/10". setViewPager
 * registers a page-change listener and calls it once for the current item. Each later
 * onPageSelected rewrites the text from the position and the adapter's count.
 */
package com.weldabex.image.view.indicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class NumberIndicator extends TextView {

    ViewPager viewPager;

    private static final String FORMAT = "%s/%s";

    public NumberIndicator(Context context) {
        this(context, null);
    }

    public NumberIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setTextColor(Color.WHITE);
        setTextSize(18);
    }

    public void setViewPager(ViewPager viewPager) {
        // A null pager or one without an adapter is ignored, leaving any earlier pager and
        // listener in place.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        this.viewPager = viewPager;
        // Removing before adding keeps the listener from being registered twice on the same pager.
        this.viewPager.removeOnPageChangeListener(pageChangeListener);
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        // we should trigger the initial status
        pageChangeListener.onPageSelected(this.viewPager.getCurrentItem());
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() <= 0) {
                return;
            }
            // Position is zero-based, so page 0 of 5 shows "1/5"; the default locale decides how
            // the digits are written.
            setText(
                    String.format(Locale.getDefault(), FORMAT, position + 1, viewPager.getAdapter().getCount())
            );

        }
    };
}

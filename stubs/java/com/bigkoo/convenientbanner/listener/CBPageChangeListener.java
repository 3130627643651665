// Stand-in for bigkoo ConvenientBanner (no registry serves it), with the members the app calls.
// Shows the selected dot of the page indicator; setOnPageChangeListener(listener) passes the pager's
// events on.
package com.bigkoo.convenientbanner.listener;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.ArrayList;

public class CBPageChangeListener implements ViewPager.OnPageChangeListener {

    private final ArrayList<ImageView> dots;
    private final int[] dotIds;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    public CBPageChangeListener(ArrayList<ImageView> dots, int[] dotIds) {
        this.dots = dots;
        this.dotIds = dotIds;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    /** Selects the dot of the given real page. */
    private void selectDot(int index) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(dotIds[i == index ? 1 : 0]);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (!dots.isEmpty()) {
            selectDot(position % dots.size());
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageScrollStateChanged(state);
        }
    }
}

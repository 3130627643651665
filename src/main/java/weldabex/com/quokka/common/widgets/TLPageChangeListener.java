/*
 * Moves an indicator view sideways under a ViewPager as pages scroll, keeping it centered in the
 * slot of the current scroll position, and forwards page selections to an optional callback. The
 * indicator's parent must be a LinearLayout, because its layout params are cast to that type. Each
 * page gets an equal share of the container's width.
 */
package weldabex.com.quokka.common.widgets;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.weldabex.common.util.TLLogger;

/**
 * viewPager的index变化监听器
 */

public class TLPageChangeListener implements ViewPager.OnPageChangeListener {

    private View containerView;

    private View indicatorView;

    private int pageCount;

    private ChangeCallbackListener callback;

    public TLPageChangeListener(View indicatorView, View containerView, int pageCount) {
        this.indicatorView = indicatorView;
        this.containerView = containerView;
        this.pageCount = pageCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        TLLogger.debug("onPageScrolled", position + "  " + positionOffset + "  " + positionOffsetPixels);
        // The width is divided by pageCount as integers before the float multiply, so a pageCount
        // of 0 throws. Example: width 900 and 3 pages give 300 per page; position 1 at offset 0.5
        // gives 450.
        int outP = (int) (containerView.getWidth() / pageCount * (position + positionOffset));
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicatorView.getLayoutParams();
        // Adds half the gap between slot and indicator to center it: a 100-pixel indicator in a
        // 300-pixel slot gets 100 more, so leftMargin becomes 550.
        lp.leftMargin = outP +  ((containerView.getWidth() / pageCount) - indicatorView.getWidth()) / 2;
        indicatorView.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // The callback is optional and fires only on selection, not while the pages are dragged.
        if (callback != null) {
            callback.onPageIndexChanged(position);
        }
    }

    public void setCallback(ChangeCallbackListener callback) {
        this.callback = callback;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public interface ChangeCallbackListener {
        void onPageIndexChanged(int position);
    }
}

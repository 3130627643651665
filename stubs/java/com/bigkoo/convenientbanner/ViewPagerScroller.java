// Stand-in for bigkoo ConvenientBanner (no registry serves it), with the members the app calls.
// The pager's scroller with a settable duration.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.widget.Scroller;

public class ViewPagerScroller extends Scroller {

    private int scrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    public void setScrollDuration(int duration) {
        scrollDuration = duration;
    }

    public int getScrollDuration() {
        return scrollDuration;
    }
}

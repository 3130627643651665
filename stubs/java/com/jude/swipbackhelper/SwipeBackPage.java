// Stand-in for Jude95's SwipeBackHelper page (see SwipeBackHelper): setSwipeBackEnable(enable) sets
// whether swipe-to-close is on.
package com.jude.swipbackhelper;

public class SwipeBackPage {

    private boolean swipeBackEnable;

    SwipeBackPage() {
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
        return this;
    }

    public boolean isSwipeBackEnable() {
        return swipeBackEnable;
    }
}

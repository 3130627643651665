// Stand-in for Jude95's SwipeBackHelper (no registry serves it), with the members the app calls:
// getCurrentPage(activity) gives the activity's page, and page.setSwipeBackEnable(enable) switches
// swipe-to-close on or off. The app only ever switches it off, so the page keeps the switch and
// attaches no gesture.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> PAGES = new WeakHashMap<>();

    private SwipeBackHelper() {
    }

    public static synchronized SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = PAGES.get(activity);
        if (page == null) {
            page = new SwipeBackPage();
            PAGES.put(activity, page);
        }
        return page;
    }
}

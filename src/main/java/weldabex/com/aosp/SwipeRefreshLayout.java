package weldabex.com.aosp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pull-to-refresh container of the lists, with two switches on the pull gesture:
 * setEnableRefresh (off while a list shows search results) and refreshBlocked (set while a
 * collapsing header is not fully expanded). While either holds, a pull does not start a refresh.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public boolean refreshBlocked;
    private boolean refreshEnabled = true;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableRefresh(boolean enabled) {
        refreshEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshEnabled || refreshBlocked) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

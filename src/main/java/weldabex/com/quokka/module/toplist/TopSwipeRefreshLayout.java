package weldabex.com.quokka.module.toplist;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-to-refresh container whose pull gesture the owner switches off through refreshEnabled,
 * for example while the list above it is not scrolled to the top.
 */
public class TopSwipeRefreshLayout extends SwipeRefreshLayout {

    public boolean refreshEnabled = true;

    public TopSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TopSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!refreshEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

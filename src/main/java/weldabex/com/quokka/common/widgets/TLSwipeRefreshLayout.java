/*
 * A SmartRefreshLayout with simple boolean controls in the style of SwipeRefreshLayout.
 * setRefreshing(true) starts a refresh from code and false finishes it. setLoadingMore does the
 * same for load-more. The enable setters and isRefreshActive forward directly to the library. Each
 * constructor runs init9, which logs the context and stores it.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.weldabex.common.util.TLLogger;

public class TLSwipeRefreshLayout extends SmartRefreshLayout {

    private static final String TAG = "TLSwipeRefreshLayout";

    private Context context;

    public TLSwipeRefreshLayout(Context context) {
        super(context);
        init9(context);
    }

    public TLSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init9(context);
    }

    public TLSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init9(context);
    }

    /**
     * The four-argument constructor exists only on API 21 and above.
     */
    @RequiresApi(api = 21)
    public TLSwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init9(context);
    }

    private void init9(Context context) {

        TLLogger.debugPlain(TAG, "init() called with: context = [" + context + "]");
        this.context = context;

    }

    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            // Starts a refresh from code, so no user pull is needed.
            autoRefresh();
        } else {
           // Ends the current refresh, which lets the header stop its animation.
           finishRefresh();
        }
    }

    public boolean isRefreshActive() {
        return isRefreshing();
    }

    public void setLoadingMore(boolean isLoadingMore) {
        if (isLoadingMore) {
            // Starts load-more from code; false below ends it.
            autoLoadMore();
        } else {
            finishLoadMore();
        }
    }

    public void setRefreshEnabled(boolean enable) {
        // Turns pull-to-refresh on or off through the library's own flag.
        setEnableRefresh(enable);
    }

    public void setLoadMoreEnabled(boolean enable) {
        setEnableLoadMore(enable);
    }
}

/*
 * A ViewPager that reports a drag beyond a distance threshold past its first or last page, once
 * per gesture. dispatchTouchEvent records the down x and resets the once-only flag for each new
 * gesture. onTouchEvent compares each move against that x, and notifySideSwipe fires the matching
 * OnSideListener method a single time.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Description: 检测是否滑动到边界的ViewPager
 */

public class SideViewPager extends ViewPager {

    /**
     * Horizontal drag distance in pixels that counts as a swipe past an edge.
     */
    private int criticalDistance = 200;

    private int downX;

    /**
     * Set after the first notification in a gesture, so repeated move events do not notify again.
     */
    private boolean sideTriggered = false;

    private static final String TAG = "SideViewPager";
    private OnSideListener sideListener;

    public SideViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SideViewPager(@NonNull Context context) {
        this(context, null);
    }

    public void setOnSideListener(OnSideListener sideListener) {
        this.sideListener = sideListener;
    }

    /**
     * 设置向左右滑动的判定门限
     *
     * @param criticalValue 滑动距离门限
     */
    public void setCriticalValue(int criticalValue) {
        criticalDistance = criticalValue;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded here rather than in onTouchEvent, so every gesture's starting point is captured
        // as it is dispatched to the pager.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            sideTriggered = false;
            downX = (int) ev.getX();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging left on the last page reports the right edge; dragging right on the first
            // page reports the left edge. For example, a down x of 600 and a move x of 350 give
            // 250, which exceeds the default 200.
            if (downX - ev.getX() > criticalDistance && isAtLastPage()) {
                notifySideSwipe(false);
            }
            if (ev.getX() - downX > criticalDistance && getCurrentItem() == 0) {
                notifySideSwipe(true);
            }
        }
        return super.onTouchEvent(ev);
    }

    private void notifySideSwipe(boolean leftSide) {
        // With no listener set, the flag stays clear, so a listener added mid-gesture can still be
        // notified.
        if (sideListener != null && !sideTriggered) {
            sideTriggered = true;
            if (leftSide) {
                sideListener.onLeftEdge();
            } else {
                sideListener.onRightEdge();
            }
            return;
        }
    }

    private boolean isAtLastPage() {
        PagerAdapter adapter = getAdapter();
        // Without an adapter there is no last page. With an empty adapter, the count minus 1 is
        // -1, which never equals the current item.
        if (adapter == null) return false;
        return getCurrentItem() == adapter.getCount() - 1 ? true : false;
    }

    public interface OnSideListener {
        void onLeftEdge();

        void onRightEdge();
    }
}

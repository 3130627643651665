/*
 * A web view that joins nested scrolling as a child: it reports vertical drags and flings to a
 * nested-scrolling parent, then still passes every touch event to the base web view. A touch down
 * records the raw Y and starts a vertical nested scroll. Each move offers its delta to the parent
 * first and scrolls this view by whatever the parent leaves. Up or cancel computes the release
 * velocity, offers a fling, and ends the nested scroll. Every NestedScrollingChild method
 * delegates to the helper created in init(), so none of them may run before init().
 */
package weldabex.com.quokka.module.toplist.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.weldabex.web.TLWebView;

public class TLTopWebView extends TLWebView implements NestedScrollingChild {

    public static final String TAG = "TLTopWebView";

    /**
     * Holds the parent link for the current gesture; it is null until init() runs.
     */
    private NestedScrollingChildHelper nestedHelper;

    private VelocityTracker velocityTracker;

    /**
     * Raw screen Y of the previous touch event, used to turn each move into a delta.
     */
    private int lastTouchY;
    private boolean isBeingDragged;

    /**
     * Reused on every move so that no arrays are allocated during a drag.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];

    /**
     * Zero until init() reads the density-scaled values from ViewConfiguration.
     */
    private int touchSlop = 0;
    private int minFlingVelocity = 0;
    private int maxFlingVelocity = 0;

    private int activePointerId = -1;

    //拖动的模式
    public static final int MODE_NONE = -1;
    public static final int MODE_SCROLL = 1;

    private float initialVelocity = -1;

    public TLTopWebView(Context context) {
        super(context);
    }

    public TLTopWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();

        // The helper must exist before setNestedScrollingEnabled is called, because that override
        // writes straight to it.
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);

        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = MotionEventCompat.getActionMasked(e);
        int pointerIndex = MotionEventCompat.getActionIndex(e);
        // The tracker is obtained once and then kept; endTouch() only clears it between gestures.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        boolean eventAddedToVelocityTracker = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isBeingDragged = false;
                // Raw coordinates are used so that the view moving on screen while its parent
                // scrolls does not skew the next delta.
                lastTouchY = (int) e.getRawY();
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int y = (int) e.getRawY();
                // Negated so that a finger moving up gives a positive dy, meaning scroll content
                // down. For example, a move from Y 500 to 470 gives dy = 30.
                int dy = -(y - lastTouchY);
                lastTouchY = y;
                // The array passed in the consumed slot is scrollOffset, so scrollOffset[1]
                // receives what the parent took. If dy is 30 and the parent takes 20, this view
                // scrolls by 10. Nothing scrolls here if no parent joined in.
                if (dispatchNestedPreScroll(0, dy, scrollOffset, scrollConsumed)) {
                    scrollBy(0, dy - scrollOffset[1]);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The release point is added before the velocity is computed so that it counts.
                // The flag stops the same event from being added again below.
                velocityTracker.addMovement(e);
                eventAddedToVelocityTracker = true;
                // A unit of 1000 gives pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int activePointerID = MotionEventCompat.getPointerId(e, pointerIndex);
                // Negated to match the sign used for dy.
                float velocity = -VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerID);
                // Slow releases are ignored. The parent sees a pre-fling first, and only if it
                // declines is the fling dispatched, marked as consumed by this view.
                if ((Math.abs(velocity) > minFlingVelocity) && !dispatchNestedPreFling(0, velocity)) {
                    dispatchNestedFling(0, velocity, true);
                }
                endTouch();
                break;
            }
        }
        if (!eventAddedToVelocityTracker) {
            velocityTracker.addMovement(e);
        }

        // Always runs, so the base web view keeps its own touch handling; its result becomes this
        // method's result.
        return super.onTouchEvent(e);
    }

    /**
     * Resets per-gesture state; it is called only from the up and cancel branch.
     */
    private void endTouch() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        stopNestedScroll();
    }

    @Override
    public void setNestedScrollingEnabled(boolean nestedScrollingEnabled) {
        nestedHelper.setNestedScrollingEnabled(nestedScrollingEnabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}

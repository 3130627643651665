/*
 * Consumes every down, move and up itself. A down records the raw screen point, and moves beyond
 * the system touch slop turn the touch into a drag. An up performs a click only if no drag began.
 * Positions are set with setX and setY and clamped to the parent's bounds.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A floating button that can be dragged inside its parent; a touch that does not move is a click.
 */
public class DragFloatActionButton extends AppCompatImageView {
    private float downX;
    private float downY;
    private boolean dragging;
    private int touchSlop;

    public DragFloatActionButton(Context context) {
        this(context, null);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Slop in pixels for this display; movement below it counts as jitter, not a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves while dragging, which
                // would shift view-relative coordinates.
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once dragging has started the slop check is skipped, so later small moves still
                // drag.
                if (!dragging && Math.hypot(dx, dy) < touchSlop) {
                    return true;
                }
                dragging = true;
                View parent = (View) getParent();
                // Kept within 0 to parentWidth minus width; e.g. a parent of 1080, a button of
                // 150, getX 1000 and dx 20 gives min(1020, 930) = 930.
                float x = Math.max(0, Math.min(getX() + dx, parent.getWidth() - getWidth()));
                float y = Math.max(0, Math.min(getY() + dy, parent.getHeight() - getHeight()));
                setX(x);
                setY(y);
                // The reference point moves to the current touch, so the next dx and dy are
                // increments.
                downX = event.getRawX();
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                // Cancel and other actions go to the superclass; dragging stays as it was until
                // the next down resets it.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

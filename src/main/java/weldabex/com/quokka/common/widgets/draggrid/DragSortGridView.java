/*
 * Lets a grid item be dragged after a long press. The long-click listener calls startDrag, which
 * records dragView and dragPosition and lifts the view; while dragView is set, onTouchEvent
 * consumes every event and moves the view by the finger's offset from the ACTION_DOWN point that
 * dispatchTouchEvent recorded. On up or cancel, endDrag resets the view, finds the cell under the
 * finger and asks the adapter to move the item, then tells both listeners.
 */
package weldabex.com.quokka.common.widgets.draggrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A grid whose items can be long-pressed and dragged to another place; the item follows the
 * finger and is dropped where the finger is lifted. The callback hears the drag (the screen
 * uses the drop height to delete an item).
 */
public class DragSortGridView extends GridView {

    private DragCallback dragCallback;
    private OnSelectedPic onSelectedPic;
    /**
     * A non-null value means a drag is in progress; endDrag clears it before anything else.
     */
    private View dragView;
    private int dragPosition = INVALID_POSITION;
    private float downX;
    private float downY;

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    public void setDragCallback(DragCallback callback) {
        this.dragCallback = callback;
    }

    public void setOnSelectedPic(OnSelectedPic listener) {
        this.onSelectedPic = listener;
    }

    private DragGridBaseAdapter dragAdapter() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
    }

    private boolean startDrag(View view, int position) {
        // Returning false leaves the long press unconsumed when the adapter is not a
        // DragGridBaseAdapter, so no drag starts.
        if (dragAdapter() == null) {
            return false;
        }
        dragView = view;
        dragPosition = position;
        // Raised above the others without moving it among the children, whose order
        // pointToPosition reads as adapter positions.
        dragView.setTranslationZ(1);
        if (dragCallback != null) {
            dragCallback.onDragBegin();
        }
        if (onSelectedPic != null) {
            onSelectedPic.onPicSelected(view);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down point is recorded for every gesture, before children see it. The offsets at
        // ACTION_MOVE are then measured from where the long press began.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a drag, the normal grid handling, including scrolling, applies. During a drag,
        // every event is consumed so the grid does not scroll.
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationX(ev.getX() - downX);
                dragView.setTranslationY(ev.getY() - downY);
                if (dragCallback != null) {
                    // The callback gets raw screen coordinates, while the view translation uses
                    // grid coordinates.
                    dragCallback.onDragMove(ev.getRawX(), ev.getRawY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag(ev);
                return true;
            default:
                return true;
        }
    }

    private void endDrag(MotionEvent ev) {
        View view = dragView;
        int from = dragPosition;
        // The state is cleared before any callback runs, so a listener that starts a new drag is
        // not undone here.
        dragView = null;
        dragPosition = INVALID_POSITION;
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setTranslationZ(0);
        // pointToPosition gives INVALID_POSITION (−1) when the finger is over no cell, for example
        // in a gap or outside the grid.
        int to = pointToPosition((int) ev.getX(), (int) ev.getY());
        DragGridBaseAdapter adapter = dragAdapter();
        // Items are only moved on a real lift over a different cell; a cancel or an invalid target
        // falls back to from, so onDragEnd gets the dragged item's current position.
        if (adapter != null && to != INVALID_POSITION && to != from && ev.getAction() == MotionEvent.ACTION_UP) {
            adapter.exchangeItems(from, to);
        } else {
            to = from;
        }
        if (adapter != null) {
            adapter.setHiddenPosition(INVALID_POSITION);
        }
        if (onSelectedPic != null) {
            onSelectedPic.onPicDeselected(view);
        }
        if (dragCallback != null) {
            dragCallback.onDragEnd(ev.getRawX(), ev.getRawY(), to);
        }
    }

    public interface OnSelectedPic {
        void onPicSelected(View view);

        void onPicDeselected(View view);
    }
}

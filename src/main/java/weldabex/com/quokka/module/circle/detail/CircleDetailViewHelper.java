/*
 * Works out how far a RecyclerView must scroll so that an anchor view's bottom edge lines up with
 * the top of the comment box. scrollToAnchor takes the anchor set through setAnchorView and a
 * comment status code, and uses them to choose between measuring a plain view and a
 * RelativeLayout; both are measured in window coordinates. The int arrays are reused buffers
 * allocated on first use, and the box position is cached after its first nonzero reading.
 */
package weldabex.com.quokka.module.circle.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import weldabex.com.quokka.common.circle.widget.CommentBox;
import weldabex.com.quokka.common.circle.widget.CommentWidget;

public class CircleDetailViewHelper {


    private static final String TAG = "CircleDetailViewHelper";
    /**
     * Used only as the Context for reading the status bar height.
     */
    TLCircleDetailActivity activity;
    /**
     * 需要滚动展示的view
     */
    private View anchorView;
    /**
     * 列表滚动的偏移量
     */
    private int offset;




    public CircleDetailViewHelper(
            TLCircleDetailActivity activity){
        this.activity = activity;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Two-element buffers for getLocationInWindow, allocated lazily and kept across calls.
     */
    int[] viewLocation;
    int[] layoutLocation;
    int[] boxLocation;

    /**
     * 滚动列表，使anchorView显示在评论框的位置
     */
    public View scrollToAnchor(RecyclerView rv, CommentBox box, int commentStatus) {
        if(rv == null || box == null) {
            return null;
        }
        // This local offset shadows the offset field, which this method neither reads nor writes.
        int offset = 0;
        switch (commentStatus) {
            // Status 16 accepts any non-null anchor that is not a CommentWidget; a null or
            // CommentWidget anchor logs an error and returns null without scrolling.
            case 16: {
                if (!(anchorView instanceof CommentWidget) && anchorView != null) {
                    offset = computeViewOffset(box, anchorView);
                    break;
                } else {
                    Log.e(TAG, "anchorView不符合当前的评论类型");
                    return null;
                }
            }
            case 17: {
                // Status 17 needs a RelativeLayout anchor; instanceof is false for null, so a null
                // anchor also returns here.
                if (!(anchorView instanceof RelativeLayout)) {
                    Log.e(TAG, "anchorView不符合当前的评论类型");
                    return null;
                }
                RelativeLayout relativeView = (RelativeLayout) anchorView;
                if (relativeView == null) {
                    return null;
                }
                offset = computeLayoutOffset(box, relativeView);
                rv.smoothScrollBy(0, offset);
            }
            // Any other status leaves offset at 0, so the scroll below moves nothing and the
            // anchor is returned unchanged.
            default: {
                break;
            }
        }
        rv.smoothScrollBy(0, offset);
        return anchorView;
    }


    /**
     * 根据box的位置，计算RelativeLayout需要偏移的值
     */
    private int computeLayoutOffset(CommentBox box, RelativeLayout layout) {
        if (layoutLocation == null) {
            layoutLocation = new int[2];
        }
        if (layout == null) {
            return 0;
        }
        layout.getLocationInWindow(layoutLocation);
        // Example: a layout top at y=900 in the window with height 120, and a box top at y=800,
        // gives 900 + 120 - 800 = 220 pixels to scroll.
        return layoutLocation[1] + layout.getHeight() - getBoxHeight(box);
    }

    /**
     * 根据box的位置，计算view需要偏移的值
     */
    private int computeViewOffset(CommentBox box, View view) {
        if (viewLocation == null) {
            viewLocation = new int[2];
        }
        if (view == null) {
            return 0;
        }
        // The buffer is cleared so that a y of 0 after the call comes from this reading and not
        // from a previous one.
        viewLocation[0] = 0;
        viewLocation[1] = 0;
        view.getLocationInWindow(viewLocation);
        // A window y of 0 is treated as no usable position, and the view's top within its parent
        // plus the status bar height is used instead.
        if (viewLocation[1] == 0) {
            viewLocation[1] = view.getTop() + getStatusBarHeight(activity);
        }
        return viewLocation[1] + view.getHeight() - getBoxHeight(box);
    }


    private int getBoxHeight(CommentBox box) {
        if (boxLocation == null) {
            boxLocation = new int[2];
        }
        if (box == null) {
            return 0;
        }
        // Once a nonzero y has been read, it is returned for all later calls, so later movement of
        // the box is not picked up.
        if (boxLocation[1] != 0) {
            return boxLocation[1];
        }
        box.getLocationInWindow(boxLocation);
        return boxLocation[1];
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimen by name; if it is not found, the id is 0
        // and the method returns 0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }


}

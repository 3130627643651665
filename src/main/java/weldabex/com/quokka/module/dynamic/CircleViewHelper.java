/*
 * Scrolls a comment list so that the item being replied to ends up just above the comment input
 * box. The caller first stores the tapped view with setCurrentView. resolveCommentTarget then
 * checks that view against the requested type and scrolls the list by the measured overlap with
 * the box. scrollToComment aligns the view's bottom with the top of the box, assuming the box sits
 * at the bottom of the window. The three cached int arrays are reused as location buffers between
 * calls.
 */
package weldabex.com.quokka.module.dynamic;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import weldabex.com.quokka.common.circle.utils.UIHelper;
import weldabex.com.quokka.common.circle.widget.CommentBox;
import weldabex.com.quokka.common.circle.widget.CommentWidget;

public class CircleViewHelper {

    /**
     * 用于暂存当前View
     */
    private View currentView;

    /**
     * Only stored and returned through its accessors; nothing in this class reads it.
     */
    private int offset;

    /**
     * Used for the decor view height in scrollToComment and for the status bar height fallback in
     * computeViewScroll.
     */
    Activity activity;

    public CircleViewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 根据不同的类型对视图进行不同的处理
     *
     * @return entityView 目标视图（即被回复者的视图）
     */
    public View resolveCommentTarget(TLDynamicSwipeView swipeView, CommentBox commentBox, int type) {
        // A missing list or missing box returns null and scrolls nothing.
        if (swipeView == null | commentBox == null) {
            return null;
        }
        // The target is whatever setCurrentView last stored, so that call must come first.
        View entityView = currentView;
        int bottom;
        switch (type) {
            // Type 16 expects a plain view: a CommentWidget, or no stored view, yields null.
            case 16:
                if (entityView instanceof CommentWidget || entityView == null) {
                    return null;
                }
                bottom = computeViewScroll(commentBox, entityView);
                break;
            // Type 17 is the opposite case and needs a CommentWidget.
            case 17:
                if (entityView instanceof CommentWidget == false) {
                    return null;
                }
                final CommentWidget widget = (CommentWidget) entityView;
                if (widget == null) {
                    return null;
                }
                bottom = computeWidgetScroll(commentBox, widget);
                swipeView.getRecyclerView().smoothScrollBy(0, bottom);
                break;
            // Any other type scrolls by 0 and still returns the stored view.
            default:
                bottom = 0;
                break;
        }
        swipeView.getRecyclerView().smoothScrollBy(0, bottom);
        return entityView;
    }

    /**
     * 滚动点击评论的 Item 至可视区域
     */
    public void scrollToComment(TLDynamicSwipeView swipeView, CommentBox commentBox, int type, View entityView) {
        if (entityView == null) {
            return;
        }
        final int height = activity.getWindow().getDecorView().getHeight();
        int visibleBottom;
        // Type 16 measures the bottom relative to the view's parent, while other types use its
        // on-screen visible rect. For example, a window 1920 high, a bottom at 1000 and a box 120
        // high give 800, so the list scrolls by -800.
        if (type == 16) {
            visibleBottom = height - entityView.getBottom() - commentBox.getHeight();
        } else {
            final Rect rect = new Rect();
            entityView.getGlobalVisibleRect(rect);
            visibleBottom = height - rect.bottom - commentBox.getHeight();
        }
        swipeView.getRecyclerView().smoothScrollBy(0, -visibleBottom);
    }

    int[] widgetLocation;

    private int computeWidgetScroll(CommentBox commentBox, CommentWidget widget) {
        if (widgetLocation == null)
            widgetLocation = new int[2];
        if (widget == null) {
            return 0;
        }
        widget.getLocationInWindow(widgetLocation);
        // The result is the widget's bottom minus the box top. A widget at y 900 and 100 high,
        // over a box at 800, gives 200, so the content moves up 200.
        return widgetLocation[1] + widget.getHeight() - getBoxTopInWindow(commentBox);
    }

    int[] viewLocation;

    private int computeViewScroll(CommentBox commentBox, View entityView) {
        if (viewLocation == null)
            viewLocation = new int[2];
        if (entityView == null) {
            return 0;
        }
        // Zeroing first lets a y of 0 after measuring be treated as unusable.
        viewLocation[0] = viewLocation[1] = 0;
        entityView.getLocationInWindow(viewLocation);
        if (viewLocation[1] == 0) {
            // In that case the y is estimated from the view's top within its parent plus the
            // status bar height.
            viewLocation[1] = entityView.getTop() + UIHelper.getStatusBarHeight(activity);
        }
        return viewLocation[1] + entityView.getHeight() - getBoxTopInWindow(commentBox);
    }

    int[] boxLocation;

    private int getBoxTopInWindow(CommentBox commentBox) {
        if (boxLocation == null)
            boxLocation = new int[2];
        if (commentBox == null) {
            return 0;
        }
        // Once a non-zero top has been measured, it is reused for the life of this helper and
        // never measured again.
        if (boxLocation[1] != 0)
            return boxLocation[1];
        commentBox.getLocationInWindow(boxLocation);
        return boxLocation[1];
    }

    public View getCurrentView() {
        return currentView;
    }

    public void setCurrentView(View currentView) {
        this.currentView = currentView;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}

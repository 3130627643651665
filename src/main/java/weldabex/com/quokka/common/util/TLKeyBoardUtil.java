/*
 * Keeps a focused view above the soft keyboard by scrolling its container on every global layout
 * pass. attachKeyboardListener registers the listener and returns it, so the caller can later
 * remove it from the same ViewTreeObserver.
 */
package weldabex.com.quokka.common.util;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

public class TLKeyBoardUtil {

    private static final String logTag = "TLKeyBoardUtil";

    private static class KeyboardOnGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private final View contentView;
        private final View focusView;
        /**
         * Reused on every layout pass rather than allocated each time.
         */
        Rect windowFrame;
        Rect visibleRect;

        public KeyboardOnGlobalLayoutListener(View contentView, View focusView) {
            this.contentView = contentView;
            this.focusView = focusView;
            this.windowFrame = new Rect();
            this.visibleRect = new Rect();
        }

        @Override
        public void onGlobalLayout() {
            //contentView中可见的窗口范围
            contentView.getWindowVisibleDisplayFrame(windowFrame);
            // focusView在屏幕中的范围
            focusView.getGlobalVisibleRect(visibleRect);

            // The focus view's overlap past the visible window bottom, added to the current scroll
            // and clamped at 0. With bottoms 1800 and 1200 and scrollY 0, the target is 600; an
            // unchanged target returns early without calling scrollTo.
            int scrollY = visibleRect.bottom - windowFrame.bottom;

            Log.d(logTag, "onGlobalLayout: sb:" + visibleRect.bottom + ".gb:" + windowFrame.bottom);

            int fromY = contentView.getScrollY();
            scrollY += fromY;
            if (scrollY < 0)
                scrollY = 0;
            if (scrollY == fromY) {
                return;
            }
            contentView.scrollTo(0, scrollY);
        }
    }


    /**
     *  用于在ListView弹出输入框时候自适应滚动
     * @param contentView listView最外层容器
     * @param focusView listView
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attachKeyboardListener(@NonNull View contentView, @NonNull View focusView) {
        KeyboardOnGlobalLayoutListener listener = new KeyboardOnGlobalLayoutListener(contentView, focusView);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        return listener;
    }
}

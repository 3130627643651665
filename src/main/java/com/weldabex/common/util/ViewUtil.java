/*
 * Shows or hides the soft keyboard for a view through the input method service, and tells whether
 * a view is on screen. A null context or view, or a missing service, makes the keyboard calls do
 * nothing.
 */
package com.weldabex.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * View 与软键盘相关的工具
 */
public class ViewUtil {

    public static void showKeyboard(Context context, View view) {
        setKeyboardVisible(context, view, true);
    }

    public static void hideKeyboard(Context context, View view) {
        setKeyboardVisible(context, view, false);
    }

    public static void setKeyboardVisible(Context context, View view, boolean visible) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            // The view takes focus first because the keyboard is shown for the focused view.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding goes through the view's window token, so it only takes effect while the view
            // is attached to a window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * true when the view is shown and at least part of it lies on the screen.
     */
    public static boolean isVisibleOnScreen(View view) {
        if (view == null || !view.isShown()) {
            return false;
        }
        Rect rect = new Rect();
        // The rect itself is discarded; only the returned boolean is used.
        return view.getGlobalVisibleRect(rect);
    }
}

/*
 * Detects the soft keyboard opening and closing by watching global layout passes of an activity's
 * decor view and comparing the visible window frame with the decor height. attach builds a manager
 * and starts listening in one call. The activity is held weakly, and the listener fires only when
 * the shown/hidden state flips, not on every height change.
 */
package com.weldabex.common.manager;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * 软键盘控制器，监听软键盘的弹出与收起
 */
public class KeyboardControlMnanager {
    /**
     * Weak so the manager does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;
    OnKeyboardStateChangeListener listener;

    private KeyboardControlMnanager(Activity activity, OnKeyboardStateChangeListener listener) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * Needs both a listener and a live activity; otherwise it returns without registering
     * anything.
     */
    public void startListening() {
        if (listener == null) {
            return;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        setListener(listener);

        final View decor = activity.getWindow().getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            //比较Activity根布局与当前布局的大小
            int previousKeyboardHeight = -1;
            // Reused across callbacks so no rectangle is allocated per layout pass.
            Rect r = new Rect();
            boolean visible = false;

            @Override
            public void onGlobalLayout() {
                r.setEmpty();
                decor.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                //获取根布局的高度
                int screenHeight = decor.getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - visibleHeight;
                if (previousKeyboardHeight != heightDifference) {
                    // The keyboard counts as shown when less than 75% of the decor height is
                    // visible: a decor of 2000 px with a visible frame of 1200 px gives 0.6, so
                    // visible is true and the listener gets height 800. This local shadows the
                    // field, which keeps the last reported state.
                    boolean visible = visibleHeight * 1.0f / screenHeight * 1.0f < 0.75f;
                    if (visible != this.visible) {
                        listener.onKeyboardChange(heightDifference, visible);
                        this.visible = visible;
                    }
                }
                // Recorded on every pass so an unchanged height skips the ratio check next time.
                previousKeyboardHeight = heightDifference;
            }
        });

    }

    public static void attach(Activity activity, OnKeyboardStateChangeListener listener) {
        KeyboardControlMnanager manager = new KeyboardControlMnanager(activity, listener);
        manager.startListening();
    }


    public interface OnKeyboardStateChangeListener {
        void onKeyboardChange(int keyboardHeight, boolean isVisible);
    }

    public OnKeyboardStateChangeListener getListener() {
        return listener;
    }

    public void setListener(OnKeyboardStateChangeListener listener) {
        this.listener = listener;
    }
}

/*
 * Runs after the double-click delay to settle a pending first click.
 */
package com.weldabex.base;

import android.view.View;

/**
 * 单击事件
 */

class SingleClickRunnable implements Runnable {
    final BaseOnDoubleClickListener listener;
    final View view;

    SingleClickRunnable(BaseOnDoubleClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        // A flag that is still set means no second click came in time; clear it, and fire
        // onSingleClick only for a disabled listener, since an enabled one already fired on the
        // click.
        if (listener.firstClickPending) { // Single click
            listener.firstClickPending = false;
            if (!listener.isEnabled()) {
                listener.onSingleClick(view);
            }
        }
    }
}

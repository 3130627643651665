/*
 * Click listener that turns a second click within 200 ms into onDoubleClick. The first click sets
 * firstClickPending and posts a SingleClickRunnable. When enabled, onSingleClick fires at once;
 * otherwise the runnable fires it after the delay, if no second click has cleared the flag.
 */
package com.weldabex.base;

import android.view.View;

/**
 * 防连点&双击响应
 */
public abstract class BaseOnDoubleClickListener implements View.OnClickListener {

    public static final int DOUBLE_CLICK_INTERVAL = 200;
    boolean firstClickPending;
    private boolean enabled = false;

    @Override
    public void onClick(View view) {
        if (firstClickPending) {
            firstClickPending = false;
            onDoubleClick(view);
        } else {
            firstClickPending = true;
            view.postDelayed(new SingleClickRunnable(this, view), DOUBLE_CLICK_INTERVAL);
            if (isEnabled())
                onSingleClick(view);
        }
    }

    public abstract void onDoubleClick(View v);

    public void onSingleClick(View v) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

package weldabex.com.quokka.module.main;

import android.os.SystemClock;
import android.view.View;

import weldabex.com.quokka.common.OnDoubleClickListener;

/**
 * Click listener for a tab of the main screen: a second tap within 500 ms is a double click,
 * any other tap a single click.
 */
public class TabDoubleClickListener implements View.OnClickListener {

    private static final long DOUBLE_CLICK_MS = 500;

    private final OnDoubleClickListener listener;
    private long lastClickTime;

    public TabDoubleClickListener(OnDoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // A double click resets the time, so a third tap starts over as a single click.
        if (lastClickTime != 0 && now - lastClickTime <= DOUBLE_CLICK_MS) {
            lastClickTime = 0;
            listener.onDoubleClick(v);
        } else {
            lastClickTime = now;
            listener.onSingleClick(v);
        }
    }
}

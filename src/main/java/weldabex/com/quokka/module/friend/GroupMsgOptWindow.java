/*
 * Drop-down popup for group message options. It inflates a fixed layout, sizes itself to its
 * content, takes focus and accepts outside touches, and forwards any click on its root view to the
 * callback set by setCallback.
 */
package weldabex.com.quokka.module.friend;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import weldabex.com.quokka.R;

public class GroupMsgOptWindow extends PopupWindow {
    protected TextView titleView;
    protected View rootView;
    private TextView optionView;

    public GroupMsgOptWindow(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.window_group_msg_opt, null);
        setContentView(view);
        setAnimationStyle(R.style.AnimCenterNoEnter);
        // Focus, outside touchability and a transparent background together let a tap outside the
        // popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setOnClickListener(clicked -> onItemClick(clicked));
    }

    public interface Callback {
        void onClick(View view);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Clicks that arrive before a callback is set are dropped.
     */
    private void onItemClick(View view) {
        if (callback != null) {
            callback.onClick(view);
        }
    }
}

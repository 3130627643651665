/*
 * A RecyclerView with a ready-made Runnable that scrolls to the last adapter item, so it can be
 * posted to the view's handler and removed again. scrollToBottom jumps straight to the last
 * position without animating.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Description:会自动滚到底部的TLRecyclerView
 */

public class TLAutoBottomRecycleView extends RecyclerView{
    public static final int SCROLL_DELAY_MS = 8000;

    /**
     * Built in every constructor and wraps scrollToBottom.
     */
    public Runnable scrollToBottomTask;

    public TLAutoBottomRecycleView(Context context) {
        super(context);
        initScrollTask();
    }

    public TLAutoBottomRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initScrollTask();
    }

    public TLAutoBottomRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollTask();
    }

    private void initScrollTask() {
        scrollToBottomTask = new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        };
    }

    public void scrollToBottom(){
        // Requires an adapter to be set; the target is the last index, count minus 1.
        scrollToPosition(getAdapter().getItemCount() - 1);
    }
}

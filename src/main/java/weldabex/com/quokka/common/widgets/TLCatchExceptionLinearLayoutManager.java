/*
 * A LinearLayoutManager whose vertical scrolling catches IndexOutOfBoundsException. The
 * exception's stack trace is printed, and the call reports that no distance was scrolled instead
 * of letting the exception propagate.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Description:捕获滚动时越界异常的LinearLayoutManager
 *
 */

public class TLCatchExceptionLinearLayoutManager extends LinearLayoutManager {
    public TLCatchExceptionLinearLayoutManager(Context context) {
        super(context);
        initSafely();
    }

    public TLCatchExceptionLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        initSafely();
    }

    public TLCatchExceptionLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initSafely();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // Returning 0 tells RecyclerView that none of dy was consumed for this step.
            return 0;
        }
    }

    private void initSafely() {
    }

}

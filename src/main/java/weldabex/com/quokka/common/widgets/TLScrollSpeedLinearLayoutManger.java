/*
 * A vertical or horizontal list layout manager whose smoothScrollToPosition uses a scroller with
 * an adjustable speed. speedFactor divided by the screen density becomes the scroller's
 * milliseconds per pixel, so a larger factor scrolls more slowly. initSafely and setSlowScroll
 * overwrite the factor from display metrics and affect later scrolls only. Errors from starting a
 * scroll are printed and swallowed.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

/**
 * 可滑动速度可变的 LayoutManager
 */

public class TLScrollSpeedLinearLayoutManger extends TLCatchExceptionLinearLayoutManager {

    //这里控制滑动速度
    float speedFactor = 0.45F;
    /**
     * Kept so that initSafely and setSlowScroll can read display metrics.
     */
    private Context context;

    public TLScrollSpeedLinearLayoutManger(Context context) {
        super(context);
        storeContext(context);
    }

    public TLScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        storeContext(context);
    }

    public TLScrollSpeedLinearLayoutManger(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        storeContext(context);
    }

    private void storeContext(Context context) {
        this.context = context;
    }

    public void initSafely() {
        //这里控制滑动速度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // After the division by density in calculateSpeedPerPixel, this gives 30000 ms per pixel
        // on any screen; at density 3 the factor is 90000.
        this.speedFactor = (dm.density) * 30000.0F;
    }

    public void setSlowScroll() {
        //这里控制滑动速度
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sets the speed to density ÷ 0.03 (0.03 pixels per ms). At density 3 this gives 100,
        // which is about 33 ms per pixel after the division below.
        this.speedFactor = (dm.density) / 0.03F;
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        // A new scroller is built on every call, so it reads the current speedFactor when the
        // scroll starts.
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // Uses the layout manager's direction toward the target, so the scroller knows
                // which way to move.
                return TLScrollSpeedLinearLayoutManger.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Replaces the scroller's default speed. With the initial 0.45 at density 3,
                // scrolling takes 0.15 ms per pixel.
                return speedFactor / displayMetrics.density;
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        // Exceptions from starting the scroll are printed and dropped.
        try {
            startSmoothScroll(linearSmoothScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

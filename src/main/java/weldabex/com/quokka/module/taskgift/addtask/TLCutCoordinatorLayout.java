/*
 * CoordinatorLayout that keeps a rounded-rectangle path with an 18 dp corner radius matching its
 * own bounds. In onDraw it applies that path as a canvas clip, together with an anti-alias and
 * bitmap-filter draw filter. The path is rebuilt in onLayout whenever the bounds change, so onDraw
 * uses the latest size.
 */
package weldabex.com.quokka.module.taskgift.addtask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;

import com.weldabex.common.util.PixelsUtils;

public class TLCutCoordinatorLayout extends CoordinatorLayout {

    private int viewWidth;
    private int viewHeight;
    private int cornerRadius;

    private Path clipPath;

    public TLCutCoordinatorLayout(Context context) {
        this(context, null);
    }

    public TLCutCoordinatorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLCutCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initCorners();
    }

    private void initCorners() {
        cornerRadius = PixelsUtils.dp2px(getContext(), 18);

        clipPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The filter and clip are set on the canvas after the superclass has drawn.
        super.onDraw(canvas);

        PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(filter);
        canvas.translate(0, 0);
        canvas.clipPath(clipPath);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The path is rebuilt only when size or position changed; reset drops the previous
        // rectangle so shapes do not pile up in the path.
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();

            clipPath.reset();
            clipPath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), cornerRadius, cornerRadius, Path.Direction.CW);
            clipPath.close();
        }
    }
}

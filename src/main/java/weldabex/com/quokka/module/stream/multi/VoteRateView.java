/*
 * Draws a horizontal bar with rounded ends that is split between two counts. The whole bar is
 * first filled in the right colour, and then a left segment sized to the left count's share is
 * painted over it. Counts are changed through setters that ignore negative values and do not
 * redraw, so callers call refresh() afterwards. The rounded clip path is kept between draws and
 * rebuilt only when the view size changes.
 */
package weldabex.com.quokka.module.stream.multi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class VoteRateView extends View {

    public static final boolean DEBUG = false;
    private static final String TAG = "VoteRateView";
    private Context context;

    private RectF bounds;

    private Paint rightPaint;

    private Paint leftPaint;
    private RectF leftRect;

    private int cachedWidth;
    private int cachedHeight;
    private DrawFilter drawFilter;
    private Path clipPath;

    private int countLeft;

    private int countRight;

    public VoteRateView(Context context) {
        this(context, null);
    }

    public VoteRateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteRateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        this.context = context;

        rightPaint = new Paint();
        rightPaint.setColor(Color.parseColor("#f64545"));
        bounds = new RectF();


        leftPaint = new Paint();
        leftPaint.setColor(Color.parseColor("#f8c31c"));
        leftRect = new RectF();

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        clipPath = new Path();

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int width = getWidth();
        if (height <= 0 || width <= 0) {
            return;
        }

        // Half the height as corner radius makes both ends full semicircles: a height of 20 gives
        // a radius of 10.
        final int rx = height / 2;

        bounds.set(0, 0, width, height);


        // Rebuild the rounded clip only when the size changes
        if (height != cachedHeight || width != cachedWidth) {
            clipPath.reset();
            clipPath.addRoundRect(bounds, rx, rx, Path.Direction.CW);
            clipPath.close();
            cachedWidth = width;
            cachedHeight = height;
        }


        canvas.setDrawFilter(drawFilter);

        canvas.translate(0, 0);
        // Clipping before either rect is drawn cuts the square corners of both fills to the
        // rounded outline.
        canvas.clipPath(clipPath);

        canvas.drawRect(bounds, rightPaint);

        // For example, width 200 with countLeft 3 and countRight 1 gives a rate of 0.75, so the
        // left segment is 150 px wide.
        float left = width * getLeftRate();
        leftRect.set(0, 0, left, height);

        canvas.drawRect(leftRect, leftPaint);
    }

    public float getLeftRate() {
        // Equal counts, including both zero, give an even split, which also avoids dividing zero
        // by zero.
        if (countLeft == countRight) {
            return 0.5f;
        }
        // Multiplying by 1f makes this a float division instead of an integer one.
        return countLeft * 1f / (countLeft + countRight);
    }

    public void setCountLeft(int countLeft) {
        // A negative count is dropped and the previous value stays in place.
        if (countLeft < 0) {
            return;
        }
        this.countLeft = countLeft;
    }

    public void setCountRight(int countRight) {
        if (countRight < 0) {
            return;
        }
        this.countRight = countRight;
    }

    /**
     * The setters do not invalidate, so this is what makes new counts show up.
     */
    public void refresh() {
        invalidate();
    }
}

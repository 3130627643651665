/*
 * Linear layout that clips itself and its children to a chat-bubble outline. onLayout records the
 * size and rebuilds four paths, a rounded body leaving a strip for a triangle on one side plus the
 * triangles. draw then clips the canvas to one body and the opposite triangle, chosen by
 * direction, before the base draw, so background and children stay inside the shape. Geometry
 * setters rebuild the paths at once, while setDirect only changes which pair the next draw uses.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.weldabex.common.util.PixelsUtils;

/**
 * LayoutView
 */
public class ImLayoutView extends LinearLayout {
    private static final String TAG = "ImLayoutView";
    private Path leftBodyPath;
    private Path rightBodyPath;
    private Path leftArrowPath;
    private Path rightArrowPath;
    private Paint paint;

    private int direction = 0;
    private int radius;
    private int triLocation;
    private int triWidth;
    private int triHeight;
    // view 的宽高
    private int viewWidth;
    private int viewHeight;

    public ImLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ImLayoutView(Context context) {
        this(context, null);
    }

    public ImLayoutView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize() {
        radius = PixelsUtils.dp2px(getContext(), 2);
        triLocation = PixelsUtils.dp2px(getContext(), 16);
        triWidth = PixelsUtils.dp2px(getContext(), 6);
        triHeight = PixelsUtils.dp2px(getContext(), 8);
        paint = new Paint();
        leftBodyPath = new Path();
        rightBodyPath = new Path();
        leftArrowPath = new Path();
        rightArrowPath = new Path();
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Before the first changed layout the size is 0, so isTooSmall holds and no clipping
        // happens.
        if (!changed) {
            return;
        }
        viewWidth = getWidth();
        viewHeight = getHeight();
        updatePath();
    }

    private void updatePath() {
        // Too small a view keeps its earlier paths and, in draw, gets no clipping at all.
        if (isTooSmall()) return;

        // rebuild from scratch so shapes from an earlier size are not kept
        leftBodyPath.reset();
        rightBodyPath.reset();
        leftArrowPath.reset();
        rightArrowPath.reset();

        // Body with its right edge at viewWidth - triWidth; radius 6 and triWidth 18 on a 300px
        // wide view give a body from x 0 to 282 with 6px curved corners.
        leftBodyPath.moveTo(radius, 0);
        leftBodyPath.lineTo(viewWidth - triWidth - radius, 0);
        leftBodyPath.quadTo(viewWidth - triWidth, 0, viewWidth - triWidth, radius);
        leftBodyPath.lineTo(viewWidth - triWidth, viewHeight - radius);
        leftBodyPath.quadTo(viewWidth - triWidth, viewHeight, viewWidth - triWidth - radius,
                viewHeight);
        leftBodyPath.lineTo(radius, viewHeight);
        leftBodyPath.quadTo(0, viewHeight, 0, viewHeight - radius);
        leftBodyPath.lineTo(0, radius);
        leftBodyPath.quadTo(0, 0, radius, 0);

        // Mirrored body starting at x = triWidth, freeing the left strip for leftArrowPath.
        rightBodyPath.moveTo(triWidth + radius, 0);
        rightBodyPath.lineTo(viewWidth - radius, 0);
        rightBodyPath.quadTo(viewWidth, 0, viewWidth, radius);
        rightBodyPath.lineTo(viewWidth, viewHeight - radius);
        rightBodyPath.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
        rightBodyPath.lineTo(triWidth + radius, viewHeight);
        rightBodyPath.quadTo(triWidth, viewHeight, triWidth, viewHeight - radius);
        rightBodyPath.lineTo(triWidth, radius);
        rightBodyPath.quadTo(triWidth, 0, triWidth + radius, 0);

        leftArrowPath.moveTo(triWidth, triLocation);
        // Tip of the left triangle at x = 0, halfway down its base; triHeight / 2 rounds down, so
        // 25 gives 12.
        leftArrowPath.lineTo(0, triHeight / 2 + triLocation);
        leftArrowPath.lineTo(triWidth, triLocation + triHeight);
        leftArrowPath.lineTo(triWidth, triLocation);

        // With triLocation 48 and triHeight 24 the right triangle spans y 48 to 72 with its tip at
        // the right edge at y 60.
        rightArrowPath.moveTo(viewWidth - triWidth, triLocation);
        rightArrowPath.lineTo(viewWidth, triHeight / 2 + triLocation);
        rightArrowPath.lineTo(viewWidth - triWidth, triLocation + triHeight);
        rightArrowPath.lineTo(viewWidth - triWidth, triLocation);
    }

    /**
     * 判断宽高
     *
     * @return 过小
     */
    private boolean isTooSmall() {
        // At density 3, too small means a width under 24px or a height under 72px.
        return viewWidth < radius + triWidth || viewHeight < radius || viewHeight < triLocation +
                triHeight;
    }

    @Override public void draw(Canvas canvas) {
        if (!isTooSmall()) {
            // Direction 0 keeps the body on the left with the triangle pointing right; 1, set by
            // setDirect(true), does the reverse.
            if (direction == 0) {
                // The first clip intersects with the body and UNION then adds the triangle, so the
                // drawable area is the body plus the arrow only.
                canvas.clipPath(leftBodyPath);
                canvas.clipPath(rightArrowPath, Region.Op.UNION);
            } else {
                canvas.clipPath(rightBodyPath);
                canvas.clipPath(leftArrowPath, Region.Op.UNION);
            }
        }
        super.draw(canvas);
    }

    public void setDirect(boolean direct) {
        direction = !direct ? 0 : 1;
    }

    public int getRadius() {
        return radius;
    }

    /**
     * The new outline is used from the next draw; the view is not invalidated here.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        updatePath();
    }

    public int getTriLocation() {
        return triLocation;
    }

    public void setTriLocation(int triLocation) {
        this.triLocation = triLocation;
        updatePath();
    }

    public int getTriWidth() {
        return triWidth;
    }

    public void setTriWidth(int triWidth) {
        this.triWidth = triWidth;
        updatePath();
    }

    public int getTriHeight() {
        return triHeight;
    }

    public void setTriHeight(int triHeight) {
        this.triHeight = triHeight;
        updatePath();
    }
}

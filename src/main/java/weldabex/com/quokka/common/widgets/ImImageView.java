/*
 * Image view that keeps bubble outlines sized to itself: on a changed layout it records width and
 * height and, when large enough, adds four paths, a rounded body leaving room for a side triangle
 * on the right or the left plus the matching triangles. Radius and triangle sizes start from dp
 * values, and each setter stores its value and recomputes the paths. When showBurnIcon is true and
 * the view is big enough, draw paints the burn icon centred before the normal ImageView drawing.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;

/**
 * 缩略图
 */
public class ImImageView extends AppCompatImageView {
    private static final String TAG = "ImImageView";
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
    private boolean showBurnIcon;
    private Drawable burnIcon;
    private int burnIconSize;

    public ImImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public ImImageView(Context context) {
        this(context, null);
    }

    public ImImageView(Context context, @Nullable AttributeSet attrs) {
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

        burnIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_burn_unread);
        burnIconSize = PixelsUtils.dp2px(getContext(), 18);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size fields change only on a changed layout; before the first one they are 0, so
        // isTooSmall holds and setter calls do not touch the paths.
        if (!changed) {
            return;
        }
        viewWidth = getWidth();
        viewHeight = getHeight();
        updatePath();
    }

    private void updatePath() {
        // Below the minimum size the paths are left as they were.
        if (isTooSmall()) return;

        // With radius 6, triWidth 18 and a 300px wide view, the left body spans x 0 to 282 with
        // quadratic corners of 6px, leaving 18px for the right triangle.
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

        // Mirror image: the body starts at x = triWidth, leaving the left strip for the
        // left-pointing triangle.
        rightBodyPath.moveTo(triWidth + radius, 0);
        rightBodyPath.lineTo(viewWidth - radius, 0);
        rightBodyPath.quadTo(viewWidth, 0, viewWidth, radius);
        rightBodyPath.lineTo(viewWidth, viewHeight - radius);
        rightBodyPath.quadTo(viewWidth, viewHeight, viewWidth - radius, viewHeight);
        rightBodyPath.lineTo(triWidth + radius, viewHeight);
        rightBodyPath.quadTo(triWidth, viewHeight, triWidth, viewHeight - radius);
        rightBodyPath.lineTo(triWidth, radius);
        rightBodyPath.quadTo(triWidth, 0, triWidth + radius, 0);

        // The triangle's base lies on the body edge from triLocation to triLocation + triHeight
        // and its tip touches x = 0 at the midpoint; triHeight / 2 is integer division, so 25
        // gives 12.
        leftArrowPath.moveTo(triWidth, triLocation);
        leftArrowPath.lineTo(0, triHeight / 2 + triLocation);
        leftArrowPath.lineTo(triWidth, triLocation + triHeight);
        leftArrowPath.lineTo(triWidth, triLocation);

        // With triLocation 48 and triHeight 24 on a 300px wide view, the tip is at (300, 60).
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
        // At density 3 this means a width under 24px or a height under 48 + 24 = 72px.
        return viewWidth < radius + triWidth || viewHeight < radius || viewHeight < triLocation +
                triHeight;
    }

    @Override public void draw(Canvas canvas) {
        if (showBurnIcon) {
            final int centerX = viewWidth / 2;
            final int centerY = viewHeight / 2;
            final int size = burnIconSize;
            // The icon's bounds are twice burnIconSize on each side, so it is drawn only when both
            // half-sizes exceed that size; with 54px, a 200 by 120 view gets bounds 46, 6, 154,
            // 114 while a 200 by 100 view gets no icon.
            if (centerY > size && centerX > size) {
                burnIcon.setBounds(centerX - size, centerY - size, centerX + size, centerY + size);
                burnIcon.draw(canvas);
            }
        }
        // Running the base draw afterwards paints the image over the icon.
        super.draw(canvas);
    }

    public void setDirect(boolean direct) {
        direction = !direct ? 0 : 1;
    }

    public int getRadius() {
        return radius;
    }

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

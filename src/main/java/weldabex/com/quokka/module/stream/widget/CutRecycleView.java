/*
 * Shows a RecyclerView that is forced onto a software layer. After the list's own onDraw, it sets
 * a draw filter that adds anti-aliasing and bitmap filtering to later drawing on that canvas. On
 * each layout pass that changes its bounds, it records the view size and builds two square cap
 * rectangles, one at each end, with sides equal to the height.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 软件绘制、带抗锯齿过滤的 RecyclerView
 */
public class CutRecycleView extends RecyclerView {

    private int viewWidth;
    private int viewHeight;

    public CutRecycleView(Context context) {
        super(context);
        initView();
    }

    public CutRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CutRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private Path clipPath;

    /**
     * 初始化
     */
    private void initView() {
        // The software layer routes this view's drawing through a software canvas, where the draw
        // filter set in onDraw takes effect.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        clipPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The filter is installed after super.onDraw, so it applies to what is drawn on the canvas
        // afterwards, such as child views, and not to the list's own onDraw output.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.translate(0, 0);
    }

    private RectF leftCap;
    private RectF rightCap;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // 尺寸变化时才更新
        if (changed) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            leftCap = new RectF(0, 0, viewHeight, viewHeight);
            rightCap = new RectF(viewWidth - viewHeight, 0, viewWidth, viewHeight);
        }
    }
}

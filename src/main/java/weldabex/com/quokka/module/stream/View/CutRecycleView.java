/*
 * Clips a RecyclerView to a pill shape whose ends are half circles as wide as the view is tall.
 * onLayout rebuilds the shared clip path whenever the bounds change. onDraw installs that path on
 * the canvas after its own drawing, so whatever is drawn on that canvas afterwards is cut to the
 * shape.
 */
package weldabex.com.quokka.module.Stream.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CutRecycleView extends RecyclerView{
    private int viewWidth;
    private int viewHeight;
    private RectF leftArc;
    private RectF rightArc;
    private Path clipPath;

    public CutRecycleView(Context context) {
        super(context);
        initView();
    }

    public CutRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CutRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {

        // Renders the view into a software layer, so the path clip below is applied by software
        // drawing.
        setLayerType(LAYER_TYPE_SOFTWARE , null);
        clipPath=new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        canvas.translate(0, 0);
        // REPLACE discards any clip already on the canvas and uses the path alone.
        canvas.clipPath(clipPath, Region.Op.REPLACE);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed){
            viewWidth = this.getWidth();
            viewHeight = this.getHeight();
            // rounded-end clip shape: half circles on both sides
            leftArc=new RectF(0,0,viewHeight,viewHeight);
            rightArc=new RectF(viewWidth-viewHeight,0,viewWidth,viewHeight);
            clipPath.reset();
            // For a 300 by 60 view, the left arc runs from the bottom (90°) round the left side to
            // the top, in the square 0..60. The right arc runs from the top (270°) round the right
            // side to the bottom, in the square 240..300. close then joins the two ends.
            clipPath.arcTo(leftArc,90,180);
            clipPath.arcTo(rightArc,270,180);
            clipPath.close();
        }
    }
}

/*
 * A GLSurfaceView whose measured size and drawing-buffer size can be pinned to given pixel values;
 * until setSurfaceSize is called it measures like a plain GLSurfaceView.
 */
package weldabex.com.quokka.module.Stream.LiveShow;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class TLResizeSurfaceView extends GLSurfaceView {

    private int width = -1;
    private int height = -1;

    public TLResizeSurfaceView(Context context) {
        super(context);
    }

    public TLResizeSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both fields start at -1, so the parent's measure specs are used until a size has been
        // set.
        if(-1 != height && -1 != width) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSurfaceSize(int width, int height) {
        this.width = width;
        this.height = height;
        getHolder().setFixedSize(width, height);
        // requestLayout makes onMeasure run again and apply the new size.
        requestLayout();
        invalidate();
    }

}

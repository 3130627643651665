package weldabex.com.quokka.module.usercenter.zxing.client.android.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Camera preview surface whose size is set by {@link #resize}, whatever its parent offers, so the
 * preview keeps the camera's aspect ratio.
 */
public class TLResizeAbleSurfaceView extends SurfaceView {

    private int width;
    private int height;

    public TLResizeAbleSurfaceView(Context context) {
        super(context);
    }

    public TLResizeAbleSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (width > 0 && height > 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

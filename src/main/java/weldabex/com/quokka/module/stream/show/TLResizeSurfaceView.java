/*
 * A GLSurfaceView that can be pinned to an exact size: after resize2, measuring ignores the
 * parent's constraints and the surface buffer is fixed to the same dimensions.
 */
package weldabex.com.quokka.module.stream.show;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.weldabex.common.util.TLLogger;

public class TLResizeSurfaceView extends GLSurfaceView {
	private static final String TAG = "TLResizeSurfaceView";
	private int viewWidth = -1;
	private int viewHeight = -1;

	public TLResizeSurfaceView(Context context) {
		super(context);
	}

	public TLResizeSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sizes start at -1, so normal measuring is used until resize2 sets them; after
		// resize2(720, 1280), for example, the view measures 720x1280.
		if (-1 != viewWidth && -1 != viewHeight) {
			setMeasuredDimension(viewWidth, viewHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	public void resize2(int viewWidth, int viewHeight) {
		TLLogger.debugPlain(TAG, "resize() called with: width = [" + viewWidth
				+ "], height = [" + viewHeight + "]");
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		getHolder().setFixedSize(viewWidth, viewHeight);
		requestLayout();
		invalidate();
	}

}

/*
 * Hosts one VideoView that fills the frame, hands out that view's drawing surface and forwards
 * surface callbacks to it. When a non-zero aspect ratio is set, onMeasure shrinks one of the
 * measured dimensions so the frame matches that ratio.
 */
package weldabex.com.quokka.module.taskgift.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.VideoView;

public final class PlayerView extends FrameLayout {
    private float aspectRatio;
    private static final float ASPECT_TOLERANCE = 0.01f;
    private VideoView videoView;

    public PlayerView(Context context) {
        super(context);
        initView();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        videoView = new VideoView(getContext());
        // Both z-order flags are set before the view is attached, so they are in place when its
        // surface is first created.
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
        this.addView(videoView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setAspectRatio(float aspectRatio) {
        // Re-layout is requested only on a real change; zero is the initial value and turns size
        // adjustment off.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatio == 0) {
            return;
        }

        // Compute the new size.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Relative gap between the wanted and measured ratios. Example: ratio 1.778 in a 1000x1000
        // frame gives 0.778, so the height becomes 1000/1.778 = 562; ratio 0.5 gives -0.5, so the
        // width becomes 500. Gaps within 1% keep the measured size.
        float aspectDeformation = aspectRatio / ((float) width / height) - 1;
        if (Math.abs(aspectDeformation) <= ASPECT_TOLERANCE) {
            return;
        }

        if (aspectDeformation > 0) {
            height = (int) (width / aspectRatio);
        } else {
            width = (int) (height * aspectRatio);
        }

        // Set the new size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public Surface getSurface() {
        return videoView.getHolder().getSurface();
    }

    public void addSurfaceCallback(SurfaceHolder.Callback callback) {
        videoView.getHolder().addCallback(callback);
    }
}

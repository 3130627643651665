/*
 * A VideoView whose measured size can be pinned. After setSize has stored a width and a height,
 * neither of them -1, onMeasure reports exactly that pair and ignores the parent's measure specs.
 * Otherwise it measures as a plain VideoView.
 */
package weldabex.com.quokka.module.stream.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class TLVideoView extends VideoView {
    private int width = -1;
    private int height = -1;

    public TLVideoView(Context context) {
        super(context);
    }

    public TLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TLVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (-1 != height && -1 != width) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Fixing the surface holder size and then requesting layout makes the next onMeasure report
     * this pair. Passing -1 for either value sends measurement back to the default VideoView path.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        getHolder().setFixedSize(width, height);
        requestLayout();
        invalidate();
    }
}

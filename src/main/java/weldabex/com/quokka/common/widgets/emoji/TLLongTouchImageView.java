/*
 * Image view that tells an optional listener when a touch gesture ends, whether the finger lifts,
 * the gesture is cancelled or the touch lands outside. It reports before the normal handling and
 * still passes every event to the superclass, so clicks and long clicks keep working.
 */
package weldabex.com.quokka.common.widgets.emoji;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TLLongTouchImageView extends AppCompatImageView {
    private static final String LOG_TAG = "TLLongTouchImageView";

    private OnTouchUpListener touchUpListener;

    public interface OnTouchUpListener {
        void onTouchUp(View view);
    }

    public TLLongTouchImageView(Context context) {
        this(context, null);
    }

    public TLLongTouchImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLLongTouchImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // CANCEL counts as an end as well, which covers a parent taking over the gesture during a
        // press.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (touchUpListener != null) {
                touchUpListener.onTouchUp(this);
            }
        }
        return super.onTouchEvent(event);
    }

    public OnTouchUpListener getTouchUpListener() {
        return touchUpListener;
    }

    public void setTouchUpListener(OnTouchUpListener touchUpListener) {
        this.touchUpListener = touchUpListener;
    }
}

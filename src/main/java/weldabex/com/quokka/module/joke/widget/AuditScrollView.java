/*
 * ScrollView that calls a listener once per gesture when the finger moves upward by more than 100
 * dp, mostly vertically. Both the intercept path and the touch path test the same condition and
 * consume the event when it fires. The armed flag stops repeat calls within a gesture and is set
 * only on ACTION_DOWN in onInterceptTouchEvent. Without a listener it behaves as a plain
 * ScrollView.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.weldabex.common.util.PixelsUtils;

@Deprecated
public class AuditScrollView extends ScrollView {

    public interface OnChangeListener{

        void onScrollUp();
    }

    private OnChangeListener changeListener;

    private float downX, downY;
    /**
     * Stays 0 until a listener is set, but every use is behind a listener check.
     */
    private int threshold;
    private boolean armed;

    public AuditScrollView(Context context) {
        super(context);
    }

    public AuditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuditScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 100 dp converted to pixels, such as 300 px at density 3.
     */
    public void setOnChangeListener(OnChangeListener listener){
        changeListener = listener;
        threshold = PixelsUtils.dp2px(getContext(), 100.0F);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(event);
        if(changeListener==null){
            return result;
        }
        float nowX,nowY;
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                // Never intercepts the down event, so child views still receive the gesture start.
                result = false;
                downX = event.getX();
                downY = event.getY();
                armed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                nowX = event.getX();
                nowY = event.getY();
                float deltaX = nowX - downX;
                float deltaY = nowY - downY;
                // Down at y=800 and a move to y=450 with 50 px sideways gives deltaY = -350. The
                // move is mostly vertical, upward and beyond 300 px, so it fires.
                if(Math.abs(deltaX) < Math.abs(deltaY)
                        && deltaY < 0
                        && Math.abs(deltaY) > threshold
                        && armed){
                    changeListener.onScrollUp();
                    armed = false;
                    // Returning true takes the gesture from the child, and the remaining events go
                    // to onTouchEvent, where armed now blocks a second call.
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        int action = event.getAction();
        switch (action){
            // Records the origin again but does not re-arm; arming happens only in the intercept
            // path.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                result = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if(changeListener==null){
                    result = super.onTouchEvent(event);
                    break;
                }
                float nowX = event.getX();
                float nowY = event.getY();
                float deltaX = nowX - downX;
                float deltaY = nowY - downY;
                if(Math.abs(deltaX) < Math.abs(deltaY)
                        && deltaY < 0
                        && Math.abs(deltaY) > threshold
                        && armed){
                    changeListener.onScrollUp();
                    armed = false;
                    // The triggering move is consumed without passing it to ScrollView, so it does
                    // not scroll.
                    result = true;
                }
                else{
                    result = super.onTouchEvent(event);
                }

                break;
            default:
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }
}

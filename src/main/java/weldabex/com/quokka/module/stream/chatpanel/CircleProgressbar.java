/*
 * A linear ValueAnimator counts an int from 100 to 0 over timeMillis. Each new value is stored in
 * progress, triggers a redraw, and is reported with the tag set in setCountdownProgressListener.
 * onDraw turns progress into the arc's sweep. stop cancels and drops the animator and runs before
 * every start and on detach, so at most one countdown drives the view.
 */
package weldabex.com.quokka.module.stream.chatpanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The countdown ring around the resend-gift bubble: start() runs the ring from full to empty over
 * the set time, telling the listener the progress left (100 down to 0) with the number it was set
 * with.
 */
public class CircleProgressbar extends View {

    public interface OnCountdownProgressListener {
        void onProgress(int what, int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Duration in ms; a change applies to the next start, not to a countdown already running.
     */
    private long timeMillis = 3000L;
    private int progress = 100;
    private int listenerWhat;
    private OnCountdownProgressListener listener;
    private ValueAnimator animator;

    public CircleProgressbar(Context context) {
        this(context, null);
    }

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 3 dp stroke, converted to pixels by the screen density.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setProgressColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setCountdownProgressListener(int what, OnCountdownProgressListener listener) {
        this.listenerWhat = what;
        this.listener = listener;
    }

    public void start() {
        stop();
        animator = ValueAnimator.ofInt(100, 0);
        animator.setDuration(timeMillis);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                // The animator can report the same int on consecutive frames. Repeats are dropped,
                // so each change redraws and notifies only once; a 3000 ms run changes about every
                // 30 ms.
                if (value == progress) {
                    return;
                }
                progress = value;
                invalidate();
                if (listener != null) {
                    listener.onProgress(listenerWhat, progress);
                }
            }
        });
        // Reset before starting, so the first frame below 100 counts as a change. No redraw is
        // requested here.
        progress = 100;
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bounds are inset by half the stroke width, so the stroke lies inside the view rather
        // than being cut off at its edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees starts the arc at the top, and the sweep is progress percent of 360:
        // progress 25 draws 90 degrees.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, paint);
    }
}

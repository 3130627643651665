package weldabex.com.quokka.module.toplist;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/* package */ final class SwipeProgressBar {

    // Default progress animation colors are grays.
    private static final int COLOR_ONE = 0xb3000000;
    private static final int COLOR_TWO = 0x80000000;
    private static final int COLOR_THREE = 0x4D000000;
    private static final int COLOR_FOUR = 0x1A000000;

    // The period of one cycle of the animation.
    private static final int ANIMATION_PERIOD_MS = 2000;

    // The duration in milliseconds of the fade-out after the animation is stopped.
    private static final int FADE_DURATION_MS = 1000;

    // An interpolator to be used with the clear animation.
    private static final Interpolator INTERPOLATOR = BakedBezierInterpolator.getInstance();

    private View host;

    private int colorOne;
    private int colorTwo;
    private int colorThree;
    private int colorFour;

    // The trigger progress, which scales the static center circle.
    private float progress;

    // Time at which the animation was started.
    private long startTime;

    // Time at which the stop was called. While > 0 the fade-out is still running.
    private long stopTime;

    // Indicates that the animation is running.
    private boolean running;

    // Paint used for the circles.
    private final Paint paint = new Paint();

    // The rect to draw into.
    private final RectF rect = new RectF();
    private Rect bounds = new Rect();

    public SwipeProgressBar(View view) {
        this.host = view;

        colorOne = COLOR_ONE;
        colorTwo = COLOR_TWO;
        colorThree = COLOR_THREE;
        colorFour = COLOR_FOUR;
    }

    /**
     * Sets the colors that the ripples will take shape.
     */
    void setColors(int one, int two, int three, int four) {
        colorOne = one;
        colorTwo = two;
        colorThree = three;
        colorFour = four;
    }

    /**
     * Sets the triggering progress
     */
    void setTriggerPercent(float percent) {
        // A percent in (0, 1] draws a static circle of radius cx * percent while idle. Values
        // outside that range draw nothing.
        progress = percent;
        startTime = 0;
        ViewCompat.postInvalidateOnAnimation(host);
    }

    /**
     * Starts the ripple/pulse animation
     */
    void start() {
        // Repeat calls while running are ignored so the cycle timer is not reset. Progress is
        // cleared so the static circle disappears.
        if (!running) {
            progress = 0.0f;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            running = true;
            host.postInvalidate();
        }
    }

    /**
     * Stops the ripple/pulse animation
     */
    void stop() {
        // stopTime marks the start of the fade-out that draw() plays for FADE_DURATION_MS.
        if (running) {
            progress = 0.0f;
            stopTime = AnimationUtils.currentAnimationTimeMillis();
            running = false;
            host.postInvalidate();
        }
    }

    /**
     * If true, then the animation is still running, otherwise it is stopped.
     */
    boolean isRunning() {
        // Stays true during the fade after stop(), until draw() clears stopTime.
        return running || stopTime > 0;
    }

    /**
     * Draws the color using the current progress.
     */
    void draw(Canvas canvas) {
        // bounds starts empty, so nothing is visible until setBounds is called.
        final int width = bounds.width();
        final int height = bounds.height();
        final int cx = width / 2;
        final int cy = height / 2;
        int restoreCount = canvas.save();
        canvas.clipRect(bounds);

        //Draw the color
        if (!this.running && this.stopTime <= 0) {
            if (progress > 0.0f && progress <= 1.0f) {
                // Draw the static dimming circle.
                drawCenterCircle(canvas, cx, cy);
            }
        } else {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // Elapsed time within a 2000 ms cycle, and the count of finished cycles. At 4500 ms
            // elapsed, animationTime is 500 and period is 2.
            long animationTime = (now - startTime) % ANIMATION_PERIOD_MS;
            long period = (now - startTime) / ANIMATION_PERIOD_MS;
            // Maps the cycle to 0..100, so 500 ms gives 25 and 1999 ms gives 99.95.
            float percentTimerElapsed = ((float) (animationTime)) / 20;

            boolean isStillRunning = this.running;

            // If we have a final fading circle, we may be done animating.
            // Stop the animation if the total running time has exceeded the proper limits
            // Otherwise, set the radius as a percentage of the animation for the clear circle.
            boolean paintedOverTop = false;
            if (!isStillRunning) {
                // Clearing stopTime makes isRunning() false, and returning here skips the
                // invalidation at the end, so drawing stops.
                if (this.stopTime > 0 && (now - this.stopTime) >= FADE_DURATION_MS) {
                    this.stopTime = 0;
                    return; // We're finally done animating. Just exit.
                } else {
                    // Reaching here means the fade started less than FADE_DURATION_MS ago, so
                    // percent runs from 0 to 1. For example, 300 ms gives 0.3.
                    long timeSinceStop = (now - this.stopTime) % FADE_DURATION_MS;
                    float percent = (((float) (timeSinceStop)) / 10) / 100;
                    float radius = INTERPOLATOR.getInterpolation(percent) * cx;

                    this.rect.set(cx - radius, 0, cx + radius, height);
                    // Drawing that follows goes into a layer restored at alpha 0 over rect. The
                    // rect's half-width grows from 0 to cx during the fade.
                    canvas.saveLayerAlpha(this.rect, 0, 0);
                    paintedOverTop = true;
                }
            }

            //draw the backgroundcolor
            if (period == 0) {
                canvas.drawColor(colorOne);
            } else if (percentTimerElapsed >= 0 && percentTimerElapsed < 25) {
                canvas.drawColor(colorFour);
            } else if (percentTimerElapsed >= 25 && percentTimerElapsed < 50) {
                canvas.drawColor(colorOne);
            } else if (percentTimerElapsed >= 50 && percentTimerElapsed < 75) {
                canvas.drawColor(colorTwo);
            } else {
                canvas.drawColor(colorThree);
            }

            // Each circle grows from scale 0 to 1 over 50 units (1000 ms), starting 25 units after
            // the previous one. At 62.5, colorThree is at 0.75 and colorFour at 0.25 before
            // interpolation. This colorOne circle starts at 0.5.
            if (percentTimerElapsed >= 0 && percentTimerElapsed <= 25) {
                drawColorCircle(canvas, cx, cy, colorOne, (percentTimerElapsed + 25) * 2 / 100);
            }

            if (percentTimerElapsed >= 0 && percentTimerElapsed <= 50) {
                drawColorCircle(canvas, cx, cy, colorTwo, percentTimerElapsed * 2 / 100);
            }

            if (percentTimerElapsed >= 25 && percentTimerElapsed <= 75) {
                drawColorCircle(canvas, cx, cy, colorThree, (percentTimerElapsed - 25) * 2 / 100);
            }

            if (percentTimerElapsed >= 50 && percentTimerElapsed <= 100) {
                drawColorCircle(canvas, cx, cy, colorFour, (percentTimerElapsed - 50) * 2 / 100);
            }

            if (percentTimerElapsed >= 75 && percentTimerElapsed <= 100) {
                drawColorCircle(canvas, cx, cy, colorOne, (percentTimerElapsed - 75) * 2 / 100);
            }

            // Draw the static dimming circle if there is one.
            if (progress > 0.0f && paintedOverTop) {
                // Pops the alpha layer so the center circle is drawn visibly, then re-saves and
                // re-clips so the final restore still matches.
                canvas.restoreToCount(restoreCount);
                restoreCount = canvas.save();
                canvas.clipRect(bounds);
                drawCenterCircle(canvas, cx, cy);
            }

            ViewCompat.postInvalidateOnAnimation(host);
        }
        canvas.restoreToCount(restoreCount);
    }

    /**
     * Draws the dimmed static center circle.
     *
     * @param canvas The canvas to draw into.
     */
    private void drawCenterCircle(Canvas canvas, int cx, int cy) {
        paint.setColor(colorOne);

        // With width 400 and progress 0.5, the radius is 100.
        float centerRadius = cx * progress;
        canvas.drawCircle(cx, cy, centerRadius, paint);
    }

    private void drawColorCircle(Canvas canvas, float x, float y, int color, float value) {
        paint.setColor(color);
        canvas.save();
        // Scaling after translating keeps the circle centered. Its full radius is x (half the
        // width) times the interpolated value.
        canvas.translate(x, y);

        float value2 = INTERPOLATOR.getInterpolation(value);
        canvas.scale(value2, value2);
        canvas.drawCircle(0, 0, x, paint);
        canvas.restore();
    }


    /**
     * Set the drawing bounds of this SwipeProgressBar.
     */
    void setBounds(int left, int top, int right, int bottom) {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
    }
}

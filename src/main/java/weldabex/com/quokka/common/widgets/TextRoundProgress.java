/*
 * Draws a circular progress ring with its percentage in the centre. setProgress clamps the value
 * and asks for a redraw; onDraw then fits a square oval inside the view, paints a faint full ring
 * and draws the coloured arc for the progress over it.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.weldabex.common.util.PixelsUtils;

/**
 * A ring that fills clockwise with the progress (0..100) and shows the percentage in its middle.
 */
public class TextRoundProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public TextRoundProgress(Context context) {
        this(context, null);
    }

    public TextRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(PixelsUtils.dp2px(context, 3));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(PixelsUtils.dp2px(context, 12));
    }

    public void setProgress(int progress) {
        // Values outside 0..100 are clamped. postInvalidate lets the progress be set from a thread
        // other than the UI thread.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The stroke width is subtracted so half the stroke fits on each side of the oval. For
        // example, a 100×80 view with a 9px stroke gives size 71, left 14.5 and top 4.5.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        ringPaint.setColor(Color.parseColor("#66FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(Color.parseColor("#FFFF4F6A"));
        // The arc starts at −90°, the 12 o'clock position, and sweeps clockwise. For example, 45%
        // sweeps 162°.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, ringPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so this moves the baseline down by half the text's height and
        // centres the text vertically.
        float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
        canvas.drawText(progress + "%", getWidth() / 2f, baseline, textPaint);
    }
}

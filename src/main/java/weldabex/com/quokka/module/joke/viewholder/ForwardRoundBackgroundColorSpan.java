/*
 * Replaces a run of text with a small outlined rounded-rectangle badge that has the text drawn
 * inside it. getSize reserves a fixed width whatever the text. draw strokes the outline from the
 * surrounding font's ascent to its descent, then draws the text at a fixed offset in the span's
 * own colour and size. It puts back the paint's original colour and stroke width.
 */
package weldabex.com.quokka.module.joke.viewholder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

import org.diql.common.util.DisplayUtil;

public class ForwardRoundBackgroundColorSpan extends ReplacementSpan {
    private final int spanWidth;
    private final int spanHeight;
    private int textSize;
    private final int textOffsetX;
    private final int textOffsetY;
    private int backgroundColor;
    private int textColor;
    private int cornerRadius;
    private int strokeWidth;
    private int padding;
    private final RectF bounds;


    public ForwardRoundBackgroundColorSpan(Context context, int backgroundColor, int textColor,
                                           int cornerRadius, int strokeWidth, int padding) {
        // All five measurements come from DisplayUtil.b with 28, 16, 11, 3 and 1 as inputs.
        // textOffsetY is negated, so the text is drawn that many pixels above the baseline.
        this.spanWidth = DisplayUtil.b(context, 28.0f);
        this.spanHeight = DisplayUtil.b(context, 16.0f);
        this.textSize = DisplayUtil.b(context, 11.0f);
        this.textOffsetX = DisplayUtil.b(context, 3.0f);
        this.textOffsetY = -DisplayUtil.b(context, 1.0f);

        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.cornerRadius = cornerRadius;
        this.strokeWidth = strokeWidth;
        this.padding = padding;
        this.bounds = new RectF();
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // spanWidth plus half the text size, while the outline ends at spanWidth, so the rest is a
        // gap after the badge. With values of 56 and 22 the span takes 67.
        return this.spanWidth + textSize / 2;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int color = paint.getColor();
        // The same Paint draws the surrounding text, so its stroke width is saved and put back
        // before the label is drawn.
        float strokeWidth = paint.getStrokeWidth();
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.strokeWidth);
        paint.setAntiAlias(true);
        // Half the stroke width is inset at left and top so the stroke is not cut off there;
        // integer division means a stroke of 3 insets by 1. ascent and descent are measured with
        // the paint's text size before it is changed for the label.
        bounds.set(x + this.strokeWidth / 2, y + this.strokeWidth / 2 + paint.ascent(), x + spanWidth,  y + paint.descent());
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        // Draws only the characters from start to end, at the label size and colour set just
        // above.
        canvas.drawText(text, start, end, x + textOffsetX, y + textOffsetY, paint);
        paint.setColor(color);
    }
}

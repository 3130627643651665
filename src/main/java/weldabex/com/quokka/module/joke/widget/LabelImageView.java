/*
 * Draws a rounded, semi-transparent text badge in the top-right corner of an image view. init
 * computes fixed paddings, offsets and paints from DisplayUtil.dp2px. draw lets the image paint
 * first and then calls drawLabel, so the badge is drawn over the image. setLabel only stores the
 * text; it is painted on the next draw pass.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import org.diql.common.util.DisplayUtil;

/**
 * 该 view 带有一个标签。
 */
public class LabelImageView extends AppCompatImageView {
    private static final String TAG = "LabelImageView";
    private String label;
    private Context context;
    private Paint textPaint;
    private Paint backgroundPaint;
    private int topOffset;
    private int rightMargin;
    private RectF rect;
    private int horizontalPadding;
    private int verticalPadding;
    private int labelTextSize;
    private int baselineOffset;
    /**
     * The label is cut down to this width before the badge is sized.
     */
    private int maxTextWidth;

    public LabelImageView(Context context) {
        this(context, null);
    }

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TLLogger.debug(TAG, "LabelImageView() called with: context = [" + context + "], attrs = [" + attrs + "]");
        this.context = context;
        init();
    }

    private void init() {
        maxTextWidth = DisplayUtil.dp2px(context, 50);
        textPaint = new Paint();
        labelTextSize = DisplayUtil.dp2px(context, 12);
        textPaint.setTextSize(labelTextSize);
        textPaint.setColor(Color.parseColor("#f2f2f2"));
        textPaint.setAntiAlias(true);
        int dimensionPixelSize = DisplayUtil.dp2px(context, 8);
        horizontalPadding = dimensionPixelSize;
        dimensionPixelSize = DisplayUtil.dp2px(context, 5);
        verticalPadding = dimensionPixelSize;
        dimensionPixelSize = DisplayUtil.dp2px(context, 8.5f);
        topOffset = dimensionPixelSize;
        dimensionPixelSize = DisplayUtil.dp2px(context, 13);
        rightMargin = dimensionPixelSize;
        dimensionPixelSize = DisplayUtil.dp2px(context, 2);
        baselineOffset = dimensionPixelSize;
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.argb(128, 0, 0, 0));
        backgroundPaint.setAntiAlias(true);
        rect = new RectF();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawLabel(canvas, label);
    }

    private void drawLabel(Canvas canvas, String label) {
        if (TextUtil.isEmpty(label)) {
            return;
        }
        float labelWidth = textPaint.measureText(label);
        // shorten the label until it fits the maximum width
        if (labelWidth > maxTextWidth) {
            // Tries ever shorter prefixes and keeps the longest one that fits; if no prefix fits,
            // the full label is drawn.
            for (int i = label.length(); i > 0; i--) {
                String substring = label.substring(0, i);
                float substringWidth = textPaint.measureText(substring);
                if (substringWidth <= maxTextWidth) {
                    label = substring;
                    labelWidth = substringWidth;
                    break;
                }
            }
        }
        // The larger of the right and end paddings is used, so the badge clears the padding under
        // either layout direction.
        int end = Math.max(getPaddingRight(), getPaddingEnd());
        int start = topOffset;
        // The badge's right edge is width - rightMargin - end, and its left edge is that minus the
        // text width and both horizontal paddings.
        int stop = (int) (getWidth() - rightMargin - end - labelWidth - horizontalPadding - horizontalPadding);
        // If topOffset, the text size and the vertical padding come out as 17, 24 and 10 px, then
        // bottom = 24 + 10 + 17 + 10 = 61, giving a badge 44 px high.
        int bottom = labelTextSize + verticalPadding + start + verticalPadding;
        rect.set(stop, start, getWidth() - rightMargin - end, bottom);
        // The radius is half the text size (integer division) plus the vertical padding, which is
        // half the badge height. With the numbers above it is 12 + 10 = 22 for a 44 px badge, so
        // the ends are fully round.
        float radius = labelTextSize / 2 + verticalPadding;
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // The baseline is raised by the vertical padding plus baselineOffset from the badge
        // bottom, 61 - 10 - 4 = 47 when baselineOffset is 4.
        canvas.drawText(label, stop + horizontalPadding, bottom - verticalPadding - baselineOffset, textPaint);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}

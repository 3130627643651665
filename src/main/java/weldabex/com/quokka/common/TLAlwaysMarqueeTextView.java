/*
 * A text view that always reports itself focused, so a marquee set on it keeps scrolling without
 * real focus. It also pads text narrower than the view with spaces until the text is wider than
 * the view.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public final class TLAlwaysMarqueeTextView extends AppCompatTextView {
    private TextPaint textPaint = new TextPaint();

    public TLAlwaysMarqueeTextView(Context context) {
        this(context, null);
    }

    public TLAlwaysMarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLAlwaysMarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        String originText = getText().toString();
        textPaint.setTextSize(getTextSize());
        textPaint.setTextScaleX(getTextScaleX());
        float length = textPaint.measureText(originText);
        // When the text fits it appends spaces until it is wider, sets that text and skips this
        // draw; for a width of 100 px, text of 60 px and 5 px spaces, nine spaces give 105 px.
        if (length <= getWidth()) {
            String newText = originText;
            while (length <= getWidth()) {
                newText += " ";
                length = textPaint.measureText(newText);
            }
            setText(newText);
            return;
        }
        super.draw(canvas);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}

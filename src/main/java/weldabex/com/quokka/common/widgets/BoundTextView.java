/*
 * Draws text with an outline by painting a second, detached TextView in stroke style under the
 * normal fill. Text, layout params, measuring and layout are mirrored onto the inner view by hand
 * so both cover the same box. onDraw paints the stroke first and the normal text over it.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import weldabex.com.quokka.R;

/**
 * 带描边的TextView
 */

public class BoundTextView extends AppCompatTextView {

    /**
     * Never added to the view tree; this view drives its text, measure, layout and draw.
     */
    private TextView innerTextView = null;

    public BoundTextView(Context context) {
        super(context);
        innerTextView = new TextView(context);
        applyStrokeStyle();
    }

    public BoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerTextView = new TextView(context, attrs);
        applyStrokeStyle();
    }

    public BoundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        innerTextView = new TextView(context, attrs, defStyle);
        applyStrokeStyle();
    }

    /**
     * 3 px stroke in the combo_bound color. Gravity is copied once here, so later gravity changes
     * do not reach the outline.
     */
    public void applyStrokeStyle() {
        TextPaint tp = innerTextView.getPaint();
        tp.setStrokeWidth(3f);
        tp.setStyle(Paint.Style.STROKE);
        innerTextView.setTextColor(getResources().getColor(R.color.combo_bound));
        innerTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        innerTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence t1 = innerTextView.getText();
        CharSequence t2 = this.getText();

        // Re-syncs text that could not be mirrored earlier, such as text set by the super
        // constructor while innerTextView was still null.
        if (t1 == null || !t1.equals(t2)) {
            innerTextView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured with the same specs so the outline matches the fill's size.
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        innerTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke first, then fill on top, so only the outer edge of the stroke shows.
        innerTextView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void setText(final CharSequence text, BufferType type) {
        // The super constructor can call setText before innerTextView is assigned, hence the null
        // check.
        if (innerTextView != null)
            innerTextView.setText(text);

        super.setText(text, type);
    }
}

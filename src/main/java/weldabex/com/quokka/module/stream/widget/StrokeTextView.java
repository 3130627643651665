/*
 * Draws text with an outline by keeping a second, hidden TextView built from the same attributes
 * and painted as a 4px black stroke. Measure, layout and layout params are mirrored onto that
 * copy, its text is synced from this view during measure, and it is drawn first so the normal fill
 * covers its inner edge.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import weldabex.com.quokka.R;

public class StrokeTextView extends AppCompatTextView {
    /**
     * Never added to a view hierarchy; it is only measured, laid out and drawn by hand from this
     * view.
     */
    private TextView strokeText = null;

    public StrokeTextView(Context context) {
        super(context);
        this.strokeText = new TextView(context);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.strokeText = new TextView(context, attrs);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.strokeText = new TextView(context, attrs, defStyleAttr);
        initStroke();
    }

    /**
     * Stroke width 4 is in pixels, so the outline gets thinner as screen density rises.
     */
    public void initStroke() {
        TextPaint paint = this.strokeText.getPaint();
        paint.setStrokeWidth(4.0F);
        paint.setStyle(Paint.Style.STROKE);
        this.strokeText.setTextColor(getResources().getColor(R.color.black));
        // Gravity is copied once at construction; a later setGravity on this view is not mirrored.
        this.strokeText.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Both views share the same params object.
        this.strokeText.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke first, then the normal text on top, so only the outer half of the stroke stays
        // visible.
        this.strokeText.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The copy gets the same bounds as this view so both text layers line up when drawn.
        this.strokeText.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence strokeContent = this.strokeText.getText();
        // Text is synced only here, so a text change reaches the outline on the next measure pass;
        // postInvalidate asks for a redraw with the new text.
        if ((strokeContent == null) || (!strokeContent.equals(getText()))) {
            this.strokeText.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.strokeText.measure(widthMeasureSpec, heightMeasureSpec);
    }
}

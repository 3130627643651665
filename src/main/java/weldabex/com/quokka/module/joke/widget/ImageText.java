/*
 * TextView that can draw its left or right compound drawable and its text as one centred group,
 * and can size the left drawable from XML. loadAttributes reads a width, a height and the
 * redrawToGravity flag, then resizes the left drawable if both sizes are positive. When the flag
 * is set, onDraw measures text plus drawable plus gap and shifts the canvas so the group sits in
 * the middle.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.weldabex.common.util.HandlerUtil;
import com.weldabex.common.util.TLLogger;
import com.weldabex.widget.TlTextView;

import weldabex.com.quokka.R;

/**
 * {@code android:gravity}属性是指定内容（文字和包含的图片）在TextView内的位置，<br/>
 * 内容默认对齐左边，而我们想对齐中间, 本类就是用于做这个的.<br/>
 * 从xml中解析两个尺寸, 并在初始化时设定Drawable尺寸.<br/>
 * 如此设计, xml中局限了设置的Drawable.
 */
public class ImageText extends TlTextView {
    private static final String TAG = "ImageText";

    private Context context;
    private boolean redrawToGravity;

    public ImageText(Context context) {
        this(context, null);
    }

    public ImageText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "], attrs = [" + attrs + "]");
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // load Drawable bounds
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageText);
        // Reads the styleable by index: 1 gives the width, 0 the height, and 2 the flag. Missing
        // values fall back to 0 and false.
        int drawableWidth = typedArray.getDimensionPixelOffset(1, 0);
        int drawableHeight = typedArray.getDimensionPixelOffset(0, 0);
        redrawToGravity = typedArray.getBoolean(2, false);
        typedArray.recycle();

        // handle Drawable bounds
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawable = drawables[0];
        // Only the left drawable is resized, and only when both sizes are positive. It is set
        // again with the other three unchanged so the new bounds take effect.
        if (drawable != null && drawableWidth > 0 && drawableHeight > 0) {
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
            setCompoundDrawables(drawable, drawables[1], drawables[2], drawables[3]);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    public void setLeftDrawable(@Nullable Drawable left, int width, int height) {
        if (left != null) {
            left.setBounds(0, 0, width, height);
        }
        // Keeps the top, right and bottom drawables; a null left removes the left drawable.
        setCompoundDrawables(left, getCompoundDrawables()[1], getCompoundDrawables()[2], getCompoundDrawables()[3]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (redrawToGravity) {
            Drawable[] drawables = getCompoundDrawables();
            Drawable left = drawables[0];
            Drawable right = drawables[2];

            // 没有Drawable则不用重绘
            if (left == null && right == null) {
                super.onDraw(canvas);
                return;
            }

            // Drawable+文字 移到中间，不足之处用padding填充
            TextPaint paint = getPaint();
            // The group width is the measured text plus the compound gap plus one drawable. The
            // left drawable gives its bounds width and the right drawable its intrinsic width.
            // Example: width 200, text 60, gap 8, left drawable 32 gives 100, and the canvas
            // shifts by 50.
            float textWidth = paint.measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            float totalWidth;
            if (left != null) {
                totalWidth = textWidth + drawablePadding + left.getBounds().width();
            } else {
                totalWidth = textWidth + drawablePadding + right.getIntrinsicWidth();
                // With only a right drawable, the right padding becomes the leftover width so the
                // drawable sits just after the text. This also sets left, top and bottom padding
                // to zero.
                setPadding(0, 0, (int) (getWidth() - totalWidth), 0);
            }
            canvas.translate((getWidth() - totalWidth) / 2.0f, 0);
        }

        super.onDraw(canvas);
    }

    public void setReDrawToGravity(boolean reDraw) {
        redrawToGravity = reDraw;
        // invalidate may only be called on the UI thread; postInvalidate schedules the redraw from
        // any other thread.
        if (HandlerUtil.isMainThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}

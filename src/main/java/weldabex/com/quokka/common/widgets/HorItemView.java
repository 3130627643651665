/*
 * A one-row item layout: the constructors inflate view_hor_item into this RelativeLayout, bind the
 * left text, arrow, right image and right text, then copy XML attributes onto them. The order
 * matters, since the attribute defaults read the bound text views' current colours and would fail
 * before bindViews. After construction the public setters change single child views directly.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;

/**
 * 横向 itemView
 */
public class HorItemView extends RelativeLayout {
    private static final String TAG = "HorItemView";
    protected TextView leftText;
    protected ImageView arrowView;
    protected ImageView rightImage;
    protected TextView rightText;

    public HorItemView(Context context) {
        this(context, null);
    }

    public HorItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        inflate(context, R.layout.view_hor_item, this);
        bindViews(this);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Views built in code without attributes keep the layout's own texts, colours and sizes.
        if (attrs == null) {
            return;
        }
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.HorItemView);
        try {
            // Indices are positions in R.styleable.HorItemView: 0 to 2 for the left text, 5 to 7
            // for the right text, 3 for the arrow and 4 for the right image.
            String leftText = array.getString(0);

            // Defaulting to the current colour leaves the layout's colour untouched when the
            // attribute is absent.
            int leftColor = array.getColor(1,
                    this.leftText.getCurrentTextColor());
            // getDimension yields pixels and the cast drops the fraction, so 42.7px becomes 42;
            // the size is then set in pixel units so it is not scaled a second time.
            int leftSize = (int) array.getDimension(2,
                    PixelsUtils.dp2px(getContext(), 16));
            setLeftText(leftText);
            setLeftTextColor(leftColor);
            this.leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftSize);

            String rightText = array.getString(5);
            setRightText(rightText);
            int rightColor = array.getColor(6,
                    this.rightText.getCurrentTextColor());
            setRightTextColor(rightColor);
            int rightSize = (int) array.getDimension(7,
                    PixelsUtils.dp2px(getContext(), 14));
            this.rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightSize);

            int visible = array.getInt(3,
                    Visibility.VISIBLE);
            setRightArrowVisibility(Visibility.toVisibility(visible));
            // A missing image attribute gives null, which hides the right image.
            Drawable image = array.getDrawable(4);
            setRightImageDrawable(image);
        } finally {
            array.recycle();
        }
    }

    public void setRightArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightText(String rightText) {
        this.rightText.setText(rightText);
    }

    public void setLeftText(String leftText) {
        this.leftText.setText(leftText);
    }

    public void setLeftTextColor(int leftColor) {
        this.leftText.setTextColor(leftColor);
    }

    private void bindViews(View view) {
        leftText = view.findViewById(R.id.tv_left);
        arrowView = view.findViewById(R.id.iv_arrow);
        rightImage = view.findViewById(R.id.iv_right);
        rightText = view.findViewById(R.id.tv_right);
    }

    public void setRightImageDrawable(Drawable image) {
        if (image == null) {
            rightImage.setVisibility(GONE);
        } else {
            rightImage.setImageDrawable(image);
            rightImage.setVisibility(VISIBLE);
        }
    }

    public void setRightImageVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    /**
     * Visibility is left as it is, so after a null drawable has hidden the image, call
     * setRightImageVisibility to show the new resource.
     */
    public void setRightImageResource(@DrawableRes int resource) {
        rightImage.setImageResource(resource);
    }

    /**
     * Maps the integer from the arrow-visibility attribute to a View constant; 8 and 4 map to GONE
     * and INVISIBLE, and any other value, such as 3, falls back to VISIBLE.
     */
    private static class Visibility {
        public static final int VISIBLE = 0;
        public static final int INVISIBLE = 4;
        public static final int GONE = 8;

        public static int toVisibility(int i) {
            if (i == GONE) {
                return View.GONE;
            }
            if (i == INVISIBLE) {
                return View.INVISIBLE;
            }
            return View.VISIBLE;
        }
    }
}

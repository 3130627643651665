/*
 * Share-grid cell that inflates a layout of one icon and one title into itself. It sets both from
 * the JokeShareItemView XML attributes when they are given, and offers setters for code.
 */
package weldabex.com.quokka.module.joke.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;

public class JokeShareItemView extends LinearLayout {
    private static final String TAG = "ShareItemView";

    protected ImageView iconView;
    protected TextView titleView;
    private Context context;

    public JokeShareItemView(Context context) {
        this(context, null);
    }

    public JokeShareItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        TLLogger.debug(TAG, "init() called with: context = [" + context + "]");
        // The layout must be inflated into this view before bindViews can find the icon and title.
        inflate(this.context, R.layout.joke_item_share, this);
        bindViews(this);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // Without XML attributes the icon and title stay as the layout defines them.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.JokeShareItemView);
        // Index 0 gives the icon and 1 the title. A missing attribute gives null, which clears
        // that view.
        Drawable icon = typedArray.getDrawable(0);
        String text = typedArray.getString(1);
        typedArray.recycle();

        iconView.setImageDrawable(icon);
        titleView.setText(text);
    }

    private void bindViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.iv_image);
        titleView = (TextView) view.findViewById(R.id.tv_text);
    }

    public void setImageResource(@DrawableRes int imageResource) {
        iconView.setImageResource(imageResource);
    }

    /**
     * Both setText overloads set the inner title view.
     */
    public void setText(@StringRes int resId) {
        titleView.setText(resId);
    }
    public void setText(CharSequence text) {
        titleView.setText(text);
    }
}

/*
 * A top app bar built from an inflated layout holding a left icon and text, a title, right text
 * and icon, and a bottom divider. Construction inflates the layout, binds the child views, applies
 * XML attributes through the public setters, then routes the four clickable children to one
 * onClick. Clicks dispatch by view id to optional caller listeners. On the left side, when no
 * listener is set, the host Activity's back handling runs instead.
 */
package com.weldabex.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.base.R;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

/**
 * App 顶部 BAR
 */
public final class TLAppTopBar extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "TLAppTopBar";
    private Context context;

    private ImageView leftImage;
    private TextView leftText;

    private TextView title;

    private TextView rightText;
    private ImageView rightImage;

    private View bottomLine;

    /**
     * Inner bar container. Its own background is cleared whenever the outer background is set.
     */
    private RelativeLayout appBarLayout;

    //region 以下点在接口中点击，会拦截原有的点击监听
    private OnClickListener leftTextClickListener;
    /**
     * When set, each listener replaces the default handling for its view, and null restores it.
     * The default for the left views is going back. The right views have no default.
     */
    private OnClickListener leftImageClickListener;
    private OnClickListener rightTextClickListener;
    private OnClickListener rightImageClickListener;
    /**
     * Fallback for either right view, consulted only when that view's own listener is null.
     */
    private OnClickListener rightClickListener;
    //endregion

    public TLAppTopBar(Context context) {
        this(context, null);
    }

    public TLAppTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public TLAppTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Views must be inflated and bound before applyAttributes, since every setter it calls
        // dereferences the bound fields and would otherwise throw a NullPointerException.
        init6(context);
        applyAttributes(attrs);
        setupClickListeners();

    }


    private void init6(Context context) {
        TLLogger.debug(TAG, "init() called with:[" + context + "]");

        // Inflates with this as the root, so the layout's views become children of this bar.
        inflate(context, R.layout.weldabex_base_view_app_top_bar, this);
        bindViews(this);
    }

    private void applyAttributes(AttributeSet attrs) {
        // With no XML attributes, as from the code-only constructor, the views keep whatever the
        // layout file defines.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TLAppTopBar);
        boolean leftImageHide = typedArray.getBoolean(R.styleable.TLAppTopBar_tlatbLeftImageHide, false);
        boolean bottomLineHide = typedArray.getBoolean(R.styleable.TLAppTopBar_tlatbBottomLineHide, false);
        String titleText = typedArray.getString(R.styleable.TLAppTopBar_tlatbTitle);
        // The left icon falls back to bg_back when the attribute is absent, so an XML-declared bar
        // shows a back icon unless it is hidden.
        int leftImageResId = typedArray.getResourceId(R.styleable.TLAppTopBar_tlatbLeftImageResource, R.drawable.bg_back);
        String leftTextValue = typedArray.getString(R.styleable.TLAppTopBar_tlatbLeftText);
        String rightTextValue = typedArray.getString(R.styleable.TLAppTopBar_tlatbRightText);
        int defaultColor = ContextCompat.getColor(context, R.color.weldabex_base_title_text_color);
        int titleColor = typedArray.getColor(R.styleable.TLAppTopBar_tlatbTitleColor, defaultColor);

        int defaultLeftTextColor = ContextCompat.getColor(context, R.color.weldabex_base_title_left_text_color);
        int leftTextColor = typedArray.getColor(R.styleable.TLAppTopBar_tlatbLeftTextColor, defaultLeftTextColor);

        int defaultRightTextColor = ContextCompat.getColor(context, R.color.weldabex_base_title_right_text_color);
        int rightTextColor = typedArray.getColor(R.styleable.TLAppTopBar_tlatbRightTextColor, defaultRightTextColor);

        // The background falls back to instead_top_bar_bg and is applied through the overridden
        // setBackgroundResource below.
        int instead_top_bar_bg = R.color.instead_top_bar_bg;
        int backgroundResId = typedArray.getResourceId(R.styleable.TLAppTopBar_tlatbBackground,
                instead_top_bar_bg);

        // getDrawable returns null when the attribute is absent, which leaves the right icon
        // empty.
        Drawable drawable = typedArray.getDrawable(R.styleable.TLAppTopBar_tlatbRightImageResource);
        boolean rightImageHide = typedArray.getBoolean(R.styleable.TLAppTopBar_tlatbRightImageHide, false);

        // All values are read first, so the array can be recycled before the setters run.
        typedArray.recycle();

        setLeftImageResource(leftImageResId);

        setLeftImageHide(leftImageHide);
        setBottomLineHide(bottomLineHide);

        setTitle(titleText);
        setTitleColor(titleColor);


        // An empty or missing left text hides the text view entirely (GONE).
        setLeftText(leftTextValue);
        setLeftTextColor(leftTextColor);

        // A missing right text makes the view INVISIBLE, so it still occupies its space.
        setRightText(rightTextValue);
        setRightTextColor(rightTextColor);
        setRightDrawable(drawable);

        setRightImageHide(rightImageHide);
        setBackgroundResource(backgroundResId);
    }


    private void setupClickListeners() {

        // All four children share this bar as their listener, and onClick routes each click by
        // view id.
        leftImage.setOnClickListener(this);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightImage.setOnClickListener(this);

    }

    /**
     * 这里必须写在 init() 之后，不然没法初始化
     */
    private void bindViews(View view) {
        leftImage = (ImageView) view.findViewById(R.id.iv_left);
        leftText = (TextView) view.findViewById(R.id.tv_left);

        title = (TextView) view.findViewById(R.id.tv_title);

        rightText = (TextView) view.findViewById(R.id.tv_right);
        rightImage = (ImageView) view.findViewById(R.id.iv_right);

        bottomLine = view.findViewById(R.id.v_top_line);

        appBarLayout = (RelativeLayout) view.findViewById(R.id.rl_app_bar);
    }


    public void setTitle(@StringRes int titleRes) {
        title.setText(titleRes);

    }

    public void setTitle(String value) {
        title.setText(value);

    }

    /**
     * 修改显示与隐藏
     *
     * @param Hide 是否隐藏，否则显示
     */
    public void setLeftImageHide(boolean Hide) {
        // Hiding uses GONE, so the left icon releases its space and neighbouring views can shift.
        if (Hide) {
            leftImage.setVisibility(GONE);
        } else {
            leftImage.setVisibility(VISIBLE);
        }
    }

    public void setBottomLineHide(boolean Hide) {
        if (Hide) {
            bottomLine.setVisibility(GONE);
        } else {
            bottomLine.setVisibility(VISIBLE);
        }
    }

    public void setLeftImageResource(@DrawableRes int resourceId) {
        leftImage.setImageResource(resourceId);
    }

    public void setLeftText(String value) {
        leftText.setText(value);

        if (TextUtil.isEmpty(value)) {
            leftText.setVisibility(GONE);
        } else {
            leftText.setVisibility(VISIBLE);
        }
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);

    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    //region 公用方法  Getter && Setter

    /**
     * 为左边的图片设置新的监听。
     */
    public void setLeftImageClickListener(@Nullable View.OnClickListener listener) {
        // Replaces any earlier listener, since only one is kept per view.
        leftImageClickListener = listener;
    }

    public void setLeftTextClickListener(OnClickListener l) {
        leftTextClickListener = l;
    }

    public void setRightTextClickListener(OnClickListener l) {
        rightTextClickListener = l;
    }

    public void setRightImageClickListener(OnClickListener l) {
        rightImageClickListener = l;
    }

    @Deprecated
    public void setRightClickListener(OnClickListener l) {
        rightClickListener = l;
    }


    //endregion

    //region 事件监听

    @Override
    public void onClick(View view) {
        // Ids not listed here, such as the title, are ignored.
        int viewId = view.getId();
        if (viewId == R.id.iv_left) {
            onLeftImageClick(view);
        } else if (viewId == R.id.tv_left) {
            onLeftTextClick(view);
        } else if (viewId == R.id.tv_right || viewId == R.id.iv_right) {
            onRightClick(view);
        }
    }

    private void onRightClick(View view) {
        // Priority runs from the clicked view's own listener to rightClickListener. If neither is
        // set, the click does nothing.
        if (view.getId() == R.id.iv_right && rightImageClickListener != null) {
            rightImageClickListener.onClick(view);
            return;
        }

        if (view.getId() == R.id.tv_right && rightTextClickListener != null) {
            rightTextClickListener.onClick(view);
            return;
        }


        if (rightClickListener != null) {
            rightClickListener.onClick(view);
            return;
        }


    }

    private void onLeftImageClick(View view) {
        boolean hasLeftImageClickListener = leftImageClickListener != null;
        // A caller listener suppresses the default back behaviour rather than running alongside
        // it.
        if (hasLeftImageClickListener) {
            leftImageClickListener.onClick(view);
        } else {
            goBack();
        }
    }

    private void onLeftTextClick(View view) {
        boolean hasLeftTextClickListener = leftTextClickListener != null;
        if (hasLeftTextClickListener) {
            leftTextClickListener.onClick(view);
        } else {
            goBack();
        }
    }

    /**
     * 执行返回事件
     */
    private void goBack() {
        // Only an Activity context can go back. For any other context the click is silently
        // dropped.
        if (context instanceof Activity) {
            ((Activity) context).onBackPressed();
        }
    }
    //endregion

    public void setRightText(@StringRes int value) {
        // The resource version sets the string first and then checks the resulting text, because
        // the id alone cannot tell whether the string is empty.
        rightText.setVisibility(VISIBLE);
        rightText.setText(value);

        //当内容为空时，隐藏文字按钮
        if (TextUtil.isEmpty(rightText.getText().toString())) {
            rightText.setVisibility(INVISIBLE);
        } else {
            rightText.setVisibility(VISIBLE);
        }
    }

    public void setRightText(String value) {
        rightText.setText(value);

        //当内容为空时，隐藏文字按钮
        if (TextUtil.isEmpty(value)) {
            rightText.setVisibility(INVISIBLE);
        } else {
            rightText.setVisibility(VISIBLE);
        }
    }

    public void setRightImageHide(boolean hide) {
        if (hide) {
            rightImage.setVisibility(GONE);
        } else {
            rightImage.setVisibility(VISIBLE);
        }
    }

    public void setRightDrawable(Drawable drawable) {
        rightImage.setImageDrawable(drawable);
    }

    /**
     * These getters expose the internal views directly, so callers can change them outside the
     * setters' visibility rules.
     */
    public TextView getRightTextView() {
        return rightText;
    }

    public ImageView getIvRight() {
        return rightImage;
    }

    public ImageView getIvLeft() {
        return leftImage;
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // Clearing the inner container's colour (0 is fully transparent) lets this view's
        // background show through. The null check covers calls made before bindViews has run.
        if (appBarLayout != null) {
            appBarLayout.setBackgroundColor(0);
        }
    }

    /**
     * 获取title对应tv
     */
    public View getTitleView() {
        return title;
    }
}

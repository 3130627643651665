/*
 * Load-more footer for SmartRefreshLayout: a spinner icon beside a status text on a light grey
 * background. The refresh layout drives it through the RefreshFooter callbacks. onStartAnimator
 * starts the spinner, and onFinish stops it. setNoMoreData switches between the spinner with a
 * loading text and a plain "no more data" message. The drag, release and state callbacks are
 * empty, so the footer does not react to pull distance.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

import weldabex.com.quokka.R;

public class TLRefreshFoot extends RelativeLayout implements RefreshFooter {
    private ImageView iconView;

    private TextView textView;

    /**
     * The library's spinner drawable, shown in iconView and started and stopped by the animator
     * callbacks.
     */
    private ProgressDrawable progressDrawable;

    private Context context;

    public TLRefreshFoot(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TLRefreshFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TLRefreshFoot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        this.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // With this as the root, the layout's children attach directly to the footer and inflate
        // returns the footer itself, so the lookups below search this view.
        View view = inflate(context, R.layout.view_refresh_foot, this);
        iconView = (ImageView) view.findViewById(R.id.iv_refresh_foot);
        textView = (TextView) view.findViewById(R.id.tv_refresh_foot);

        progressDrawable = new ProgressDrawable();
        // The spinner takes the app's primary color from resources; setPrimaryColors below is
        // empty, so colors passed by the layout are ignored.
        progressDrawable.setColor(ContextCompat.getColor(getContext(), R.color.instead_primary));
        iconView.setImageDrawable(progressDrawable);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // When there is no more data, the spinner is hidden; false restores it along with the
        // loading text. Both branches return true.
        if (noMoreData) {
            iconView.setVisibility(GONE);
            textView.setText(context.getString(R.string.no_more_data));
        } else {
            iconView.setVisibility(VISIBLE);
            textView.setText(context.getString(R.string.loading));
        }
        return true;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;//指定为缩放，不能null
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onPulling(float percent, int offset, int footerHeight, int extendHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int footerHeight, int extendHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        // The null check guards callbacks that may arrive before initView has created the
        // drawable.
        if (progressDrawable != null) {
            progressDrawable.start();//开始动画
        }
    }

    /**
     * Stops the spinner whether or not loading succeeded; returning 0 asks for no delay before the
     * footer is put away.
     */
    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        if (progressDrawable != null) {
            progressDrawable.stop();//停止动画
        }
        return 0;
    }

    public void onFooterReleased(boolean isDragging,float percent, int offset, int footerHeight, int extendHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }


    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }
}

/*
 * Pull-to-refresh header for SmartRefreshLayout: a spinning progress drawable and an optional
 * caption on a light grey background. The refresh layout calls onStartAnimator when refreshing
 * begins and onFinish when it ends, which start and stop the spinner. Most other callbacks only
 * write a debug log. Only the (Context, boolean) constructor can make the caption visible. The
 * others leave showText false, so the caption stays gone.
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

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.refresh.ProgressDrawable;

public class TLRefreshHead extends RelativeLayout implements RefreshHeader {

    private static final String TAG = "TLRefreshHead";

    private TextView textView;

    /**
     * Read once by initView to decide whether the caption is visible; no setter changes it later.
     */
    private boolean showText;

    private ProgressDrawable progressDrawable;

    private Context context;

    public TLRefreshHead(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public TLRefreshHead(Context context, boolean showText) {
        super(context);
        this.context = context;
        // Must be assigned before initView runs, since initView reads it only at that point.
        this.showText = showText;
        initView();
    }

    public TLRefreshHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public TLRefreshHead(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        TLLogger.debug(TAG, "getView: ");
        this.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // Attaches the layout's children directly to this header, so the returned view is the
        // header itself.
        View view = inflate(context, R.layout.view_refresh_head, this);
        // The icon stays a local variable; later calls only need the drawable it holds.
        ImageView iconView = (ImageView) view.findViewById(R.id.iv_refresh_head);
        textView = (TextView) view.findViewById(R.id.tv_refresh_head);
        if (showText) {
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
        // This ProgressDrawable comes from the app's own refresh package, not from the library as
        // in the footer.
        progressDrawable = new ProgressDrawable();
        progressDrawable.setColor(ContextCompat.getColor(getContext(), R.color.instead_primary));
        iconView.setImageDrawable(progressDrawable);
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Scale;//指定为缩放，清参考源码内几种Style的区别
    }

    @Override
    public void setPrimaryColors(int... colors) {
        TLLogger.debug(TAG, "setPrimaryColors: ");
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        TLLogger.debug(TAG, "onInitialized: ");
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int extendHeight) {
        TLLogger.debug(TAG, "onReleased: ");
        //释放时调用
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int extendHeight) {
        // Called when refreshing starts; the null check covers callbacks that come before
        // initView.
        TLLogger.debug(TAG, "onStartAnimator: ");
        //开始动画
        if (progressDrawable != null) {
            progressDrawable.start();//开始动画
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        TLLogger.debug(TAG, "onFinish: ");
        // Stops the spinner on both success and failure.
        if (progressDrawable != null) {
            progressDrawable.stop();//停止动画
        }
        return 0;//延迟0ms再回弹
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
        TLLogger.debug(TAG, "onHorizontalDrag: ");
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        TLLogger.debug(TAG, "isSupportHorizontalDrag: ");
        return false;
    }

    public void onHeaderReleased(boolean isDragging, float percent, int offset, int headHeight, int maxDragHeight) {
    }

    @Override
    public void onPulling(float percent, int offset, int headHeight, int maxDragHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        TLLogger.debug(TAG, "onStateChanged: ");
    }

    /**
     * Changes the caption even while it is hidden; with showText false, nothing appears.
     */
    public void setText(CharSequence charSequence) {
        textView.setText(charSequence);
    }

}

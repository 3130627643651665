/*
 * Compound view that inflates view_sent_bean into itself and shows a sent amount in its number
 * label, scaled by TLMoneyUtil.tenThousandRate and formatted by formatThousands.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;

public class TLSentBeanView extends LinearLayout {
    private static final String TAG = "TLSendedBeanView";
    private android.content.Context context;
    protected TextView donateView;
    protected TextView donateNumView;

    public TLSentBeanView(Context context) {
        this(context, null);
    }

    public TLSentBeanView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain into this one, so init runs once for each way the view is
     * created.
     */
    public TLSentBeanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Log.d(TAG, "init() called with: context = [" + context + "]");
        this.context = context;
        // Passing this as the root attaches the inflated layout's views directly under this
        // LinearLayout.
        inflate(this.context, R.layout.view_sent_bean, this);
        bindViews(this);
    }

    private void bindViews(View view) {
        donateView = (TextView) view.findViewById(R.id.tv_donate);
        donateNumView = (TextView) view.findViewById(R.id.tv_donate_num);
    }

    /**
     * Empty or null input leaves the previous text; non-numeric input makes Double.valueOf throw
     * NumberFormatException.
     */
    public void setData(String sendBean) {
        if (!TextUtils.isEmpty(sendBean)) {
            donateNumView
                    .setText(TLStringUtils.formatThousands(String.valueOf(Double.valueOf(sendBean) / TLMoneyUtil.tenThousandRate)));
        }
    }
}

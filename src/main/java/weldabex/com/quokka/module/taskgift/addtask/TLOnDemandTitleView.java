/*
 * Header row with a title, a bean amount and a bean icon, whose colours and icon follow the view's
 * selected state. setSelected recolours the children before passing the state on. setBeanCount
 * shows the amount divided by TLMoneyUtil.tenThousandRate and hides it when the count is below
 * one.
 */
package weldabex.com.quokka.module.taskgift.addtask;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLMoneyUtil;

public class TLOnDemandTitleView extends LinearLayout {

    private TextView titleView;
    private TextView beanView;
    private ImageView beanIcon;

    public TLOnDemandTitleView(Context context) {
        this(context, null);
    }

    public TLOnDemandTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLOnDemandTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout(context);
    }

    private void initLayout(Context context) {

        inflate(context, R.layout.view_on_demand_title, this);

        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        beanView = (TextView) findViewById(R.id.tv_bean);
        beanIcon = (ImageView) findViewById(R.id.iv_bean);
    }

    @Override
    public void setSelected(boolean selected) {

        // Children are recoloured before super.setSelected, so the new colours are already in
        // place when the base class updates its state.
        updateColors(selected);

        super.setSelected(selected);
    }

    private void updateColors(boolean selected) {

        // Selected state uses red-toned text and the highlighted bean icon; unselected greys both
        // texts and uses the plain icon.
        if (selected) {
            titleView.setTextColor(getResources().getColor(R.color.cl_fb2000));
            beanView.setTextColor(getResources().getColor(R.color.cl_fb2d0e));
            beanIcon.setImageResource(R.drawable.icon_hld_xz);
        } else {
            titleView.setTextColor(getResources().getColor(R.color.cl_999999));
            beanView.setTextColor(getResources().getColor(R.color.cl_999999));
            beanIcon.setImageResource(R.drawable.icon_hld);
        }
    }

    public void setTitle(@StringRes int titleId) {
        titleView.setText(titleId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setBeanCount(long count) {

        // A count of 0 or less hides the number but keeps its space, because INVISIBLE still takes
        // layout room; the text is set either way.
        if (count < 1) {
            beanView.setVisibility(INVISIBLE);
        } else {
            beanView.setVisibility(VISIBLE);
        }

        // The shown value is a whole number: any fraction from the division is dropped.
        beanView.setText(String.valueOf((long) (count / TLMoneyUtil.tenThousandRate)));
    }
}

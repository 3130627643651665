/*
 * Builds a row for a payment option in code: an icon, with a one-line label to its right, both
 * centered vertically and grouped in the middle of the layout. setPayInfo fills in the text and
 * the icon. The label's color comes from a color state list, so it follows the view's state, and
 * setTextViewColor can swap in another list.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;

public class TLPayTypeView extends RelativeLayout {
    private ImageView iconView;
    private TextView textView;
    private Context context;

    public TLPayTypeView(Context context) {
        this(context, null);
    }

    public TLPayTypeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLPayTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Centers the icon and label as a group within this layout.
        this.setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        // The generated id is needed so that the label's RIGHT_OF rule below can refer to the
        // icon.
        iconView.setId(View.generateViewId());
        addView(iconView, lp1);

        textView = new TextView(context);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        // A gap of 5 dp, converted to pixels for the current screen density.
        lp2.leftMargin = PixelsUtils.dpToPx(context,5.0F);
        textView.setSingleLine();
        // Long labels stay on one line and are cut off at the end with an ellipsis.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The resource is a color state list, so the text color changes with the view's drawable
        // state instead of staying fixed.
        textView.setTextColor(context.getResources().getColorStateList(R.drawable.color_pay_type_selector));
        addView(textView, lp2);
    }

    /**
     * iconRid must be a drawable resource id; the text and the icon are replaced together.
     */
    public void setPayInfo(String text, @DrawableRes int iconRid) {
        textView.setText(text);
        iconView.setImageResource(iconRid);
    }

    /**
     * id must name a color state list resource, and it replaces the one set in initViews.
     */
    public void setTextViewColor(int id) {
        textView.setTextColor(context.getResources().getColorStateList(id));
    }
}

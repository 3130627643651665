/*
 * Holder for a currency choice row showing a unit label, an amount and a selection mark, each set
 * through its own setter.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;

public class TLMoneyTypeVH extends TLViewHolder {
    private ImageView selectIcon;
    private TextView unitView;
    private TextView amountView;

    public TLMoneyTypeVH(View rootView) {
        super(rootView);
        unitView = (TextView) findView(R.id.coin_unit_tv);
        selectIcon = (ImageView) findView(R.id.coin_select_iv);
        amountView = (TextView) findView(R.id.tv_amount);
        // The amount view is forced visible at creation regardless of its layout state.
        amountView.setVisibility(View.VISIBLE);
    }

    public void setSelectIconVisible(boolean visible) {
        if (visible) {
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // when selection changes.
            selectIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    public void setAmount(String amount) {
        amountView.setText(amount);
    }
}

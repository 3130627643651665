/*
 * Full-width, 330dp-high dialog anchored to the bottom of the screen that edits the gift prices
 * for one live entity. It hands its list and change button to a TLChangePriceHelper, which loads
 * and submits the prices. The dialog dismisses itself when the close icon is tapped or when the
 * helper reports a successful change through its Callback.
 */
package weldabex.com.quokka.module.setting.talent.price;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLBaseDialog;
import weldabex.com.quokka.common.model.TLLiveEntity;

/**
 * 设置商品价格对话框。
 */

public class TLChangePriceDialog extends TLBaseDialog implements View.OnClickListener, TLChangePriceHelper.Callback {

    private TLLiveEntity liveEntity;

    private RecyclerView recyclerView;
    private TextView changeButton;

    private TLChangePriceHelper helper;

    public TLChangePriceDialog(@NonNull Context context, @NonNull TLLiveEntity liveEntity) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_change_price);
        // Assigned before initViews, which passes it to the helper. A non-null entity makes the
        // helper enforce its change limit.
        this.liveEntity = liveEntity;

        applyLayout(LayoutParams.MATCH_PARENT, PixelsUtils.dip2px(getContext(), 330.0F), Gravity.BOTTOM);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.lv);
        changeButton = (TextView) findViewById(R.id.tv_change);
        findViewById(R.id.iv_left).setOnClickListener(this);

        helper = new TLChangePriceHelper(recyclerView, changeButton, liveEntity);
        // The callback is only used after a successful submit, which needs a click, so setting it
        // after the helper's constructor has sent its request is early enough.
        helper.setCallback(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            dismiss();
        }
    }

    @Override
    public void onPriceChanged() {
        dismiss();
    }
}

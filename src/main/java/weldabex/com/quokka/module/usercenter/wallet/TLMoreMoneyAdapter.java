/*
 * Lists wallet currencies as rows. Each row shows the currency name, its balance divided by its
 * rate, and its small icon. Tapping a row hands the currency type and name to WalletJumpUtil. The
 * list is held by reference, so the owner changes it and calls notifyDataSetChanged to refresh.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLMoneyUtil;

public class TLMoreMoneyAdapter extends TLRecyclerAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so the count and positions follow the caller's list.
     */
    private List<TLWalletMoney> items;

    public TLMoreMoneyAdapter(Context context, List<TLWalletMoney> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only TLMoneyViewHolder, whatever the
        // viewType.
        bindMoneyViewHolder((TLMoneyViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createMoneyViewHolder(parent, viewType);
    }

    @NonNull
    public TLMoneyViewHolder createMoneyViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The shared coin-unit row layout, which the holder constructor reconfigures for this
        // list.
        View view = LayoutInflater.from(context).inflate(R.layout.item_coin_unit, parent, false);
        return new TLMoneyViewHolder(view);
    }

    public void bindMoneyViewHolder(@NonNull TLMoneyViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class TLMoneyViewHolder extends TLViewHolder {

        private TextView coinUnitText;
        private ImageView iconView;
        private ImageView arrowView;
        private TextView amountText;

        public TLMoneyViewHolder(View itemView) {
            super(itemView);

            coinUnitText = (TextView) findView(R.id.coin_unit_tv);
            iconView = (ImageView) findView(R.id.iv_icon);
            arrowView = (ImageView) findView(R.id.iv_arrow);
            amountText = (TextView) findView(R.id.tv_amount);

            // The selection mark is hidden and the icon, arrow and amount are shown, so each row
            // reads as a balance with a way forward.
            findView(R.id.coin_select_iv).setVisibility(View.GONE);

            iconView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            amountText.setVisibility(View.VISIBLE);
        }

        public void bind(final TLWalletMoney item) {
            coinUnitText.setText(item.getName());
            // The balance is divided by the exchange rate before formatting: leftMoney 2500.0 with
            // percent 100 is passed as 25.0.
            amountText.setText(TLMoneyUtil.formatMoney(item.getLeftMoney() / item.getPercent()));
            TLImageShowUtil.loadImageCached(item.getIconThumbUrl(), iconView);

            // The listener is set again on every bind, so a recycled row acts on its current item
            // and not an earlier one.
            itemView.setOnClickListener(view -> onItemClick(item, view));
        }

        private void onItemClick(TLWalletMoney item, View view) {
            // Where the row leads is chosen from the currency type, and the name is passed along.
            WalletJumpUtil.jumpTo(getContext(), item.getType(), item.getName());
        }
    }
}

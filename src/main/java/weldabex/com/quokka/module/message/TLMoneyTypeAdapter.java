/*
 * Recycler adapter that lists money types, showing each name, its formatted balance and a check
 * mark on the enabled one. The constructor records the index of the first enabled type. A tap
 * disables the type at that index, enables the tapped one and stores its adapter position as the
 * new index. It then reports the type and name to the callback and redraws the whole list.
 */
package weldabex.com.quokka.module.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.module.message.bean.MoneyType;
import weldabex.com.quokka.module.message.viewholder.TLMoneyTypeVH;

public class TLMoneyTypeAdapter
extends TLRecyclerAdapter {
    private SelectedCallback callback;
    private Context context;
    private List<MoneyType> moneyTypes = new ArrayList<MoneyType>();
    /**
     * Index of the enabled type; it stays 0 when none is enabled, so the first tap then disables
     * the item at index 0.
     */
    private int selectedIndex;

    public TLMoneyTypeAdapter(Context context2, List<MoneyType> list) {
        this.context = context2;
        // The given list is kept as is and replaces the default empty list.
        this.moneyTypes = list;
        if (TLListUtils.isEmpty(this.moneyTypes)) return;
        // Remember the index of the initially selected money type
        int n = 0;
        for (MoneyType moneyType : this.moneyTypes) {
            if (moneyType.isEnabled()) {
                // Example: enabled flags [false, true, true] give index 1; only the first enabled
                // item is recorded.
                this.selectedIndex = n;
                return;
            }
            ++n;
        }
    }

    @NonNull
    public TLMoneyTypeVH createMoneyTypeHolder(@NonNull ViewGroup object, int n) {
        View view = LayoutInflater.from((Context)this.context).inflate(R.layout.item_coin_unit, (ViewGroup)object, false);
        return new TLMoneyTypeVH(view);
    }

    public void bindMoneyTypeHolder(@NonNull TLMoneyTypeVH tLMoneyTypeVH, int n) {
        MoneyType moneyType = TLListUtils.getItem(this.moneyTypes, n);
        if (moneyType == null) {
            return;
        }
        tLMoneyTypeVH.setUnit(moneyType.getMoneyName());
        tLMoneyTypeVH.setSelectIconVisible(moneyType.isEnabled());
        tLMoneyTypeVH.setAmount(TLMoneyUtil.formatMoney(moneyType.getBalance()));
        // The listener is rebound on every bind so it refers to the item and holder currently
        // shown.
        tLMoneyTypeVH.setOnClickListener2(view -> this.onItemClicked(moneyType, tLMoneyTypeVH, (View)view));
    }

    private void onItemClicked(MoneyType moneyType, TLMoneyTypeVH tLMoneyTypeVH, View view) {
        // Runs before the tapped item is enabled, so tapping the already selected item leaves it
        // enabled.
        this.moneyTypes.get(this.selectedIndex).setEnabled(false);
        moneyType.setEnabled(true);
        this.selectedIndex = tLMoneyTypeVH.getAdapterPosition();
        // A callback must be set before the first tap, since it is called without a null check.
        this.callback.onSelected(true, moneyType.getMoneyType(), moneyType.getMoneyName());
        // A full refresh moves the check mark from the old row to the new one.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return TLListUtils.size(this.moneyTypes);
    }

    public void setSelectedCallback(SelectedCallback selectedCallback) {
        this.callback = selectedCallback;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int n) {
        return this.createMoneyTypeHolder(viewGroup, n);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int n) {
        this.bindMoneyTypeHolder((TLMoneyTypeVH)viewHolder, n);
    }

    public static interface SelectedCallback {
        public void onSelected(boolean selected, int moneyType, String moneyName);
    }

}

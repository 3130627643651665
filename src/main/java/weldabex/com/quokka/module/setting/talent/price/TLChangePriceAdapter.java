/*
 * Binds each GiftPrice to a row with an image and an editable amount. Stored money is divided by
 * TLMoneyUtil.tenThousandRate for display, and edits are multiplied back and written straight into
 * the same GiftPrice object. The list is the one owned by TLChangePriceHelper, so the helper reads
 * the edited values from it on submit. The enabled flag turns off editing on every row and also
 * stops edits from being written back.
 */
package weldabex.com.quokka.module.setting.talent.price;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.widget.TLSimpleTextWatcher;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.GiftPrice;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLNumberUtils;

public class TLChangePriceAdapter extends RecyclerView.Adapter<TLChangePriceAdapter.ViewHolder> {

    private static final String TAG = "TLChangePriceAdapter";

    private ArrayList<GiftPrice> prices;
    /**
     * Read by each watcher at edit time, not at bind time, so setEnabled(false) stops write-back
     * even before the rows rebind.
     */
    boolean enabled = true;

    public TLChangePriceAdapter(ArrayList<GiftPrice> prices) {
        this.prices = prices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .change_price_item, parent,
                false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null item leaves the recycled row with whatever it was last bound to.
        final GiftPrice price = TLListUtils.getItem(prices, position);
        if (price == null)
            return;

        TLImageShowUtil.loadImageCached(price.getUrl(), holder.giftImage);
        // The quotient is cast to int, truncating toward zero. A money value that is not a whole
        // multiple of the rate shows without its remainder.
        int taleBeans = (int) ((double)price.getMoney() / TLMoneyUtil.tenThousandRate);
        // The old watcher holds the GiftPrice of the row this holder showed before. Without
        // removing it, the setText below would write this row's number into that other item.
        if (holder.priceWatcher != null) {
            holder.priceInput.removeTextChangedListener(holder.priceWatcher);
        }
        holder.priceInput.setText(String.valueOf(taleBeans));
        // Puts the cursor after the last digit.
        holder.priceInput.setSelection(holder.priceInput.getText().length());
        holder.priceInput.setEnabled(enabled);
        // The first character goes through WeldabexBeanInputFilter, and the length cap of 4 digits
        // limits the value to 9999.
        holder.priceInput.setFilters(new InputFilter[]{new WeldabexBeanInputFilter(), new InputFilter
                .LengthFilter(4)});
        // Captures this row's price and is kept on the holder so the next bind can detach it.
        holder.priceWatcher = new TLSimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // When editing is disabled, typed text is not copied back into the model.
                if (enabled) {
                    int taleBeans = TLNumberUtils.parseIntSafe(s.toString());
                    // Converts back to stored units. For example, typing 12 stores 12 ×
                    // tenThousandRate.
                    price.setMoney((int) ((double)taleBeans * TLMoneyUtil.tenThousandRate));
                }
            }
        };
        holder.priceInput.addTextChangedListener(holder.priceWatcher);
    }

    @Override
    public int getItemCount() {
        return prices.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private ImageView giftImage;
        private EditText priceInput;
        private TLSimpleTextWatcher priceWatcher;

        private ViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            giftImage = (ImageView) itemView.findViewById(R.id.iv_gift);
            priceInput = (EditText) itemView.findViewById(R.id.edt_price);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Rebinds every visible row so each input's enabled state is refreshed.
        notifyDataSetChanged();
    }
}

/*
 * Binds a list of TLProduct entries to RecyclerView rows, each with a coin amount, a price button
 * and an optional extra note. The adapter keeps the list reference it is given, so the owner can
 * refill that list in place and call notifyDataSetChanged. Taps on a row's price button go to the
 * ChargeListener set with setChargeListener, passing the row's product.
 */
package weldabex.com.quokka.module.account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLProduct;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;

public class TLAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Looks up the four row views once per inflated row so that binding a recycled row needs no
     * further findViewById calls.
     */
    class ProductViewHolder extends RecyclerView.ViewHolder{
        public TextView coinText  = null;
        public Button   coinButton     = null;
        public View divider = null;
        public TextView extraText = null;
        public ProductViewHolder(View itemView){
            super(itemView);
            coinText = (TextView) itemView.findViewById(R.id.tv_letao_coin);
            coinButton = (Button) itemView.findViewById(R.id.btn_ad_coin);
            divider =  itemView.findViewById(R.id.v_divide);
            extraText = (TextView)itemView.findViewById(R.id.tv_extra);
        }
    }

    public interface ChargeListener{
        void onCharge(TLProduct product);
    }
    /**
     * Package-private and null until setChargeListener is called; taps made before that are
     * ignored.
     */
    ChargeListener        chargeListener           = null;
    private int              itemLayoutId  = 0;
    private Context       context = null;
    private List<TLProduct>      products = null;
    public TLAccountAdapter(Context context, List<TLProduct> products, int itemLayoutId){
        this.context = context;
        this.products = products;
        this.itemLayoutId = itemLayoutId;
        // Both strings are read once here, and onBindViewHolder wraps every price in them.
        unitText = this.context.getString(R.string.ch_money_unit);
        moneyPrefix = this.context.getString(R.string.ch_money);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(this.itemLayoutId, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * Java runs these null initializers before the constructor body, so the values set in the
     * constructor remain.
     */
    private String unitText = null;
    private String moneyPrefix = null;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // product.gold must hold a whole number, because Long.valueOf parses it before the
        // division by TLMoneyUtil.tenThousandRate.
        final TLProduct product = this.products.get((position));
        long gold = Long.valueOf(product.gold);
        double v = ((double) gold) /TLMoneyUtil.tenThousandRate;
        // The double is concatenated to text, so a result of 12345.0 becomes "12345.0" before it
        // is grouped.
        String coinString =  "" + v   ;
        coinString =  TLStringUtils.formatGroupedDigits(coinString);
        ProductViewHolder viewHolder = (ProductViewHolder)holder;
        viewHolder.coinText.setText(coinString);
        String yuanAmount = product.price;
        // With a price of "6", the button shows moneyPrefix, then 6, then unitText.
        yuanAmount = moneyPrefix + yuanAmount + unitText;
        viewHolder.coinButton.setText(yuanAmount);
        viewHolder.coinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chargeListener != null){
                    chargeListener.onCharge(product);
                }
            }
        });

        // Rows are recycled, so an empty note must clear the text and not leave the last bound
        // product's note.
        if(TextUtils.isEmpty(product.body)){
            viewHolder.extraText.setText("");
        }else{
            String toast =String.format(this.context.getString(R.string.extra_bean), product.body);
            viewHolder.extraText.setText(toast);
        }

    }
    public void setChargeListener(ChargeListener listener){
        this.chargeListener = listener;
    }
    @Override
    public int getItemCount() {
        // Reads the shared list live, so any refill by the owner counts once it calls notify.
        return products.size();
    }
}

/*
 * Lists exchange options in a RecyclerView with one header row on top. Position 0 is always the
 * header, bound from receivedMoney, and each later position n is bound from list entry n-1, so
 * getItemCount, getItemViewType and onBindViewHolder all rely on the same one-row offset. The list
 * is held by reference, so the owner changes it in place and then calls notifyDataSetChanged;
 * receivedMoney is a public field the owner may overwrite before that call. Taps on a data row go
 * to the registered OnItemClickListener, if one is set.
 */
package weldabex.com.quokka.module.account;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;

/**
 * 乐券兑换的adapter
 */

public class TLExchangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final static int TYPE_HEAD=1;
    public final static int TYPE_DATA=2;
    private Context context;
    /**
     * Set at construction and also overwritten directly by the owner; only the header row reads
     * it, at bind time.
     */
    public double receivedMoney = 0;

    private List<String> exchangeList;
    OnItemClickListener onItemClickListener;

    public TLExchangeAdapter(Context context,List<String> exchangeList,double receivedMoney){
        this.context = context;
        this.exchangeList = exchangeList;
        this.receivedMoney = receivedMoney;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
         if (viewType==TYPE_HEAD){
            //头部区域
            view = LayoutInflater.from(context).inflate(R.layout.exchange_head_item, parent, false);
            return new ViewHolderHead(view);
        }
         else{
            view = LayoutInflater.from(context).inflate(R.layout.exchange_item, parent, false);
            return new ViewHolderData(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (position==0){
            final ViewHolderHead viewHolder = (ViewHolderHead) holder;
            // String concatenation gives Java's double text, so 1500 becomes "1500.0" before
            // thousands formatting.
            viewHolder.numText.setText(TLStringUtils.formatThousands(""+receivedMoney));
        }
        else {
            // Offset by one because position 0 is taken by the header.
            String data = exchangeList.get(position-1);
            // Each entry must be a whole-number string, otherwise Long.valueOf throws
            // NumberFormatException.
            final double ledouSum0 = Long.valueOf(data);
            // Division is done in double and the cast truncates toward zero, so a quotient of 2.9
            // shows as 2.
            final long ledouSum =(long)( ledouSum0/TLMoneyUtil.tenThousandRate);
            ViewHolderData viewHolder = (ViewHolderData) holder;
            viewHolder.ledouText.setText("" + ledouSum);
            // Derived from the already truncated ledouSum, so any fraction dropped above is not
            // carried into this figure.
            viewHolder.lequanText.setText("" + (long) ((double) ledouSum * TLMoneyUtil.baseRate));
            viewHolder.lequanLayout.setOnClickListener(new View.OnClickListener() { //每个子项注册单击监听事件
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {//判断是否被注册
                        // The second argument is the truncated ledouSum, not the figure shown in
                        // lequanText; position counts the header, so list entry k arrives as
                        // position k+1.
                        onItemClickListener.onItemClick(position, ledouSum);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty list still shows the header row.
        return exchangeList.size() + 1;
    }

    /**
     * 设置回调
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with the position-0 test in onBindViewHolder, which casts the holder by
        // position rather than by view type.
        if (position==0){
            @SuppressWarnings("UnnecessaryLocalVariable")
            int pos=TYPE_HEAD;
            return pos;
        }
        else return TYPE_DATA;
    }

    /**
     * 头部区域的ViewHolder
     */
    class ViewHolderHead extends RecyclerView.ViewHolder {

        private TextView numText;
        public ViewHolderHead(View view) {
            super(view);
            numText =(TextView) view.findViewById(R.id.tv_left_num);
        }
    }

    /**
     * 兑换项的ViewHolder
     */
    class ViewHolderData extends RecyclerView.ViewHolder {
        private TextView ledouText;
        private LinearLayout lequanLayout;
        private TextView lequanText;
        public ViewHolderData(View view) {
            super(view);
            ledouText = (TextView) view.findViewById(R.id.tv_ledou_coin);
            lequanLayout = (LinearLayout) view.findViewById(R.id.ll_lequan_coin);
            lequanText = (TextView) view.findViewById(R.id.tv_lequan_coin);
        }
    }

    /**
     * 兑换项的点击回调
     */
    public interface OnItemClickListener {
         void onItemClick(int position,double lequan);
    }

}

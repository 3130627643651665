/*
 * Shows a list of TLEarnBean entries as rows of three text views holding each entry's date, money
 * and reason strings. The adapter keeps the caller's list by reference and reads one entry per
 * position when it binds. The view holder looks up the three views once, when the row is created,
 * so binding only sets text.
 */
package weldabex.com.quokka.module.earnings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLViewHolder;

public class TLEarnListAdapter extends RecyclerView.Adapter<TLEarnListAdapter.ViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list. The reference is kept, not
     * a copy, so changes the caller makes appear only after a notify call on the adapter.
     */
    private List<TLEarnBean> items = new ArrayList<>();
    private Context context;

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context and passes false for attach, because RecyclerView
        // adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_earn, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TLEarnBean item = items.get(position);
        // Null entries still take a row, shown with its views cleared.
        if (item != null) {
            // Empty or null fields are shown as blank text, so a recycled row never keeps the text
            // from the item it showed before.
            if (!TextUtils.isEmpty(item.getDate())) {
                holder.timeText.setText(item.getDate());
            } else {
                holder.timeText.setText("");
            }
            if (!TextUtils.isEmpty(item.getMoney())) {
                holder.numText.setText(item.getMoney());
            } else {
                holder.numText.setText("");
            }
            if (!TextUtils.isEmpty(item.getReason())) {
                holder.infoText.setText(item.getReason());
            } else {
                holder.infoText.setText("");
            }
        } else {
            holder.timeText.setText("");
            holder.numText.setText("");
            holder.infoText.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // Counts null entries as well, since each of them still takes a row.
        return items.size();
    }

    public TLEarnListAdapter(Context context, List<TLEarnBean> items) {
        this.context = context;
        this.items = items;
    }

    public class ViewHolder extends TLViewHolder {

        public TextView numText, infoText;
        private TextView timeText;

        /**
         * The lookups run once per created row; recycled rows reuse these references when they are
         * bound again.
         */
        public ViewHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.earn_time);
            numText = (TextView) view.findViewById(R.id.earn_num);
            infoText = (TextView) view.findViewById(R.id.earn_info);
        }
    }
}

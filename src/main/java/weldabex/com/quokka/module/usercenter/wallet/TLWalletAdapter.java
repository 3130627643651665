/*
 * Shows wallet entries in a grid. Each cell gets the entry's name and icon and opens the entry's
 * skip URL in TLWebViewActivity when tapped. A cell in the last column of TLWalletFragment's
 * SPAN_COUNT grid hides its right-hand divider.
 */
package weldabex.com.quokka.module.usercenter.wallet;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import com.weldabex.web.TLWebViewActivity;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class TLWalletAdapter extends TLRecyclerAdapter {
    Context context;
    /**
     * The same list instance that the fragment clears and refills; the adapter reads it live.
     */
    private ArrayList<TLWalletItem> items;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only holder factory here.
        bindHolder((TLWalletHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    TLWalletAdapter(Context context, ArrayList<TLWalletItem> items) {
        this.context = context;
        this.items = items;
    }

    public TLWalletHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_wallet, parent, false);
        return new TLWalletHolder(v);
    }

    public void bindHolder(TLWalletHolder holder, int position) {
        final TLWalletItem item = items.get(position);
        holder.titleView.setText(item.getName());
        TLImageShowUtil.loadImageCached(item.getIconUrl(), holder.iconView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured as final, so the listener opens the URL of the entry bound
                // at that time; each bind installs a new listener.
                Intent intent = TLWebViewActivity.createIntent(context, item.getSkipUrl());
                context.startActivity(intent);
            }
        });

        // The column is position modulo SPAN_COUNT, so with 3 columns positions 2, 5 and 8 lose
        // the divider. Both branches set visibility because recycled holders would otherwise keep
        // their previous state.
        if (position % TLWalletFragment.SPAN_COUNT == TLWalletFragment.SPAN_COUNT - 1) { //最后一个
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

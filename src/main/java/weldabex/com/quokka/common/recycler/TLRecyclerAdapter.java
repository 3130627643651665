package weldabex.com.quokka.common.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * RecyclerView adapter with hooks: subclasses override the RecyclerView methods, or createHolder /
 * bindHolder / getDataCount. Holders that are TLViewHolders are bound through the TLViewHolder
 * overloads.
 */
public abstract class TLRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TLViewHolder) {
            onBindViewHolder((TLViewHolder) holder, position);
        } else {
            onBindItem(holder, position);
        }
    }

    public void onBindViewHolder(@NonNull TLViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public RecyclerView.ViewHolder onCreateItem(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void onBindItem(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TLViewHolder) {
            bindHolder((TLViewHolder) holder, position);
        } else {
            bindHolder(holder, position);
        }
    }

    public RecyclerView.ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        throw new IllegalStateException(getClass().getName() + " creates no view holder");
    }

    public void bindHolder(@NonNull TLViewHolder holder, int position) {
        bindHolder((RecyclerView.ViewHolder) holder, position);
    }

    public void bindHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }

    public int getDataCount() {
        return 0;
    }
}

package weldabex.com.quokka.common.recycler;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * multitype binder with an item click listener, told of a tap on a bound row. Subclasses override either the multitype methods
 * or the hooks createViewHolder and bindViewHolder / bindData.
 */
public abstract class TLItemViewBinder<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {

    protected OnItemClickListener<T> onItemClickListener;

    @NonNull
    @Override
    protected VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    /** The adapter binds every row through here, also for binders that override onBindViewHolder(holder, item). */
    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item, @NonNull List<Object> payloads) {
        if (onItemClickListener != null) {
            bindItemClick(holder, item);
        }
        super.onBindViewHolder(holder, item, payloads);
    }

    @Override
    protected void onBindViewHolder(@NonNull final VH holder, @NonNull final T item) {
        bindViewHolder(holder, item);
    }

    /** A tap on the row goes to the item click listener; a binder's own listener on the row, set while binding, replaces it. */
    protected void bindItemClick(@NonNull final VH holder, @NonNull final T item) {
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getPosition(holder), item);
            }
        });
    }

    /**
     * Hook behind onCreateViewHolder; a binder overrides one of the two.
     */
    protected VH createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " overrides neither onCreateViewHolder nor createViewHolder");
    }

    /** Hook behind onBindViewHolder; by default it binds through bindData. */
    protected void bindViewHolder(@NonNull VH holder, @NonNull T item) {
        bindData(holder, item);
    }

    protected void bindData(@NonNull VH holder, @NonNull T item) {
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, @NonNull T item);
    }
}

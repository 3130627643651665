package weldabex.com.quokka.common.recycler;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

/**
 * ViewHolder that looks views up once and keeps them.
 */
public class TLViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public TLViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** The adapter position of the item this holder shows. */
    public int getItemPosition() {
        return getAdapterPosition();
    }

    /** Listens to taps on the whole item. */
    public void setOnClickListener2(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}

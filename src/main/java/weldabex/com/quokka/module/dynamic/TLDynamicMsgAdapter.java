/*
 * Lists dynamic news rows from a TLDBDynamicNews list. Entries whose dynamic id is -1 use the more
 * layout with TLDynamicEmptyVH, and other entries use TLDynamicNewsVH. Each bound holder receives
 * the shared callback.
 */
package weldabex.com.quokka.module.dynamic;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.base.ICallback;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.db.TLDBDynamicNews;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;

public class TLDynamicMsgAdapter extends TLRecyclerAdapter {

    public static final int TYPE_NEWS = 0;
    public static final int TYPE_MORE = 1;
    private List<TLDBDynamicNews> newsList;
    private LayoutInflater inflater;
    private ICallback<TLDBDynamicNews> callback;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TLDynamicVH) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show after a notify.
     */
    public TLDynamicMsgAdapter(List<TLDBDynamicNews> newsList, ICallback<TLDBDynamicNews>
            callback) {
        this.newsList = newsList;
        this.callback = callback;
    }

    /**
     * Swaps in a new empty list instead of clearing the caller's list, which stays untouched.
     */
    public void clearList() {
        newsList = new ArrayList<>();
        notifyDataSetChanged();
    }


    /**
     * The inflater is taken from the first parent's context and reused. Any view type other than
     * TYPE_MORE falls to the news layout.
     */
    public TLDynamicVH createHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        switch (viewType) {
            case TYPE_MORE: {
                View view = inflater.inflate(R.layout.item_dynamic_more, parent, false);
                return new TLDynamicEmptyVH(view);
            }

            default: {
                View view = inflater.inflate(R.layout.item_dynamic_msg, parent, false);
                return new TLDynamicNewsVH(view);
            }
        }
    }

    public void bindHolder(TLDynamicVH holder, final int position) {
        // An out-of-range position can yield null, which is passed on to the holder's bind. The
        // callback is set again on every bind.
        final TLDBDynamicNews data = TLListUtils.getItem(newsList, position);
        holder.bind(data);
        holder.setCallback(callback);
    }

    @Override
    public int getItemCount() {
        return TLListUtils.size(newsList);
    }

    @Override
    public int getItemViewType(int position) {
        // A null item falls back to the base type; otherwise an id of -1 selects TYPE_MORE.
        TLDBDynamicNews news = TLListUtils.getItem(newsList, position);
        if (news == null) {
            return super.getItemViewType(position);
        }
        else {
            if (news.getDynamicId() == -1) {
                return TYPE_MORE;
            }
            else {
                return TYPE_NEWS;
            }
        }
    }
}

/*
 * Base recycler adapter for join-list rows: every view type inflates the same item_multi_join
 * layout into a JoinViewHolder. Binding is forwarded to the subclass's typed onBindViewHolder.
 */
package weldabex.com.quokka.module.stream.multi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;

public abstract class JoinAdapter extends TLRecyclerAdapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createJoinViewHolder(parent, viewType);
    }

    /**
     * Overridable factory; inflating with attachToRoot false leaves attaching the row to the
     * RecyclerView.
     */
    public JoinViewHolder createJoinViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_multi_join, parent, false);
        return new JoinViewHolder(view);
    }

    @Override
    public void bindHolder(@NonNull TLViewHolder holder, int position) {
        // For holders made by onCreateViewHolder the cast holds, since createJoinViewHolder can
        // only return a JoinViewHolder or a subclass.
        onBindViewHolder((JoinViewHolder) holder, position);
    }

    public abstract void onBindViewHolder(JoinViewHolder holder, int position);

}

/*
 * Binds TLAnchorTask rows into item_music views. Each row shows the song name and its description,
 * or a placeholder while the description is empty. The evaluation field is always hidden. The sing
 * button is shown or hidden by showAction. Taps go to OnClickListener with the row's position and
 * task, and the caller decides what the button and the description tap do.
 */
package weldabex.com.quokka.module.taskgift;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLAnchorTask;

/**
 * Rows of the anchor's task list: song name, its description (fetched on tap while empty) and the
 * sing button. The button is shown only for the full list, not for a keyword search.
 */
public class AnchorTaskAdapter extends RecyclerView.Adapter<AnchorTaskAdapter.ViewHolder> {
    /**
     * Stored as passed in; getItemCount and binding read it directly, so a null list shows no
     * rows.
     */
    private List<TLAnchorTask> tasks;
    private boolean showAction;
    private OnClickListener clickListener;

    public AnchorTaskAdapter(List<TLAnchorTask> tasks, boolean showAction, OnClickListener clickListener) {
        this.tasks = tasks;
        this.showAction = showAction;
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TLAnchorTask task = TLListUtils.getItem(tasks, position);
        if (task == null) {
            // A null item returns at once, so the recycled row keeps whatever text and listeners
            // it had from an earlier bind.
            return;
        }
        holder.titleView.setText(task.getSongName());
        // An empty or null description shows task_desc_more instead.
        holder.descView.setText(TextUtils.isEmpty(task.getDesc()) ? holder.itemView.getContext().getString(R.string.task_desc_more)
                : task.getDesc());
        holder.evaluationView.setVisibility(View.GONE);
        holder.actionView.setVisibility(showAction ? View.VISIBLE : View.GONE);
        holder.actionView.setText(R.string.task_sing);
        // New listeners are set on every bind because holders are recycled; each captures this
        // bind's task.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // getAdapterPosition is read at tap time, so it reflects moves since binding.
                    // It is RecyclerView.NO_POSITION (-1) if the row has been removed.
                    clickListener.onTaskClick(holder.getAdapterPosition(), task);
                }
            }
        });
        holder.descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reported only while the description is still empty; once it is filled, tapping
                // it does nothing.
                if (clickListener != null && TextUtils.isEmpty(task.getDesc())) {
                    clickListener.onTaskDescClick(holder.getAdapterPosition(), task);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks == null ? 0 : tasks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView descView;
        TextView evaluationView;
        TextView actionView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            evaluationView = (TextView) itemView.findViewById(R.id.tv_evaluation);
            actionView = (TextView) itemView.findViewById(R.id.tv_action);
        }
    }

    public interface OnClickListener {
        void onTaskClick(int position, TLAnchorTask task);

        void onTaskDescClick(int position, TLAnchorTask task);
    }
}

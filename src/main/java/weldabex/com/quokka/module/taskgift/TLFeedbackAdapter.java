/*
 * A RecyclerView adapter that shows feedback options as toggleable rows over a list owned by the
 * caller. Each holder remembers the item it last bound. A tap flips that item's selected flag and
 * redraws only that holder, so the selection state lives in the TLFeedback objects, which the
 * caller can read back. Toggling sends no adapter notification.
 */
package weldabex.com.quokka.module.taskgift;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLFeedback;

public class TLFeedbackAdapter extends RecyclerView.Adapter {
    private static final String TAG = "TLFeedbackAdapter";

    /**
     * The caller's list is kept, not copied, and may be null; a null list shows zero rows.
     */
    private ArrayList<TLFeedback> feedbacks;

    public TLFeedbackAdapter(ArrayList<TLFeedback> feedbacks) {
        this.feedbacks = feedbacks;
    }

    /**
     * Inflated with attachToRoot false, as RecyclerView adds the view itself.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_feedback, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public void bindItem(ViewHolder holder, int position) {
        // The item comes from TLListUtils.getItem, and bind hides the row when it gets null.
        holder.bind(TLListUtils.getItem(feedbacks, position));
    }

    @Override
    public int getItemCount() {
        if (feedbacks == null) {
            return 0;
        }
        return feedbacks.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView descView;

        private Context context;
        private ImageView selectedIcon;
        private FrameLayout rootLayout;
        /**
         * Replaced on every bind, so a recycled holder toggles the item it currently shows rather
         * than an earlier one.
         */
        TLFeedback feedback;

        public ViewHolder(View view) {
            super(view);
            this.context = view.getContext();

            descView = (TextView) view.findViewById(R.id.tv_desc);
            selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);
            rootLayout = (FrameLayout) view.findViewById(R.id.fl_root);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedback != null) {
                        boolean selected=feedback.isSelected();
                        feedback.setSelected(!selected);
                        bind(feedback);
                    }
                }
            });
        }

        /**
         * A null item hides the row with GONE; the next bind with an item makes it VISIBLE again.
         * Selected rows get red text, a red border and a visible tick. Unselected rows get grey
         * text and border, with the tick INVISIBLE so it still takes its space.
         */
        public void bind(TLFeedback feedback) {
            this.feedback = feedback;
            if (feedback == null) {
                itemView.setVisibility(View.GONE);
                return;
            }

            itemView.setVisibility(View.VISIBLE);
            descView.setText(feedback.getDesc());
            if (!feedback.isSelected()) {
                descView.setTextColor(context.getResources().getColor(R.color.cl_999999));
                rootLayout.setBackgroundResource(R.drawable.bg_border_979797_r50);
                selectedIcon.setVisibility(View.INVISIBLE);
            } else {
                descView.setTextColor(context.getResources().getColor(R.color.cl_fb2000));
                rootLayout.setBackgroundResource(R.drawable.bg_border_fb2000_r50);
                selectedIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}

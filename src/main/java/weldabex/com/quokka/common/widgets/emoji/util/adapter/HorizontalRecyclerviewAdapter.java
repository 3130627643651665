/*
 * Feeds a horizontal RecyclerView of icon buttons built from ImageModel entries. Each row inflates
 * a layout holding one ImageView, sized to a sixth of the screen width. The view shows the model's
 * icon on a background color chosen by its selected flag. Clicks and long clicks go to an optional
 * OnClickItemListener along with the row's current position and the whole backing list.
 */
package weldabex.com.quokka.common.widgets.emoji.util.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldabex.common.util.TLWindowUtil;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.widgets.emoji.util.beans.ImageModel;

public class HorizontalRecyclerviewAdapter extends RecyclerView.Adapter<HorizontalRecyclerviewAdapter.ViewHolder> {


    private LayoutInflater inflater;
    private Context context;
    OnClickItemListener clickListener;

    public interface OnClickItemListener {
        void onItemClick(View view, int position, List<ImageModel> data);
        void onItemLongClick(View view, int position, List<ImageModel> data);
    }

    /**
     * Handlers are attached in onBindViewHolder only when a listener is present, so a listener set
     * after rows are bound reaches only rows bound afterwards.
     */
    public void setOnClickItemListener(OnClickItemListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * 数据的绑定
     */
    List<ImageModel> items;


    public HorizontalRecyclerviewAdapter(Context context, List<ImageModel> data) {
        this.items = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = inflater.inflate(R.layout.recyclerview_horizontal_item, parent,false);
        ViewHolder viewHolder = new ViewHolder(layout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ImageModel model = items.get(position);
        if (clickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the click happens, not captured at
                    // bind time, so it reflects the row's place in the current layout.
                    int position = holder.getLayoutPosition();
                    clickListener.onItemClick(holder.itemView, position, items);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = holder.getLayoutPosition();
                    clickListener.onItemLongClick(holder.itemView, position, items);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        // Six icons fill the screen width: a 1080px-wide screen gives 180px per icon.
        float width = TLWindowUtil.getScreenWidth(context) / 6;
        holder.imageView.getLayoutParams().width = (int)width;
        holder.imageView.setImageDrawable(model.icon);
        // A background is set on both branches because a recycled holder would otherwise keep the
        // previous row's background.
        if (model.isSelected) {
            holder.imageView.setBackgroundResource(R.color.bg_horizontal_btn_selected);
        } else {
            holder.imageView.setBackgroundResource(R.color.bg_horizontal_btn_normal);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



    class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_btn);

        }
    }
}

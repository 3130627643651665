/*
 * Binds room entries to a RecyclerView as grid cards showing the room name, an online/limit count
 * and a cover image, plus the city and distance when the mode is "2". Every row uses one layout
 * and one holder type, and onCreateViewHolder and onBindViewHolder forward to createItemViewHolder
 * and bindRoomViewHolder. setEntities and setMode only store the new value, so the owner must
 * notify the adapter for rows already on screen to change. Taps go to an optional
 * OnItemClickListener.
 */
package weldabex.com.quokka.module.toplist.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.stream.widget.StrokeTextView;

public class TLAttenRoomAdapter extends TLRecyclerAdapter {

    private static final String TAG = "TLAttenRoomAdapter";

    private Context context;
    private List<TLRoomEntity> entities;
    /**
     * Starts as "0"; only the value "2" changes what a card shows.
     */
    private String mode = "0";
    OnItemClickListener onItemClickListener;

    private static final int TYPE_GRID = 2;


    public TLAttenRoomAdapter(Context context, List<TLRoomEntity> entities, boolean grid) {
        this.context = context;
        this.entities = entities;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }


    @NonNull
    public TLViewHolder createItemViewHolder(@NonNull ViewGroup viewBinder, final int type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.room_atten_card_grid, viewBinder, false);
        return new ViewHolderLive(view);
    }


    public void bindViewHolder(@NonNull TLViewHolder viewHolder, final int position) {
        bindRoomViewHolder(viewHolder, position);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((TLViewHolder) viewHolder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewBinder, int type) {
        return createItemViewHolder(viewBinder, type);
    }



    public void bindRoomViewHolder(TLViewHolder viewHolder, final int position) {

        // No row is bound for an empty list, and getItemCount is 0 in that case anyway.
        if(entities.size() == 0)  return;

        final TLRoomEntity entity = entities.get(position);
        // A null entry returns early, so the recycled holder keeps its previous contents.
        if (entity == null) return;

        // A missing name is cleared explicitly so a recycled holder does not show the previous
        // room's name.
        if(!TextUtils.isEmpty(entity.getRoom_name())){
            ((ViewHolderLive) viewHolder).nameView.setText(entity.getRoom_name());
        }else{
            ((ViewHolderLive) viewHolder).nameView.setText("");
        }

        ViewHolderLive holder = (ViewHolderLive) viewHolder;
        // Online and limit counts are joined with a slash, e.g. 12 online of 50 shows "12/50".
        holder.numView.setText(entity.getOnline_num()+"/"+entity.getLimit_num());

        // Without a face url, the bundled placeholder image is set, which also replaces a recycled
        // holder's old cover.
        if(!TextUtils.isEmpty(entity.getFace_url())){
            TLImageShowUtil.loadImageCached(entity.getFace_url(),holder.imageView);
        }else{
            holder.imageView.setImageResource(R.drawable.img_girly);
        }

        // Mode "2" also shows the city and distance of the room.
        if("2".equals(mode)){
            holder.distanceView.setVisibility(View.VISIBLE);
            holder.locationView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(entity.getCity())) {
                holder.locationView.setText(entity.getCity());
            } else {
                holder.locationView.setText("");
            }

            if (!TextUtils.isEmpty(entity.getDistance())) {
                holder.distanceView.setText(entity.getDistance());
            } else {
                holder.distanceView.setText("");
            }
        }else{
            // Any other mode hides both views, which also undoes a previous bind made in mode "2".
            holder.distanceView.setVisibility(View.GONE);
            holder.locationView.setVisibility(View.GONE);
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check makes the listener optional; taps before it is set do nothing.
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(entity, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return entities.size();
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_GRID;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only replaces the reference; callers must notify the adapter afterwards, because
     * getItemCount and binds read the new list straight away.
     */
    public void setEntities(List<TLRoomEntity> entities) {
        this.entities = entities;
    }


    /**
     * Non-static inner holder; it looks up the card views once when created.
     */
    class ViewHolderLive extends TLViewHolder {
        TextView numView;
        TextView nameView;
        StrokeTextView distanceView;
        StrokeTextView locationView;
        SelectableRoundedImageView imageView;
        RelativeLayout layout;

        public ViewHolderLive(View view) {
            super(view);
            numView = (TextView) view.findViewById(R.id.roomitem_num);
            nameView = (TextView) view.findViewById(R.id.roomitem_name);
            imageView = (SelectableRoundedImageView) view.findViewById(R.id.roomitem_img);
            layout = (RelativeLayout) view.findViewById(R.id.roomitem_layout);
            distanceView = (StrokeTextView) view.findViewById(R.id.roomitem_distance);
            locationView = (StrokeTextView) view.findViewById(R.id.roomitem_location);
        }

    }


    /**
     * Only onItemClick is invoked by this adapter, with the tapped room and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(TLRoomEntity entity, int position);

        void onEmptyClick();
    }


}

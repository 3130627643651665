/*
 * Feeds a RecyclerView with nearby live entries: each entity becomes a card showing its display
 * name, family name, nick colour, a formatted distance and a cached thumbnail, and a click passes
 * the entity and its position to the registered listener. getItemViewType and createHolder agree
 * on two view types. When bottomVisible is set, the last list slot gets the bottom-view layout and
 * is left unbound. The constructor keeps the caller's list reference, and the showDistance and
 * bottomVisible flags are read on each bind, so they take effect the next time rows are bound.
 */
package weldabex.com.quokka.module.toplist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.ColorUtil;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.toplist.FamilyUtil;

public class TLNearAdapter extends TLRecyclerAdapter {

    private static final String TAG = "TLNearAdapter";
    private Context context;
    private List<TLLiveEntity> entities;
    /**
     * Returned by getItemViewType for normal cards; createHolder treats any type other than
     * bottomViewType as a card.
     */
    private final int itemViewType = 1;
    private final int bottomViewType = 0;
    /**
     * When true the footer takes the last slot of entities, so that slot's entity is never
     * displayed as a card.
     */
    private boolean bottomVisible = false;
    /**
     * Must be set before any card is clicked, because the click handler calls it directly.
     */
    OnItemClickListener itemClickListener;
    /**
     * Defaults to false, so distance text stays blank until setShowDistance(true) is called.
     */
    private boolean showDistance;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TLViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface OnItemClickListener {
        void onItemClick(TLLiveEntity entity, int position);
    }

    public TLNearAdapter(Context context, List<TLLiveEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    /**
     * The view type comes from getItemViewType, so the footer layout is inflated only for the slot
     * that bindHolder also skips.
     */
    public TLViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == bottomViewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.nearby_bottom_view, parent, false);

            return new NearBottomViewHolder(root);
        }

        View root = LayoutInflater.from(context).inflate(R.layout.nearby_item, parent, false);

        return new NearViewHolder(root);
    }

    /**
     * entities.get runs before the footer check, so even the footer position must be a valid index
     * into the list.
     */
    public void bindHolder(TLViewHolder holder, final int position) {
        final TLLiveEntity entity = entities.get(position);
        try {
            // Footer row: there is nothing to bind, and the holder here is a NearBottomViewHolder,
            // which has no views to fill.
            if (bottomVisible && position == entities.size() - 1) {

            } else {
                ((NearViewHolder) holder).nameView.setText(entity.getLiveUser().toDisplayName());
                FamilyUtil.setTextOrHide(((NearViewHolder) holder).familyView, entity.getFamilyName());
                // An unparsable or missing nick colour falls back to white.
                int nameColor = ColorUtil.parseColorOrDefault(entity.getNickColor(), Color.WHITE);
                ((NearViewHolder) holder).nameView.setTextColor(nameColor);

                // Above 1000 m the value is shown in whole kilometres by integer division: 1999
                // gives "1km", and 2500000 gives 2500, which is capped to ">2000km". Exactly 1000
                // stays "1000m".
                String distinceText = "";
                if (entity.distince > 1000) {
                    int km = entity.distince / 1000;
                    distinceText = km + "km";
                    if (km > 2000) {
                        distinceText = ">2000km";
                    }
                } else {
                    distinceText = entity.distince + "m";
                }
                // The text is blanked rather than skipped, so a recycled card never keeps an
                // earlier row's distance.
                if (!showDistance) {
                    distinceText = "";
                }
                ((NearViewHolder) holder).distanceView.setText(distinceText);
                TLImageShowUtil.loadImageCached(entity.liveThumbnail, ((NearViewHolder) holder).cardImage);

                // A fresh listener on each bind captures this row's entity and position, replacing
                // the one a recycled holder carried.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemClickListener.onItemClick(entity, position);
                    }
                });
            }
        } catch (Exception exception) {
            // Any failure while binding is printed, and the row is cleared so that nothing an
            // earlier bind left in it stays visible or clickable.
            exception.printStackTrace();
            holder.itemView.setOnClickListener(null);
            if (holder instanceof NearViewHolder) {
                NearViewHolder nearHolder = (NearViewHolder) holder;
                nearHolder.nameView.setText("");
                nearHolder.distanceView.setText("");
                nearHolder.familyView.setText("");
                nearHolder.cardImage.setImageDrawable(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        // Uses the same footer condition as bindHolder, so the holder type always matches what the
        // bind step expects.
        if (bottomVisible && position == entities.size() - 1) {
            return bottomViewType;
        } else {
            return itemViewType;
        }
    }

    public boolean isBottomVisible() {
        return bottomVisible;
    }

    public void setBottomVisible(boolean bottomVisible) {
        this.bottomVisible = bottomVisible;
    }

    /**
     * Looks up the card's four views once per inflated layout so that each bind only sets values.
     */
    private static class NearViewHolder extends TLViewHolder {

        TextView nameView;
        TextView distanceView;
        ImageView cardImage;
        TextView familyView;

        public NearViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_near_name);
            distanceView = view.findViewById(R.id.tv_near_distance);
            cardImage = view.findViewById(R.id.iv_near_card);
            familyView = view.findViewById(R.id.tv_family);
        }
    }

    /**
     * Footer holder with no fields; its layout is shown as inflated.
     */
    private static class NearBottomViewHolder extends TLViewHolder {

        public NearBottomViewHolder(View view) {
            super(view);
        }

    }

    public boolean isShowDistance() {
        return showDistance;
    }

    public void setShowDistance(boolean showDistance) {
        this.showDistance = showDistance;
    }
}

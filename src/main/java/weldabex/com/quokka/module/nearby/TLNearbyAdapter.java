/*
 * Binds a list of nearby users to RecyclerView rows. Each row shows avatar, name, signature,
 * gender and age badge, last active time, distance, and icons for contacts and moments. The
 * adapter owns its list: setItems replaces it with a full refresh, and appendItems adds to its end
 * with a range insert. Row taps go to an optional OnNearbyClickCallback with the current adapter
 * position.
 */
package weldabex.com.quokka.module.nearby;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLNearbyResponse;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.ResourcesUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;

/**
 * 附近列表适配器
 */

public class TLNearbyAdapter extends TLRecyclerAdapter {
    private Context context;
    /**
     * Created once in the constructor and never reassigned; callers' lists are copied in, not
     * kept.
     */
    private List<TLNearbyResponse.TLNearbyListResponse> items;
    OnNearbyClickCallback clickCallback;

    public void setItems(List<TLNearbyResponse.TLNearbyListResponse> items1) {
        // A null list leaves the current rows unchanged, while an empty list clears them.
        if(items1==null) return;
        items.clear();
        items.addAll(items1);
        notifyDataSetChanged();
    }
    /**
     * null or empty is ignored. old is the size before appending and count is the number added,
     * and both are passed to notifyItemRangeInserted.
     */
    public void appendItems(List<TLNearbyResponse.TLNearbyListResponse> items1) {
        if(TLListUtils.isEmpty(items1)) return;
        int old = TLListUtils.size(items);
        int count = TLListUtils.size(items1);
        items.addAll(items1);
        notifyItemRangeInserted(old,count);
    }
    /**
     * Receives the tapped item and its adapter position at tap time.
     */
    public interface OnNearbyClickCallback{

        void onItemClick(int position,TLNearbyResponse.TLNearbyListResponse item);
    }
    public void setClickCallback(OnNearbyClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public TLNearbyAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNearbyViewHolder(parent, viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder through createNearbyViewHolder, so the cast
        // holds.
        bindViewHolder((TLNearbyViewHolder)holder, position);
    }

    public TLNearbyViewHolder createNearbyViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_nearby, parent, false);
        return new TLNearbyViewHolder(view);
    }
    public void bindViewHolder(final TLNearbyViewHolder holder, final int position) {
        // A position outside the list or an item without userInfo clears the row and returns early.
        final TLNearbyResponse.TLNearbyListResponse item = TLListUtils.getItem(items,position);
        if(item==null||item.userInfo==null) {
            holder.avatarView.setImageDrawable(null);
            holder.nameView.setText(null);
            holder.contactsIcon.setVisibility(View.GONE);
            holder.signView.setVisibility(View.GONE);
            holder.sexLayout.setVisibility(View.GONE);
            holder.timeView.setText(null);
            holder.distanceView.setText(null);
            holder.dynamicIcon.setVisibility(View.GONE);
            holder.layout.setOnClickListener(null);
            return;
        }
        TLImageShowUtil.loadAvatar(item.userInfo.getAvatarUrl(),holder.avatarView,item.uin);
        // The contacts icon shows only when the user has a non-empty contacts name.
        if (TextUtil.isEmpty((CharSequence) item.userInfo.getContactsName())) {
            holder.contactsIcon.setVisibility(View.GONE);
        } else {
            holder.contactsIcon.setVisibility(View.VISIBLE);
        }
        String name = item.userInfo.getName();
        holder.nameView.setText(name);
        String sign = item.userInfo.signature;
        holder.signView.setVisibility(TextUtil.isEmpty((CharSequence) sign) ? View.GONE : View.VISIBLE);
        holder.signView.setText(sign);
        // Gender 2 gets the female background and icon, and 1 the male ones; any other value hides
        // the whole gender block.
        if (item.userInfo.gender == 2 || item.userInfo.gender == 1) {
            holder.sexLayout.setVisibility(View.VISIBLE);
            if (2 == item.userInfo.gender) {
                holder.sexLayout.setBackgroundResource(R.drawable.shape_nearby_female_bg);
                holder.sexIcon.setImageResource(R.drawable.img_female_white);
            } else if (1 == item.userInfo.gender) {
                holder.sexLayout.setBackgroundResource(R.drawable.shape_nearby_male_bg);
                holder.sexIcon.setImageResource(R.drawable.img_male_white);
            }
            // Age 0 hides the age text while the gender badge stays.
            if (0 == item.userInfo.age) {
                holder.ageView.setVisibility(View.GONE);
            } else {
                holder.ageView.setVisibility(View.VISIBLE);
                holder.ageView.setText(item.userInfo.age + "");
            }
        } else {
            holder.sexLayout.setVisibility(View.GONE);
        }
        // activeTime is multiplied by 1000L so the product is a long. For example, 3,000,000
        // becomes 3,000,000,000, which is beyond the int maximum of 2,147,483,647.
        holder.timeView.setText(DateUtils.formatRelativeTime(context, item.activeTime * 1000L));
        holder.distanceView.setText(item.distance);
        // The moments icon appears only when dynamicNum is positive.
        int dynamicVisible = item.dynamicNum > 0 ? View.VISIBLE:View.GONE;
        holder.dynamicIcon.setVisibility(dynamicVisible);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallback!=null) {
                    // getAdapterPosition is read at tap time, so rows shifted by later inserts
                    // report their current index rather than the bound position.
                    clickCallback.onItemClick(holder.getAdapterPosition(),item);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Counts every item, including ones without userInfo, which bind as blank rows.
        return items.size();
    }


    /**
     * Looks up each child view once at creation so binding never searches the view tree; the last
     * two use the base holder's findView.
     */
    public class TLNearbyViewHolder extends TLViewHolder{

        LinearLayout layout;
        SelectableRoundedImageView avatarView;
        TextView nameView;
        LinearLayout sexLayout;
        ImageView sexIcon;
        TextView ageView;
        TextView signView;
        TextView timeView;
        TextView distanceView;
        ImageView dynamicIcon;
        ImageView contactsIcon;

        public TLNearbyViewHolder(View itemView) {
            super(itemView);
            layout = ResourcesUtil.findView(itemView, R.id.nearby_lay);
            avatarView = ResourcesUtil.findView(itemView, R.id.nearby_iv);
            nameView = ResourcesUtil.findView(itemView, R.id.nearby_name_tv);
            sexLayout = ResourcesUtil.findView(itemView, R.id.nearby_sex_lay);
            sexIcon = ResourcesUtil.findView(itemView, R.id.nearby_sex_iv);
            ageView = ResourcesUtil.findView(itemView, R.id.nearby_age_tv);
            signView = ResourcesUtil.findView(itemView, R.id.nearby_sign_tv);
            timeView = ResourcesUtil.findView(itemView, R.id.nearby_time_tv);
            distanceView = ResourcesUtil.findView(itemView, R.id.nearby_distance_tv);
            dynamicIcon=findView(R.id.iv_dynamic);
            contactsIcon=findView(R.id.iv_contacts);
        }
    }

}

/*
 * Lists friends' user records as search rows. Each bind loads an avatar from a URL built from the
 * user's gender and id, then shows a name, the occupation and a badge. A tap passes the user to
 * the callback. The owning fragment replaces the whole list through setUsers after each matching
 * search.
 */
package weldabex.com.quokka.module.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TextUtil;
import com.weldabex.db.TLDBUserInfo;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

/**
 * 好友adapter。<br>
 * <p>
 */
public class SearchFriendAdapter extends TLRecyclerAdapter {

    private Context context;
    private List<TLDBUserInfo> users;
    OnFriendSearchCallback callback;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindUser((SearchBaseViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public SearchFriendAdapter(Context context) {
        this.context = context;
        users = new ArrayList<>();
    }

    /**
     * Null is ignored; otherwise the rows are replaced by a copy of the given list's entries.
     */
    public void setUsers(List<TLDBUserInfo> users) {
        if (users == null) {
            return;
        }
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    public void setCallback(OnFriendSearchCallback callback) {
        this.callback = callback;
    }

    public SearchBaseViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_msg, parent, false);
        return new SearchBaseViewHolder(view);
    }

    public void bindUser(SearchBaseViewHolder holder, int position) {

        final TLDBUserInfo user = users.get(position);
        if (user == null) {
            return;
        }

        String url = TLUrlManager.getAvatarUrlForPid(user.getGender(), user.getUserId(), false);
        TLImageShowUtil.loadAvatar(url, holder.avatarIv, user.getGender());
        // An empty nickname falls back to the gender value converted to text.
        if (!TextUtil.isEmpty((CharSequence) user.nickname)) {
            holder.nameTv.setText(user.nickname);
        } else {
            holder.nameTv.setText("" + user.gender);
        }
        holder.detailTv.setText(user.occupation);

        // A weight of 2 selects the female badge background and icon, and 1 selects the male ones.
        // Other values keep the recycled holder's old drawables, but the badge is then hidden
        // below.
        if (2 == user.weight) {
            holder.sexLayout.setBackgroundResource(R.drawable.shape_nearby_female_bg);
            holder.sexIv.setImageResource(R.drawable.img_female_white);
        } else if (1 == user.weight) {
            holder.sexLayout.setBackgroundResource(R.drawable.shape_nearby_male_bg);
            holder.sexIv.setImageResource(R.drawable.img_male_white);
        }
        // The income value is written into the badge's age text.
        holder.ageTv.setText("" + user.income);

        // Visibility is set in both branches because holders are reused across positions. For
        // example, weight 1 with income 25 shows the male badge reading "25", while weight 1 with
        // income 0 hides the badge.
        if ((user.weight == 2 || user.weight == 1) && user.income != 0) {
            holder.sexLayout.setVisibility(View.VISIBLE);
        } else {
            holder.sexLayout.setVisibility(View.GONE);
        }

        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the callback when the tap happens, not when the row is bound.
                if (callback != null) {
                    callback.onFriendSelected(user);
                }
            }
        });
    }

    /**
     * Callback of SearchFriendAdapter.
     */
    public interface OnFriendSearchCallback {
        void onFriendSelected(TLDBUserInfo user);
    }
}

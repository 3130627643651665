/*
 * Renders the count row at the end of the friend list with friend_item_count and the shared
 * BottomViewHolder. On each bind the FriendCount is formatted into the friend_count_tip string.
 */
package weldabex.com.quokka.module.friend.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.friend.model.FriendCount;

/**
 * Count row at the end of the friend list.
 */
public class FriendCountViewBinder extends ItemViewBinder<FriendCount, BottomViewHolder> {
    @NonNull
    @Override
    protected BottomViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.friend_item_count, parent, false);
        return new BottomViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull BottomViewHolder holder, @NonNull FriendCount item) {
        // getCount, not getUserCount, fills the format argument, so a count of 12 formats the
        // string with 12.
        holder.setCountText(holder.getContext().getString(R.string.friend_count_tip, item.getCount()));
    }
}

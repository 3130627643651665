/*
 * Binds an Integer count into a BottomViewHolder inflated from friend_item_count, formatting it
 * through the group_count_tip string resource.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.friend.binder.BottomViewHolder;

public class GroupCountViewBinder extends ItemViewBinder<Integer, BottomViewHolder> {
    @NonNull
    @Override
    protected BottomViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View image = inflater.inflate(R.layout.friend_item_count, parent, false);
        return new BottomViewHolder(image);
    }

    @Override
    protected void onBindViewHolder(@NonNull BottomViewHolder holder, @NonNull Integer item) {
        // The count is the format argument of group_count_tip; the text size is reapplied on every
        // bind before the text is set, so each row bound here gets the same size whatever the
        // holder showed before.
        String countDesc = holder.getContext().getString(R.string.group_count_tip, item);
        holder.setCountTextSize(1, 15);
        holder.setCountText(countDesc);
    }
}

/*
 * Binds the moments entry of the friend list with the shared item_msg_right layout and
 * TLMsgRightVH. Each bind sets the fixed icon and title, passes the FriendMore item to the holder,
 * puts its count in the unread badge and makes a tap open TLDynamicActivity.
 */
package weldabex.com.quokka.module.friend.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.dynamic.TLDynamicActivity;
import weldabex.com.quokka.module.friend.model.FriendMore;
import weldabex.com.quokka.module.message.viewholder.TLMsgRightVH;

/**
 * The "moments" entry of the friend list; it shows the author of the latest unread moment and
 * opens the moments feed.
 */
public class FriendCircleViewBinder extends ItemViewBinder<FriendMore, TLMsgRightVH> {

    @NonNull
    @Override
    protected TLMsgRightVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_msg_right, parent, false);
        return new TLMsgRightVH(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull TLMsgRightVH holder, @NonNull FriendMore item) {
        // The item itself is passed here; the group chat entry passes null instead.
        holder.bindItem(R.drawable.friend_circle, R.string.friend_circle, true, item);
        holder.setUnreadCount(item.getCount());
        // The listener is set again on each bind and takes its context from the tapped view, so
        // the binder keeps no activity.
        holder.setOnClickListener2(v -> TLDynamicActivity.start(v.getContext()));
    }
}

/*
 * Binds the group chats entry of the friend list to TLMsgRightVH in item_msg_right with a fixed
 * icon and title. A tap opens GroupListActivity.
 */
package weldabex.com.quokka.module.friend.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.friend.GroupListActivity;
import weldabex.com.quokka.module.friend.model.FriendMore;
import weldabex.com.quokka.module.message.viewholder.TLMsgRightVH;

/**
 * The "group chats" entry of the friend list; it opens the list of the user's groups.
 */
public class GroupChatViewHolder extends ItemViewBinder<FriendMore, TLMsgRightVH> {

    @NonNull
    @Override
    protected TLMsgRightVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_msg_right, parent, false);
        return new TLMsgRightVH(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull TLMsgRightVH holder, @NonNull FriendMore item) {
        // No item is passed and the unread count is forced to 0, so the row shows nothing from the
        // FriendMore it is bound to.
        holder.bindItem(R.drawable.friend_group_chat, R.string.friend_group_chat, true, null);
        holder.setUnreadCount(0);
        holder.setOnClickListener2(v -> GroupListActivity.start(v.getContext()));
    }
}

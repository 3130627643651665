/*
 * Binds a FriendMore item into a list row built from the item_msg_right layout and held by a
 * TLMsgRightVH. The library's onCreateViewHolder and onBindViewHolder hand off to the protected
 * inflateViewHolder and bindFriendMore, so a subclass can change the layout or the binding by
 * overriding only those helpers.
 */
package weldabex.com.quokka.module.friend.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.friend.TLNewFriendActivity;
import weldabex.com.quokka.module.friend.model.FriendMore;
import weldabex.com.quokka.module.message.viewholder.TLMsgRightVH;

public class NewFriendViewHolder extends ItemViewBinder<FriendMore, TLMsgRightVH> {

	@Override
	@NonNull
	protected TLMsgRightVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		return inflateViewHolder(inflater, parent);
	}

	@Override
	protected void onBindViewHolder(@NonNull TLMsgRightVH holder, @NonNull FriendMore item) {
		bindFriendMore(holder, item);
	}

	@NonNull
	protected TLMsgRightVH inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
		// Passing false builds the view with the parent's layout params but leaves it unattached,
		// because the RecyclerView attaches the row itself.
		View view = inflater.inflate(R.layout.item_msg_right, parent, false);
		TLMsgRightVH holder = new TLMsgRightVH(view);
		return holder;
	}

	protected void bindFriendMore(@NonNull TLMsgRightVH holder, @NonNull FriendMore item) {
		// The icon and title are fixed resources; the item's own drawable and title fields are not
		// read here.
		holder.bindItem(R.drawable.friend_newfriend, R.string.friend_new_friend, false, item);
		// The item's count becomes the row's unread badge.
		holder.setUnreadCount(item.getCount());
		holder.setOnClickListener2(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the row opens TLNewFriendActivity, started from the context of the
				// tapped view.
				TLNewFriendActivity.start(v.getContext());
			}
		});
	}
}

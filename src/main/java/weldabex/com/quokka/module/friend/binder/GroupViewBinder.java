/*
 * Binds a GroupInfo to a row of friend_item_group. The nested ViewHolder looks up the avatar and
 * name views once. Each bind then draws the combined avatar from the member list and sets the
 * display name.
 */
package weldabex.com.quokka.module.friend.binder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.message.GroupAvatarView;

/**
 * A group row of the group list: the combined member avatar and the group name.
 */
public class GroupViewBinder extends TLItemViewBinder<GroupInfo, GroupViewBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.friend_item_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ViewHolder holder, @NonNull final GroupInfo item) {
        // The avatar is rebuilt from the member list on every bind with 40 as the size argument,
        // so a recycled row shows the new group's members.
        GroupAvatarView.showGroupAvatar(holder.avatarView, 40, item.getMemberList());
        holder.nameView.setText(item.getDisplayGroupName());
    }

    static class ViewHolder extends TLViewHolder {
        /**
         * Package-visible so onBindViewHolder can write to the views directly.
         */
        GroupAvatarView avatarView;
        TextView nameView;

        ViewHolder(View itemView) {
            super(itemView);
            avatarView = (GroupAvatarView) findView(R.id.group_avatar_view);
            nameView = (TextView) findView(R.id.tv_name);
        }
    }
}

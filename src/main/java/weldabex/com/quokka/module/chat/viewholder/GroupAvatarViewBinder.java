/*
 * Renders a group avatar as a standalone list item from a GroupInfo, using the
 * chat_item_group_avatar layout. The binder creates the nested holder, which finds the
 * GroupAvatarView once. Each bind draws the group's current member list into that view.
 */
package weldabex.com.quokka.module.chat.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.module.message.GroupAvatarView;

public class GroupAvatarViewBinder extends TLItemViewBinder<GroupInfo, RecyclerView.ViewHolder> {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            @NonNull GroupInfo item) {

        // The cast holds because this binder only creates its own ViewHolder.
        bindGroup((ViewHolder) holder, (GroupInfo)item);
    }


    @NonNull
    protected ViewHolder inflateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        View root = inflater.inflate(R.layout.chat_item_group_avatar, parent, false);
        return new ViewHolder(root);
    }

    protected void bindGroup(
            @NonNull ViewHolder holder,
            @NonNull GroupInfo item) {

        holder.bind(item);
    }


    class ViewHolder extends TLViewHolder {
        private GroupAvatarView avatarGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            // This layout is used as is, with no stub to inflate, so the avatar view is found
            // directly on itemView.
            avatarGroup = (GroupAvatarView) itemView.findViewById(R.id.group_avatar_view);
        }

        public void bind(GroupInfo groupInfo) {
            // Passes 36 where the selection rows pass 40, and draws the member list as stored on
            // the GroupInfo, with no user lookup as in ChatGroupSelectViewBinder.
            GroupAvatarView.showGroupAvatar(avatarGroup, 36, groupInfo.getMemberList());
        }
    }
}

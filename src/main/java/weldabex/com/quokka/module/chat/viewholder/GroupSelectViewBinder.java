/*
 * Renders a group row in a selection list from a GroupInfo. It reuses friend_item_recently through
 * ChatViewHolder for the name and select icon, and swaps the icon stub for the group avatar
 * layout. Everything is bound synchronously from the GroupInfo. Unlike ChatGroupSelectViewBinder,
 * it reads the selected flag from the group itself and draws the stored member list without
 * fetching user info.
 */
package weldabex.com.quokka.module.chat.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.module.message.GroupAvatarView;

public class GroupSelectViewBinder extends TLItemViewBinder<GroupInfo, RecyclerView.ViewHolder> {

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

        // The cast holds because onCreateViewHolder only returns this binder's own ViewHolder.
        bindGroup((ViewHolder) holder, (GroupInfo)item);
    }


    @NonNull
    protected ViewHolder inflateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        View root = inflater.inflate(R.layout.friend_item_recently, parent, false);
        return new ViewHolder(root);
    }

    protected void bindGroup(
            @NonNull ViewHolder holder,
            @NonNull GroupInfo item) {

        holder.bind(item);
    }

    class ViewHolder extends ChatViewHolder {

        private GroupAvatarView avatarGroup;

        public ViewHolder(View itemView) {
            super(itemView);

            // Inflating the stub must come before the lookup of group_avatar_view, which lives in
            // friend_item_recently_group.
            ViewStub vs = (ViewStub) findView(R.id.vs_icon);
            vs.setLayoutResource(R.layout.friend_item_recently_group);
            vs.inflate();

            avatarGroup = (GroupAvatarView) findView(R.id.group_avatar_view);
        }

        /**
         * Sets the select icon, avatar and name on every bind, so nothing from a recycled row
         * remains.
         */
        public void bind(GroupInfo groupInfo) {

            // The icon is chosen here rather than through updateSelection, which takes a
            // TLIMMessage, not a GroupInfo.
            if (groupInfo.isSelected()) {
                selectIcon.setImageResource(R.drawable.msg_icon_choose_selected);
            } else {
                selectIcon.setImageResource(R.drawable.msg_icon_choose_n);
            }
            GroupAvatarView.showGroupAvatar(avatarGroup, 40, groupInfo.getMemberList());
            nameText.setText(groupInfo.getDisplayGroupName());
        }
    }
}

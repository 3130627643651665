/*
 * Renders a message-list row for a group conversation in a selection list, showing a select icon,
 * the group name and a composite group avatar. The binder inflates the shared friend_item_recently
 * row, and the nested holder swaps the row's icon stub for the group avatar layout. On bind, the
 * group is read from the repository cache and its member list is sent to the user repository. The
 * asynchronous result repaints the avatar only if the holder still shows that same group.
 */
package weldabex.com.quokka.module.chat.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.GroupInfo;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.model.VerUser;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.data.source.GroupInfoRepository;
import weldabex.com.quokka.module.message.GroupAvatarView;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

public class ChatGroupSelectViewBinder extends TLItemViewBinder<TLIMMessage, RecyclerView.ViewHolder> {

    /**
     * The inner holder reads this through the enclosing binder, so every holder this binder
     * creates shares one repository reference.
     */
    GroupInfoRepository groupRepository = DataHelper.getGroupInfoRepository();

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder,
            @NonNull final TLIMMessage item) {
        // The cast holds because onCreateViewHolder only returns this binder's own ViewHolder.
        bindMessage((ViewHolder) holder, (TLIMMessage)item);
    }


    @NonNull
    protected ViewHolder inflateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        View root = inflater.inflate(R.layout.friend_item_recently, parent, false);
        return new ViewHolder(root);
    }

    protected void bindMessage(
            @NonNull ViewHolder holder,
            @NonNull TLIMMessage item) {
        holder.updateSelection(item);
    }

    class ViewHolder extends ChatViewHolder {

        GroupAvatarView avatarGroup;

        /**
         * Records which group the holder currently shows, so a late callback can tell whether the
         * row has since been rebound to another item.
         */
        GroupInfo boundGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            // The stub must be inflated here, before findView, because group_avatar_view exists
            // only in the inflated friend_item_recently_group layout.
            ViewStub vs = (ViewStub) findView(R.id.vs_icon);
            vs.setLayoutResource(R.layout.friend_item_recently_group);
            vs.inflate();

            avatarGroup = findView(R.id.group_avatar_view);
        }

        @Override
        public void updateSelection(TLIMMessage item) {
            // The select icon is painted first so it is set even when the group lookup below
            // returns early.
            super.updateSelection(item);
            final GroupInfo groupInfo = groupRepository.getCachedGroup(item.getRealGroupId());
            boundGroup = groupInfo;

            // With no cached group, the name is cleared and the avatar is hidden.
            if (groupInfo == null) {
                nameText.setText("");
                avatarGroup.setVisibility(View.INVISIBLE);
                return;
            }
            avatarGroup.setVisibility(View.VISIBLE);

            nameText.setText(groupInfo.getDisplayGroupName());

            final List memberList = groupInfo.getMemberList();
            // With an empty or null member list, no request is made and the avatar is not redrawn
            // here.
            if (TLListUtils.isEmpty(memberList)) return;

            // pass a mutable ArrayList copy of the member list
            final ArrayList<VerUser> newuids = new ArrayList<>(memberList);

            DataHelper.getUserRepository().getUserInfos(newuids, new DataCallback<List<TLUserInfo>>() {
                @Override
                public void onSuccess(@NonNull List<TLUserInfo> data) {

                    // On success the fetched user infos replace the group's member list, so the
                    // cached GroupInfo is updated even if this row no longer shows it.
                    ArrayList newmemberList = new ArrayList<>(data);
                    groupInfo.setMemberList(newmemberList);

                    // Reference comparison: if the holder was rebound to another group, or to one
                    // with no cached group (which sets boundGroup to null), the stale result must
                    // not paint over the new row.
                    if (boundGroup != groupInfo) return;
                    GroupAvatarView.showGroupAvatar(avatarGroup, 40, newmemberList);

                }

                @Override
                public void onFailure(int errorCode, @Nullable String errorMessage) {
                    if (boundGroup != groupInfo) return;
                    // On failure the avatar falls back to the member list that was read before the
                    // request.
                    GroupAvatarView.showGroupAvatar(avatarGroup, 40, memberList);

                }
            });
        }
    }


}

/*
 * Applies chat user-list events to the fragment. Pinned state becomes roomMode, the user's own
 * rank becomes myRank, and updated users are shown in the enter view. List changes become the
 * matching notify calls on the users head adapter. Role notices, rank changes, messages, size
 * changes, load-more and role changes are received but have no effect.
 */
package weldabex.com.quokka.module.stream.multi;

import android.support.annotation.NonNull;

import weldabex.com.quokka.common.model.TLUserChat;
import weldabex.com.quokka.module.stream.chatpanel.TLMessage;
import weldabex.com.quokka.module.stream.chatpanel.helper.TLChatUserHelper;

class MultiUserCallback implements TLChatUserHelper.UserCallback {
    final TLMultiFragment fragment;

    MultiUserCallback(TLMultiFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRoleNotified(int oldRole, String oldRoleName, String rankName, int rank) {

    }

    @Override
    public void onPinnedChanged(int pinned) {
        fragment.roomMode = pinned;
    }

    @Override
    public void onUserUpdated(@NonNull TLUserChat user) {
        fragment.enterView.setData(user);
    }

    @Override
    public void onRankChanged(String customFace, int rank) {

    }

    @Override
    public void onSelfRankChanged(int rank) {
        fragment.myRank = rank;
    }

    @Override
    public void onMessage(TLMessage message) {

    }

    @Override
    public void onItemChanged(int effect) {
        // A negative effect means the whole list changed: -1 redraws every item, while 3 redraws
        // only item 3.
        if (effect < 0) {
            fragment.usersHeadAdapter.notifyDataSetChanged();
        } else {
            fragment.usersHeadAdapter.notifyItemChanged(effect);
        }
    }

    @Override
    public void onListSizeChanged(int realCount) {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onFirstUserCount(int count) {
        fragment.usersHeadAdapter.notifyItemChanged(count);
    }

    @Override
    public void onUserListRefresh(int realCount) {
        // Redraws from realCount to the end; with realCount 2 and 6 items, positions 2 to 5 are
        // refreshed.
        fragment.usersHeadAdapter.notifyItemRangeChanged(realCount, fragment.usersHeadAdapter.getItemCount() - realCount);
    }

    @Override
    public void onItemRemoved(int position) {
        fragment.usersHeadAdapter.notifyItemRemoved(position);
    }

    @Override
    public void onUserRemoved(String customText, long heat) {
        // The removed user's customText becomes the active identity shown in the top view, when
        // that view exists.
        fragment.activeIdentity = customText;
        if (fragment.defaultTopView != null) {
            fragment.defaultTopView.setActiveIdentity(fragment.activeIdentity);
        }
    }

    @Override
    public void onRoleChanged(int operation, String className, String identifier, int role) {

    }
}

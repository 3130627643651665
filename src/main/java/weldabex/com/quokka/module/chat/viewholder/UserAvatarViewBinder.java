/*
 * Renders a single user's avatar as a list item from a TLUserBase, using the chat_item_user_avatar
 * layout. The static nested holder finds the avatar view once. Each bind loads the user's avatar
 * URL into it through TLImageShowUtil.
 */
package weldabex.com.quokka.module.chat.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.joooonho.SelectableRoundedImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class UserAvatarViewBinder extends TLItemViewBinder<TLUserBase, RecyclerView.ViewHolder> {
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
            @NonNull TLUserBase item) {

        // The cast holds because onCreateViewHolder only returns this binder's own ViewHolder.
        bindUser((ViewHolder) holder, (TLUserBase)item);
    }


    @NonNull
    protected ViewHolder inflateViewHolder(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent
    ) {
        View root = inflater.inflate(R.layout.chat_item_user_avatar, parent, false);
        return new ViewHolder(root);
    }

    protected void bindUser(
            @NonNull ViewHolder holder,
            @NonNull TLUserBase user) {

        holder.bind(user);
    }


    /**
     * Static, unlike the other binders' holders, since it uses no field of the enclosing binder.
     */
    static class ViewHolder extends TLViewHolder {
        private SelectableRoundedImageView avatarView;

        ViewHolder(View itemView) {
            super(itemView);

            avatarView = findView(R.id.sriv_avatar);
        }

        public void bind(TLUserBase userInfo) {
            // Uses loadAvatar where the selection rows use loadAvatarSimple, and passes numUin()
            // alongside the URL as ChatUserViewHolder does.
            TLImageShowUtil.loadAvatar(userInfo.getAvatarUrl(), avatarView, userInfo.numUin());
        }
    }
}

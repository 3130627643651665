/*
 * Renders a friend row in a selection list from a UserInfoResponse rather than a message. It
 * reuses the friend_item_recently layout through ChatUserViewHolder, which supplies the inflated
 * user avatar stub. It binds through its own bind method instead of updateSelection, so
 * ChatViewHolder's message-based select logic is not used here.
 */
package weldabex.com.quokka.module.chat.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.recycler.TLItemViewBinder;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class FriendSelectViewBinder extends TLItemViewBinder<UserInfoResponse, RecyclerView.ViewHolder> {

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
            @NonNull UserInfoResponse item) {

        bindMessage((ViewHolder) holder, (UserInfoResponse)item);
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
            @NonNull UserInfoResponse item) {

        holder.bind(item);
    }

    class ViewHolder extends ChatUserViewHolder {

        private ImageView selectIcon2;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the same iv_select view that ChatViewHolder already holds as selectIcon.
            selectIcon2 = (ImageView) findView(R.id.iv_select);
        }

        /**
         * Sets name, avatar and select icon directly from the response object, each call
         * overwriting what a recycled row showed.
         */
        void bind(@NonNull UserInfoResponse item) {
            nameText.setText(item.getName());

            // The response's uin field goes in the slot where ChatUserViewHolder passes numUin().
            TLImageShowUtil.loadAvatarSimple(item.getAvatarUrl(), avatarView, item.uin);

            // Selected rows show msg_icon_choose_selected, and all others show msg_icon_choose_n.
            if (item.isSelected()) {
                selectIcon2.setImageResource(R.drawable.msg_icon_choose_selected);
            } else {
                selectIcon2.setImageResource(R.drawable.msg_icon_choose_n);
            }
        }

    }

}

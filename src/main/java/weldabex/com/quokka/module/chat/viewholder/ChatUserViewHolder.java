/*
 * Holds rows that show a single user: it fills the row's icon stub with the user avatar layout,
 * and on update it adds the target user's name and avatar to the select icon that ChatViewHolder
 * sets.
 */
package weldabex.com.quokka.module.chat.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;

import com.joooonho.SelectableRoundedImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.message.bean.TLIMMessage;

class ChatUserViewHolder extends ChatViewHolder {
    protected SelectableRoundedImageView avatarView;

    public ChatUserViewHolder(View itemView) {
        super(itemView);
        // The stub is inflated before looking up sriv_avatar, since that view only exists in
        // friend_item_recently_user.
        ViewStub vs = (ViewStub) findView(R.id.vs_icon);
        vs.setLayoutResource(R.layout.friend_item_recently_user);
        vs.inflate();

        avatarView = findView(R.id.sriv_avatar);
    }

    @Override
    public void updateSelection(@NonNull TLIMMessage message) {
        super.updateSelection(message);

        TLUserBase userInfo = message.getTargetUser();
        // Without a target user only the select icon is updated, and the name and avatar keep
        // whatever a recycled row last showed.
        if (userInfo == null) {
            return;
        }

        nameText.setText(userInfo.toDisplayName());
        final TLUserBase user = message.getTargetUser();

        TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());

    }

}

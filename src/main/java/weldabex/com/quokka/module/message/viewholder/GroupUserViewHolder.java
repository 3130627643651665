/*
 * Holder for one group member cell with an avatar and a name, filled either from a TLUserBase or
 * from a GroupUserEdit icon entry.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.view.View;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.message.GroupUserEdit;

/**
 * @title 群用户列表项
 */
class GroupUserViewHolder extends TLViewHolder {

    private SelectableRoundedImageView avatarView;
    private TextView nameView;

    public GroupUserViewHolder(View itemView) {
        super(itemView);
        findViews(itemView);
    }

    private void findViews(View view) {
        avatarView = (SelectableRoundedImageView) view.findViewById(R.id.sriv_avatar);
        nameView = (TextView) view.findViewById(R.id.tv_name);
    }

    /**
     * Relies on both views found in the constructor; the avatar is loaded through TLImageShowUtil
     * with the uin passed alongside the URL.
     */
    public void bindUser(TLUserBase user) {
        TLImageShowUtil.loadAvatar(user.getAvatarUrl(), avatarView, user.numUin());
        nameView.setText(user.toDisplayName());
    }

    public void bindEdit(GroupUserEdit edit) {
        avatarView.setImageResource(edit.getIconRes());
        // Clears the name so a cell holding an edit icon shows no leftover user name.
        nameView.setText(null);
    }
}

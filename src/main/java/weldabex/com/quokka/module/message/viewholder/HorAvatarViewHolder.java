/*
 * Holder for a single round avatar image that shows either a user's avatar flush to its edges or a
 * plain drawable inset by padding.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.joooonho.SelectableRoundedImageView;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class HorAvatarViewHolder extends TLViewHolder {
    private SelectableRoundedImageView avatarView;

    public HorAvatarViewHolder(View view) {
        super(view);
        findViews(view);
    }

    private void findViews(View rootView) {
        avatarView = (SelectableRoundedImageView) rootView.findViewById(R.id.sriv_avatar);
    }

    public void bindUserInfo(UserInfoResponse user) {
        // Resets padding to zero so the avatar fills the view whatever padding was set before.
        avatarView.setPadding(0, 0, 0, 0);
        TLImageShowUtil.loadAvatar(user.getAvatarUrl(), avatarView, user.uin);
    }

    public void bindDrawable(Drawable drawable) {
        // Padding is 12dp converted to pixels for this context and applied on all four sides,
        // shrinking the drawable inside the avatar frame.
        int padding = DisplayUtil.dp2px(getContext(), 12.0F);
        avatarView.setPadding(padding, padding, padding, padding);
        avatarView.setImageDrawable(drawable);
    }
}

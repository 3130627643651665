/*
 * Holder for a menu-style row with a left icon, a title, an optional right icon, a small news
 * avatar and an unread badge. bindItem sets the icons, title and news avatar, showing the avatar
 * only when a FriendMore with a user is given, while setUnreadCount drives the badge on its own,
 * so the two are set independently.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.friend.model.FriendMore;

public class TLMsgRightVH extends TLViewHolder {

    private ImageView leftIcon;
    private TextView titleView;
    private ImageView rightIcon;
    private TextView unreadView;
    private FrameLayout newsLayout;
    private SelectableRoundedImageView newsAvatar;
    private int viewType;

    public TLMsgRightVH(View rootView) {
        super(rootView);
        leftIcon = (ImageView) findView(R.id.iv_left);
        titleView = (TextView) findView(R.id.tv_text);
        rightIcon = (ImageView) findView(R.id.iv_right);
        unreadView = (TextView) findView(R.id.item_msg_right_unread_tv);
        newsLayout = (FrameLayout) findView(R.id.fl_news);
        newsAvatar = (SelectableRoundedImageView) findView(R.id.sriv_news);
    }

    public void bindItem(@DrawableRes int icon, @StringRes int title, boolean showRight, FriendMore more) {
        leftIcon.setImageResource(icon);
        titleView.setText(title);
        // Hiding uses INVISIBLE so the icon's space is kept and the row layout does not shift.
        if(showRight){
            rightIcon.setVisibility(View.VISIBLE);
        }else{
            rightIcon.setVisibility(View.INVISIBLE);
        }
        // The news avatar is hidden when either the FriendMore or its user is null, and shown with
        // the user's avatar only when both exist.
        if(more==null){
            newsLayout.setVisibility(View.GONE);
        }else{
            UserInfoResponse user = more.getUser();
            if(user==null){
                newsLayout.setVisibility(View.GONE);
            }else{
                newsLayout.setVisibility(View.VISIBLE);
                TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), newsAvatar, user.uin);
            }
        }
    }

    public void setUnreadCount(int count) {
        // Zero and negative counts hide the badge; counts above 99 are capped, e.g. 5 shows "5"
        // and 150 shows "99+".
        if (count <= 0) {
            unreadView.setVisibility(View.GONE);
        } else {
            unreadView.setVisibility(View.VISIBLE);
            if (count > 99) {
                unreadView.setText("99+");
            } else {
                unreadView.setText(count + "");
            }
        }
    }
}

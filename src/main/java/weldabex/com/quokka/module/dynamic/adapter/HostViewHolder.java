/*
 * Builds a standalone header view for the moments feed and keeps it in step with the current user
 * and the notice state. The caller adds getView to its list. bindUser fills the avatar and name
 * and stores the user for the avatar click. updateFollowState shows or hides the notice bar, which
 * starts hidden.
 */
package weldabex.com.quokka.module.dynamic.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.dynamic.DynamicMsgActivity;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;

/**
 * Header of the moments feed: the current user's avatar and name, and a bar with the latest
 * notice sender and the unread notice count that opens the notices.
 */
public class HostViewHolder {
    private View rootView;
    private ImageView avatarView;
    private TextView nameView;
    private View noticeLayout;
    private ImageView noticeAvatarView;
    private TextView noticeCountView;
    private TLUserBase user;

    public HostViewHolder(Activity activity) {
        // Inflated without a parent, so the root's layout parameters take effect only once the
        // caller adds the view to a container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_moments_host, null);
        avatarView = (ImageView) rootView.findViewById(R.id.sriv_avatar);
        nameView = (TextView) rootView.findViewById(R.id.tv_nick);
        noticeLayout = rootView.findViewById(R.id.ll_notice);
        noticeAvatarView = (ImageView) rootView.findViewById(R.id.iv_notice_avatar);
        noticeCountView = (TextView) rootView.findViewById(R.id.tv_notice_count);
        // The user is read at click time, so a tap before bindUser, or after bindUser(null), does
        // nothing.
        avatarView.setOnClickListener(v -> {
            if (user != null) {
                TLDetailInfoActivity.start(v.getContext(), user.numUin());
            }
        });
        noticeLayout.setOnClickListener(v -> DynamicMsgActivity.start(v.getContext()));
        noticeLayout.setVisibility(View.GONE);
    }

    public View getView() {
        return rootView;
    }

    public void bindUser(TLUserBase user) {
        this.user = user;
        // A null user clears the stored user but leaves the old avatar and name on screen.
        if (user == null) {
            return;
        }
        TLImageShowUtil.loadAvatarSimple(user.getAvatarUrl(), avatarView, user.numUin());
        nameView.setText(user.toDisplayName());
    }

    /**
     * Shows the notice bar while there are unread notices, with the avatar of the latest sender.
     */
    public void updateFollowState(TLUserBase newsUser, int unreadCount) {
        // A count of zero or less hides the bar. A count of 3, for example, shows the bar with 3
        // formatted into the dynamic_notice_count string.
        if (unreadCount <= 0) {
            noticeLayout.setVisibility(View.GONE);
            return;
        }
        noticeLayout.setVisibility(View.VISIBLE);
        noticeCountView.setText(noticeCountView.getContext().getString(R.string.dynamic_notice_count, unreadCount));
        // Without a sender, the notice avatar keeps the image it last showed.
        if (newsUser != null) {
            TLImageShowUtil.loadAvatarSimple(newsUser.getAvatarUrl(), noticeAvatarView, newsUser.numUin());
        }
    }
}

/*
 * Row holder for a user entry: it binds a UserInfoResponse into the avatar, name and signature
 * views and wires every click handler once, at construction. The handlers read the user field at
 * click time, so they act on whatever bindData last stored. viewType picks what tapping the row
 * does: TYPE_DETAIL opens the profile screen, and any other value opens a chat built from the
 * user's uin, custom face and pid. Tapping the avatar always opens the profile, and the delete
 * button forwards to a listener set through setOnDeleteListener.
 */
package weldabex.com.quokka.module.message.viewholder;

import android.view.View;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.weldabex.common.util.TextUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.UserInfoResponse;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.module.friend.binder.FriendViewBinder;
import weldabex.com.quokka.module.nearby.TLDetailInfoActivity;
import weldabex.com.quokka.module.usercenter.message.TLMessageActivity;

/**
 * 联系人信息视图
 */
public class TLMsgVH extends TLViewHolder {

    public static final int TYPE_DETAIL = 1;

    /**
     * Stays 0 with the one-argument constructor, so that constructor gets the chat click
     * behaviour.
     */
    private int viewType;

    private SelectableRoundedImageView avatarView;
    private TextView dateView;
    private TextView nameView;
    private TextView signatureView;
    UserInfoResponse user;

    FriendViewBinder.OnDeleteListener deleteListener;


    public TLMsgVH(View itemView) {
        super(itemView);
        initViews();
    }

    public TLMsgVH(View itemView, int viewType) {
        super(itemView);
        // Must be assigned before initViews, because initViews reads viewType to choose the row
        // click handler; swapping the two lines would always install the chat handler.
        this.viewType = viewType;
        initViews();
    }

    private void initViews() {
        avatarView = (SelectableRoundedImageView) findView(R.id.sriv_avatar);
        dateView = (TextView) findView(R.id.tv_date);
        nameView = (TextView) findView(R.id.tv_text);
        signatureView = (TextView) findView(R.id.tv_msg);
        dateView.setVisibility(View.GONE);

        if (viewType == TYPE_DETAIL) {
            findView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null) {
                        TLDetailInfoActivity.start(getContext(), user.uin);
                    }
                }
            });
        } else {
            findView(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null) {
                        // The chat screen takes a TLUserBase, so uin and pid are converted to
                        // strings here.
                        TLUserBase base = new TLUserBase();
                        base.identifier = String.valueOf(user.uin);
                        base.customFace = user.customface;
                        base.platformId = String.valueOf(user.pid);
                        TLMessageActivity.start(getContext(), base);
                    }
                }
            });
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    TLDetailInfoActivity.start(getContext(), user.uin);
                }
            }
        });

        TextView tvDelete = (TextView) findView(R.id.tv_delete);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    // user is still null if no bind has happened yet, and the listener receives it
                    // as is, together with this holder.
                    deleteListener.onDelete(user, TLMsgVH.this);
                }
            }
        });
    }

    public void bindData(UserInfoResponse saver) {
        // A null argument leaves the previous user and views unchanged, so a recycled holder keeps
        // showing its last bound entry.
        if (saver == null) {
            return;
        }

        user = saver;

        // set avatar
        String url = user.getAvatarUrl();
        TLImageShowUtil.loadAvatarSimple(url, avatarView, saver.uin);


        // set nickname
        String uname = saver.getName();
        nameView.setText(uname);

        String sign = saver.signature;
        // Both branches set visibility because the holder is reused and an earlier bind may have
        // hidden the view.
        if (TextUtil.isEmpty(sign)) {
            signatureView.setVisibility(View.GONE);
        } else {
            signatureView.setText(sign);
            signatureView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnDeleteListener(FriendViewBinder.OnDeleteListener listener) {
        this.deleteListener = listener;
    }


}

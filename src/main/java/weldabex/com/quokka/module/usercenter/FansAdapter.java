/*
 * Binds a list of TLUserInfo to fans_item rows showing avatar, level, name, signature, sex icon
 * and a follow button. The follow button is hidden for the current user. The list is stored by
 * reference and getItemCount reads its size, so callers must notify the adapter after changing it.
 * Row clicks and follow-button clicks go to the FollowCallback set through setFollowCallback. A
 * row click is skipped when no callback is set, but a follow-button click calls the callback
 * without checking, so one must be set before users can tap.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

/**
 * Desc      : FansAdapter用以展示粉丝列表
 * 通过setFollowCallback传递条目点击和关注按钮点击的回调
 */
public class FansAdapter extends RecyclerView.Adapter {

    private Context context = null;
    private List<TLUserInfo> users = null;
    private long userId;
    FollowCallback followCallback = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder always builds this adapter's ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public FansAdapter(Context context, List<TLUserInfo> users) {
        this.context = context;
        this.users = users;
    }

    /*
     * Desc      : 创建ViewHolder，将R.layout.fans_item 进行填充并使用findViewById获得控件，
     * 让其与ViewHolder相关联
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater
                .from(context).inflate(R.layout.fans_item, parent, false));
        return viewHolder;
    }

    /*
     * Desc      : 给ViewHolder提供参数，如头像图片、昵称、性别、签名等
     */
    public void bindViewHolder(final ViewHolder holder, final int position) {

        // position must still be a valid index into users, which holds when notifications follow
        // every list change.
        final TLUserInfo info = users.get(position);
        holder.levelView.setUserLevel(info.level);
        TLLogger.debug("FansFragment",info.level + "-----");
        holder.headView.setAvatar(info.getAvatarUrl(), info.numUin(), false);
        TLLevelUtils.applyLevelAndRoles(info, holder.headView);
        String nick = null;
        nick = info.toDisplayName();
        holder.nameText.setText(TLStringUtils.maskArabic(nick));
        // An empty or null signature falls back to the no_sign string.
        if (!TextUtils.isEmpty(info.signature)) {
            holder.signText.setText(TLStringUtils.maskArabic(info.signature));
        } else {
            holder.signText.setText(context.getResources().getString(R.string.no_sign));
        }

        // 1 shows the male icon, 2 the female icon, and any other value hides the icon. Visibility
        // is set in every branch because holders are recycled.
        if (info.sex == 1) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.sex_icon_male);
        } else if (info.sex == 2) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.sex_icon_female);
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }

        bindExtra(info, holder);


        // Checking this before the state icon keeps users from following themselves.
        if (TLUserManager.isCurrentUser((TLUserBase) info)) {
            holder.stateIcon.setVisibility(View.GONE);
        } else {
            holder.stateIcon.setVisibility(View.VISIBLE);
            // state为1表示已关注
            if (info.state == 1) {
                holder.stateIcon.setImageResource(R.drawable.list_btn_followed_n);
            } else {
                holder.stateIcon.setImageResource(R.drawable.btn_unfollow);
            }
        }
        // Listeners are rebound on each bind so that they capture this row's info and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(followCallback != null)
                followCallback.onItemClick(info);
            }
        });

        holder.stateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Followed (1) reports followType 0 with state 2, and not followed (0) reports
                // followType 1 with state 1. Any other state sends nothing.
                if (info.state == 1) {
                    followCallback.onFollowStateChanged(position, 0, 2, info);
                } else if (info.state == 0) {
                    followCallback.onFollowStateChanged(position, 1, 1, info);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Implemented by the screen that owns the list; both methods run on the UI thread from click
     * listeners.
     */
    interface FollowCallback {
        public void onItemClick(TLUserInfo userInfo);

        public void onFollowStateChanged(int position, int followType, final int state, final TLUserInfo userInfo);
    }


    private void bindExtra(TLUserInfo tlUserInfo, RecyclerView.ViewHolder viewHolder) {

        return;
    }

    public void setFollowCallback(FollowCallback followCallback) {
        this.followCallback = followCallback;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tipText;
        public TLHeadView headView;
        public TextView nameText;
        public ImageView sexIcon;
        public TextView signText;
        public ImageView stateIcon;
        public ImageView authIcon;
        public TextView placeholderText;
        public TLUserLevelView levelView;

        /**
         * Private, but still reachable from inflateViewHolder because this is an inner class.
         */
        private ViewHolder(View view) {
            super(view);
            tipText = (TextView) view.findViewById(R.id.tv_tip);
            headView = (TLHeadView) view.findViewById(R.id.tl_head);
            nameText = (TextView) view.findViewById(R.id.tv_user_name);
            sexIcon = (ImageView) view.findViewById(R.id.iv_sex);
            signText = (TextView) view.findViewById(R.id.tv_sign);
            stateIcon = (ImageView) view.findViewById(R.id.iv_state);
            authIcon = (ImageView) view.findViewById(R.id.iv_auth);
            levelView = (TLUserLevelView) view.findViewById(R.id.tl_user_level);
        }
    }
}

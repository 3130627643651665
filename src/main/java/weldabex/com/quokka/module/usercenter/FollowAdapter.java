/*
 * Binds a caller-owned list of TLUserInfo into follow_item rows, showing the avatar, name,
 * signature, gender icon, level and a follow button. The list is kept by reference, so the owner
 * changes it and calls the notify methods itself. Taps are reported through FollowCallback: a tap
 * on the row calls onAvatarClick, and a tap on the follow icon calls onFollowChanged with the new
 * state and an action code taken from the row's current state. The current user's own row has no
 * follow button.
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

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

public class FollowAdapter extends RecyclerView.Adapter<FollowAdapter.ViewHolder> {
    private Context context = null;
    private List<TLUserInfo> items = null;
    private long fanCount;
    
    FollowCallback callback = null;
    
    public void setCallback(FollowCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the position, the requested new state, the action code and the user. State 1 asks
     * for newState 0 with action 2, and state 0 asks for newState 1 with action 1.
     */
    interface FollowCallback {
        /**
         * 关注状态更变
         */
        public void onFollowChanged(int position, int newState, int action, TLUserInfo info);

        public void onAvatarClick(TLUserInfo info);
    }

    public FollowAdapter(Context context, List<TLUserInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public FollowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.follow_item, parent, false);
        ViewHolder vh = new ViewHolder(contentView);
        return vh;
    };

    @Override
    public void onBindViewHolder(FollowAdapter.ViewHolder holder, final int position) {
        final TLUserInfo info = items.get(position);
        String imgUrl = info.getAvatarUrl();
        
        loadAvatar(info, holder.headView);
        holder.headView.setIvHeadRoles(info.roles);
        holder.userNameView.setText(TLStringUtils.maskArabic(info.toDisplayName()));
        if (!TextUtils.isEmpty(info.signature)) {
            holder.signView.setText(TLStringUtils.maskArabic(info.signature));
        } else {
            holder.signView.setText(context.getResources().getString(R.string.no_sign));
        }
        
        // Gender 1 shows the male icon and 2 the female icon. Any other value hides the icon so a
        // recycled row does not keep the previous user's icon.
        if (info.sex == 1) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.sex_icon_male);
        } else if (info.sex == 2) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.sex_icon_female);
        }else{
            holder.sexIcon.setVisibility(View.GONE);
        }

        //级别
        setLevel(info.level,holder.levelView);
        
        // The current user's own row hides the button, so people cannot follow themselves from
        // this list.
        if (TLUserManager.isCurrentUser(info)) {
            holder.followStateIcon.setVisibility(View.GONE);
        } else {
            holder.followStateIcon.setVisibility(View.VISIBLE);
            if (info.state == 1) {
                holder.followStateIcon.setImageResource(R.drawable.list_btn_followed_n);
            } else {
                holder.followStateIcon.setImageResource(R.drawable.btn_unfollow);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onAvatarClick(info);
            }
        });

        holder.followStateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // States other than 0 and 1 ignore the tap.
                if (info.state == 1) {
                    callback.onFollowChanged(position, 0, 2, info);
                } else if (info.state == 0) {
                    callback.onFollowChanged(position, 1, 1, info);
                }
            }
        });
    }
    
    private void bindExtra(TLUserInfo info, RecyclerView.ViewHolder holder) {
        
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    /**
     * Returns early for a null user or view, and logs any exception from the head view instead of
     * letting one bad row stop binding.
     */
    protected void loadAvatar(TLUserBase user, TLHeadView head) {
        if (user == null || head == null) {
            return;
        }
        try {
            head.setAvatar(user.getAvatarUrl(), user.numUin(), false);
            head.setLevelImg(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFanCount(long fanNum) {
        this.fanCount = fanNum;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tipView;
        public TLHeadView headView;

        public TextView userNameView;

        public ImageView sexIcon;

        public TLUserLevelView levelView;

        public TextView signView;

        public ImageView followStateIcon;

        public ImageView authIcon;

        private ViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.tv_tip);
            headView = (TLHeadView) itemView.findViewById(R.id.tl_head);

            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);

            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);

            levelView = (TLUserLevelView) itemView.findViewById(R.id.tl_user_level);
            
            signView = (TextView) itemView.findViewById(R.id.tv_sign);

            followStateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_auth);
        }
    }
    
    /**
     * 设置等级
     */
    private void setLevel(int level, TLUserLevelView tlUserLevelView) {
        try {
            tlUserLevelView.setUserLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

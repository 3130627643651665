/*
 * Shows search results in a RecyclerView as either rooms or users, chosen once by the isRoom
 * constructor flag, with both kinds using the search_item layout. Item count and binding read only
 * the list that matches that flag. Row clicks and taps on the follow icon go to an optional
 * FollowCallback, which is read when the tap happens, not when the row is bound. Room rows hide
 * the sex, level and follow icons, while user rows fill in the avatar, roles, name, signature, sex
 * icon, level and follow state.
 */
package weldabex.com.quokka.module.toplist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLRoomEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder>{

    private Context context = null;
    private List<TLUserInfo> users = new ArrayList<>();
    /**
     * The constructor replaces these empty lists with the caller's lists, and only the list
     * matching showRooms is ever read, so the other may be null.
     */
    private List<TLRoomEntity> rooms = new ArrayList<>();
    /**
     * Fixed at construction, so a recycled holder never switches between the room and user
     * branches.
     */
    private boolean showRooms;

    private long sourceId;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding and creation go through the public bindHolder and createHolder.
        bindHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface FollowCallback {
        void onFollowAction(int position, int oldState, int newState, TLUserInfo user);
        void onUserClick(TLUserInfo user);
        void onRoomClick(TLRoomEntity room);
    }

    FollowCallback followCallback = null;

    public SearchAdapter(Context context, List<TLUserInfo> users, boolean isRoom, List<TLRoomEntity> rooms) {
        this.context = context;
        this.users = users;
        this.showRooms = isRoom;
        this.rooms = rooms;
    }


    // 构建视图
    public ViewHolder createHolder(ViewGroup parent, final int viewType) {
        // Inflating with parent and attachToRoot false applies the RecyclerView's layout params
        // without adding the view, which the RecyclerView does itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.search_item, parent, false);
        return new ViewHolder(itemView);
    }

    // 绑定视图数据
    public void bindHolder(final ViewHolder holder, final int position) {

        if (showRooms) {
            final TLRoomEntity room = rooms.get(position);

            // With an empty face URL nothing is loaded, so a recycled holder keeps the avatar of
            // the room it showed before.
            if (!TextUtils.isEmpty(room.getFace_url())) {
                TLImageShowUtil.loadImageCached(room.getFace_url(), holder.headView.avatar);
            }
            holder.nameText.setText(TLStringUtils.maskArabic(room.getRoom_name()));
            if (!TextUtils.isEmpty(room.getNotice())) {
                holder.signText.setText(TLStringUtils.maskArabic(room.getNotice()));
            } else {
                holder.signText.setText(context.getResources().getString(R.string.no_sign));
            }

            holder.sexIcon.setVisibility(View.GONE);
            holder.levelView.setVisibility(View.GONE);
            holder.stateIcon.setVisibility(View.GONE);

            // 直播间点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followCallback != null) {
                        followCallback.onRoomClick(room);
                    }
                }
            });
        } else {
            // 绑定数据
            final TLUserInfo user = users.get(position);

            // 头像URL
            user.getAvatarUrl();
            // 加载用户头像(图片)
            loadAvatar(user, holder.headView);

            // 财豪、贵族、公会头衔
            holder.headView.setIvHeadRoles(user.roles);

            // 用户名
            String userName = user.toDisplayName();
            // The name and signature both pass through TLStringUtils.maskArabic before they are
            // shown.
            holder.nameText.setText(TLStringUtils.maskArabic(userName));
            // 个人签名
            if (!TextUtils.isEmpty(user.signature)) {
                holder.signText.setText(TLStringUtils.maskArabic(user.signature));
            } else {
                holder.signText.setText(this.context.getResources().getString(R.string.no_sign));
            }
            // 性别图标
            if(user.sex == 1){
                // Sex 1 shows the male icon, 2 the female icon, and any other value hides the
                // icon.
                holder.sexIcon.setVisibility(View.VISIBLE);
                holder.sexIcon.setImageResource(R.drawable.sex_icon_male);
            }else if(user.sex == 2){
                holder.sexIcon.setVisibility(View.VISIBLE);
                holder.sexIcon.setImageResource(R.drawable.sex_icon_female);
            }else{
                holder.sexIcon.setVisibility(View.GONE);
            }

            // 等级Icon
            holder.levelView.setUserLevel(user.level);

            // The current user's own row has no follow icon. When blackFlag is 1 the icon is
            // invisible but still keeps its space. Otherwise the followed icon shows for state 1
            // and the unfollow icon for any other state.
            if(TLUserManager.isCurrentUser((TLUserBase) user)){//自己
                holder.stateIcon.setVisibility(View.GONE);
            }else if(user.blackFlag == 1){//对方拉黑了我
                holder.stateIcon.setVisibility(View.INVISIBLE);//占位
            }else {
                holder.stateIcon.setVisibility(View.VISIBLE);
                if(user.state == 1){//已关注
                    holder.stateIcon.setImageResource(R.drawable.list_btn_followed_n);
                }else{//未关注
                    holder.stateIcon.setImageResource(R.drawable.btn_unfollow);
                }
            }

            // 用户点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followCallback != null) {
                        followCallback.onUserClick(user);
                    }
                }
            });

            // 关注主播
            holder.stateIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int newAction = 0;
                    // With no callback set, a tap on the icon does nothing, and the icon image is
                    // never changed here.
                    if (followCallback == null) {
                        return;
                    }
                    // State 1 reports (position, 0, 2, user) and state 0 reports (position, 1, 1,
                    // user); any other state shows the unfollow icon but reports nothing. position
                    // is the one captured when the row was bound.
                    if (user.state == 1) {
                        newAction = 0;
                        followCallback.onFollowAction(position, newAction, 2, user);
                    } else if (user.state == 0) {
                        newAction = 1;
                        followCallback.onFollowAction(position, newAction, 1, user);
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // An empty active list shows no rows, and a null active list throws here.
        return showRooms ? rooms.size() : users.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tipText;

        // 头像
        public TLHeadView headView;

        // 用户名
        public TextView nameText;
        // 用户认证图标
        public ImageView authIcon;

        // 性别Icon
        public ImageView sexIcon;
        // 等级Icon
        public TLUserLevelView levelView;
        // 签名
        public TextView signText;
        // 关注Icon
        public ImageView stateIcon;
        private ViewHolder(View itemView) {
            super(itemView);
            tipText = (TextView) itemView.findViewById(R.id.tv_tip);
            headView = (TLHeadView) itemView.findViewById(R.id.tl_head);
            nameText = (TextView) itemView.findViewById(R.id.tv_user_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.iv_sex);
            levelView = (TLUserLevelView) itemView.findViewById(R.id.tl_user_level);
            signText = (TextView) itemView.findViewById(R.id.tv_sign);
            stateIcon = (ImageView) itemView.findViewById(R.id.iv_state);
            authIcon = (ImageView) itemView.findViewById(R.id.iv_auth);

        }

    }

    /**
     * 加载头像
     *
     * @param userInfo 用户信息
     * @param view     头像控件
     */
    protected void loadAvatar(final TLUserBase userInfo, final TLHeadView view) {
        // With a null user or view the avatar is left untouched.
        if (userInfo == null || view == null) {
            return;
        }
        // Any exception while setting the avatar is printed and swallowed, so binding the rest of
        // the row goes on.
        try {
            String headUrl = userInfo.getAvatarUrl();
            long userId = userInfo.numUin();
            view.setAvatar(headUrl, userId, false);

            // The level image is always given resource id 0 here.
            int levelIconResourceId = 0;
            view.setLevelImg(levelIconResourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setFollowCallback(FollowCallback followCallback) {
        // The click listeners read this field at tap time, so a callback set after rows are bound
        // still receives their clicks, and passing null turns them off.
        this.followCallback = followCallback;
    }

    // 设置来源
    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }
}

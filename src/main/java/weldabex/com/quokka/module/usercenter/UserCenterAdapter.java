/*
 * Shows live sessions as list rows built from item_live_list. onCreateViewHolder always makes a
 * LiveHolder, and onBindViewHolder fills it from the entry at that position: time, masked name,
 * avatar and role, duration, shortened title, viewer and like counts, lock icon, play state,
 * background and level. setShowEarnings switches the income text and the more button on or off for
 * every row. Taps on the row, share and more buttons are passed to the OnItemClickListener with
 * the entry and its adapter position.
 */
package weldabex.com.quokka.module.usercenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;

import java.util.List;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLLiveEntity;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.DateUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

/**
 * 描述::用户个中直播列表RecyclerView的数据适配器
 * <p>
 * 继承于：TLRecyclerAdapter
 */
public class UserCenterAdapter extends TLRecyclerAdapter {
    /**
     * Titles longer than this many characters are cut to it and given "...".
     */
    public static final int MAX_TITLE_LENGTH = 16;

    private static final String TAG = "UserCenterAdapter";
    private static final int SPAN_COUNT = 2;

    private Context context;
    private List<TLLiveEntity> liveList;
    private final RecyclerView.LayoutParams itemLayoutParams;

    private boolean showEarnings;

    public UserCenterAdapter(List<TLLiveEntity> liveList, Context context) {
        this.liveList = liveList;
        this.context = context;
        // A third of the display height; for example 1920 pixels gives 640.
        itemLayoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDisplayMetrics().heightPixels / 3);
    }

    public void setShowEarnings(boolean showEarnings) {
        this.showEarnings = showEarnings;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder always returns a LiveHolder.
        bindLiveHolder((TLViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLiveHolder(parent, viewType);
    }

    /**
     * 初始化Holder
     */
    public TLViewHolder createLiveHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list, parent, false);
        return new LiveHolder(view);
    }

    /**
     * 数据绑定到Holder
     */
    public void bindLiveHolder(final TLViewHolder holder, final int position) {
        // For a missing entry the bind stops after logging, so a reused row keeps the content of
        // the entry it showed before.
        final TLLiveEntity entity = TLListUtils.getItem(liveList, position);
        if (entity == null) {
            TLLogger.log(TAG, "onBindViewHolder() entity is null. position:" + position, 5);
            return;
        }
        //转型所在项的Holder,并设置数据到视图项
        LiveHolder liveItem = ((LiveHolder) holder);

        //直播时间
        String time = DateUtils.formatRelativeTime(context, entity.liveCreateTime);
        liveItem.timeView.setText(time);

        //直播人昵称
        liveItem.nameView.setText(TLStringUtils.maskArabic(entity.getLiveUser().toDisplayName()));

        // 设置头像
        String avatar = entity.getLiveUser().getAvatarUrl();
        loadAvatar(entity.getLiveUser(), liveItem.avatarView);

        // 设置头像右下角的角色标示图标
        String roleLevel = entity.getLiveUser().getRoles();
        liveItem.avatarView.setIvHeadRoles(roleLevel);

        //直播时长
        long liveMills = (long) (entity.liveDuration * 1000);
        liveItem.lengthView.setText(String.format(context.getString(R.string.live_lenth), DateUtils.formatDuration(liveMills)));

        //直播标题
        String title = entity.getRoomTitle();
        // For example a 20-character title becomes its first 16 characters plus "...", 19 in all;
        // length counts UTF-16 units.
        if (title.length() > MAX_TITLE_LENGTH) {
            title = title.substring(0, MAX_TITLE_LENGTH) + "...";
        }
        liveItem.titleView.setText(TLStringUtils.maskArabic(title));

        //总人数（观看人数+回看收看人次）
        String totalViewer = String.valueOf(entity.liveAudienceCountTotal + entity.liveReplayNum);
        liveItem.viewersView.setText(String.format(context.getString(R.string.replay_viewers), totalViewer));

        //点赞数
        String like = TLStringUtils.formatLargeCount((long) entity.livePraiseNum);
        liveItem.zanView.setText(like + context.getString(R.string.zan_num));

        //加密直播间
        if (entity.liveFlag == 3) {
            liveItem.lockIcon.setVisibility(View.VISIBLE);
        } else {
            liveItem.lockIcon.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when earnings are hidden.
        if (showEarnings) {
            liveItem.moreButton.setVisibility(View.VISIBLE);
        } else {
            liveItem.moreButton.setVisibility(View.INVISIBLE);
        }

        //收益
        if (!showEarnings) {
            liveItem.incomeView.setVisibility(View.GONE);
        } else {
            liveItem.incomeView.setVisibility(View.VISIBLE);
            // The amount is divided as a double by tenThousandRate, and the quotient is turned
            // into a string for formatThousands to group.
            liveItem.incomeView.setText(String.format(context.getString(R.string.replay_earn), TLStringUtils.formatThousands(entity.amount / (double) TLMoneyUtil.tenThousandRate + "")));
        }

        //直播状态,0 直播中,1 回看中
        if (entity.liveStatus == 0) {
            liveItem.playStateView.setText(context.getString(R.string.living));
        } else if (entity.liveStatus == 1) {
            liveItem.playStateView.setText(context.getString(R.string.playback));
        }

        //背景
        if (entity.getLiveUser().getCustomFace() != 0) {
            String imgUrl = TLUrlManager.buildAvatarUrl(entity.getLiveUser().numPid(), entity.getLiveUser().identifier, entity.getLiveUser().customFace, true);
            TLImageShowUtil.loadImageCached(imgUrl, liveItem.backgroundView);
        } else {
            liveItem.backgroundView.setImageDrawable(null);
        }

        //点击事件
        liveItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(entity, holder.getAdapterPosition());
                }
            }
        });

        liveItem.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onShareClick(entity, holder.getAdapterPosition());
                }
            }
        });

        liveItem.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMoreClick(entity, holder.getAdapterPosition());
                }
            }
        });

        //主播等级
        liveItem.levelView.setUserLevel(entity.getLiveUser().getLevel());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return liveList == null ? 0 : liveList.size();
    }

    /**
     * 设置头像
     */
    protected void loadAvatar(TLUserBase userBase, TLHeadView headView) {
        // Null arguments are skipped; an exception while setting the avatar is printed and
        // swallowed so one bad row does not break binding, and the level image is always reset to
        // 0.
        if (userBase == null || headView == null) {
            return;
        }

        try {
            String userLogoUrl = userBase.getAvatarUrl();
            long identifier = userBase.numUin();
            headView.setAvatar(userLogoUrl, identifier, false);
            headView.setLevelImg( 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 直播项Holder
     * <p>
     */
    private class LiveHolder extends TLViewHolder {
        public TLHeadView avatarView;
        public TextView nameView;
        public TLUserLevelView levelView;
        public ImageView backgroundView;
        public ImageView lockIcon;
        public TextView titleView;
        public TextView lengthView;
        public TextView timeView;
        public TextView viewersView;
        public TextView incomeView;
        public TextView zanView;
        public ImageView shareButton;
        public ImageView moreButton;
        public TextView playStateView;

        /**
         * Views are looked up once per holder and reused on every later bind.
         */
        public LiveHolder(View itemView) {
            super(itemView);

            //给Holder的数据对象是视图，所以根据父类的成员查找控件初始化到Holder中
            avatarView = ((TLHeadView) itemView.findViewById(R.id.tl_head));
            nameView = ((TextView) itemView.findViewById(R.id.tv_name));
            levelView = ((TLUserLevelView) itemView.findViewById(R.id.tl_user_level));
            backgroundView = ((ImageView) itemView.findViewById(R.id.iv_bg));
            lockIcon = ((ImageView) itemView.findViewById(R.id.iv_lock));
            titleView = ((TextView) itemView.findViewById(R.id.tv_title));
            lengthView = ((TextView) itemView.findViewById(R.id.tv_length));
            timeView = ((TextView) itemView.findViewById(R.id.tv_time));
            viewersView = ((TextView) itemView.findViewById(R.id.tv_num));
            incomeView = ((TextView) itemView.findViewById(R.id.tv_income));
            zanView = ((TextView) itemView.findViewById(R.id.tv_zan_num));
            shareButton = ((ImageView) itemView.findViewById(R.id.iv_share));
            moreButton = ((ImageView) itemView.findViewById(R.id.iv_more));
            playStateView = ((TextView) itemView.findViewById(R.id.tv_play_state));
        }
    }

    //视图控件的点击回调
    OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(TLLiveEntity liveEntity, int position);

        void onItemLongClick(TLLiveEntity liveEntity, int position);

        void onShareClick(TLLiveEntity liveEntity, int position);

        void onMoreClick(TLLiveEntity liveEntity, int position);
    }
}

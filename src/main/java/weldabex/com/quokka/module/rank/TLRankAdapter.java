/*
 * Adapts a ranked user list to a RecyclerView. The first three users share one header item at
 * position 0, and every later user gets a row of its own. splitUsers derives topUsers and
 * restUsers from the caller's list; getItemCount and getItemViewType read those two lists;
 * bindViewHolder fills the holder created for each type. Subclasses supply each user's amount text
 * through getRankText. setRank provides the description shown for the signed-in user, and
 * setHighlightPosition sets the row whose neighbours get special backgrounds.
 */
package weldabex.com.quokka.module.rank;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.ITLRank;
import weldabex.com.quokka.common.model.TLListUser;
import weldabex.com.quokka.common.model.TLUserInfo;
import weldabex.com.quokka.common.recycler.TLRecyclerAdapter;
import weldabex.com.quokka.common.recycler.TLViewHolder;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLUserLevelView;
import weldabex.com.quokka.module.usercenter.TLUserCenterOthersActivity;

/**
 * 排行榜Adapter
 * 最多能容纳四种类型的View
 */
public abstract class TLRankAdapter extends TLRecyclerAdapter {

    //前三名
    protected static final int TYPE_TOP = 0;

    //其他用户
    protected static final int TYPE_LEFT = 1;

    //自己的位置
    protected static final int TYPE_SELF = 2;

    //小提示
    protected static final int TYPE_TIP = 3;

    private static final String TAG = "TLRankAdapter";

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createRankViewHolder only returns TLViewHolder instances, so this cast matches every
        // holder the adapter creates.
        bindViewHolder((TLViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRankViewHolder(parent, viewType);
    }

    private ArrayList<TLListUser> users;          // 用户列表
    private ArrayList<TLListUser> topUsers = new ArrayList<>();       // 前三名用户
    private ArrayList<TLListUser> restUsers = new ArrayList<>();      // 第四名开始的用户
    private boolean showRank;
    private ITLRank rank;
    private Activity activity;

    public TLRankAdapter(Activity activity, ArrayList<TLListUser> users, boolean showRank) {
        this.activity = activity;
        this.users = users;
        this.showRank = showRank;
        splitUsers();
    }

    /**
     * 根据viewType，生成View
     */
    public TLViewHolder createRankViewHolder(ViewGroup parent, int viewType) {
        // Any type other than top, left or tip, including TYPE_SELF, gets the self layout.
        if (viewType == TYPE_TOP) {
            View view = LayoutInflater.from(activity).inflate(R.layout.contribute_top, parent, false);
            return new TopViewHolder(view);
        } else if (viewType == TYPE_LEFT) {
            View view = LayoutInflater.from(activity).inflate(R.layout.contribute_left, parent, false);
            return new LeftViewHolder(view);
        } else if (viewType == TYPE_TIP) {
            View view = LayoutInflater.from(activity).inflate(R.layout.contribute_tip, parent, false);
            return new TipViewHolder(view);
        } else {
            View view = LayoutInflater.from(activity).inflate(R.layout.contribute_self, parent, false);
            return new SelfViewHolder(view);
        }
    }

    public void onDataChanged() {
    }

    public void bindViewHolder(TLViewHolder holder, int position) {
        if (position == 0) {
            // Reading index 0 works because getItemCount returns 0 when topUsers is empty, so
            // position 0 is never bound in that case.
            final TLListUser first = topUsers.get(0);
            String avatarUrl = first.getAvatarUrl();
            TopViewHolder topHolder = (TopViewHolder) holder;
            TLImageShowUtil.loadAvatar(avatarUrl, topHolder.firstAvatar, first.numUin());
            String nameText = first.toDisplayName();
            topHolder.firstName.setText(nameText);
            topHolder.firstDonation.setVisibility(View.VISIBLE);
            topHolder.firstDonation.setText(getRankText(first));

            // The tip is set both ways because the header holder can be reused.
            if (isSelf(first)) {
                topHolder.firstTip.setVisibility(View.VISIBLE);
                topHolder.firstTip.setText(getRankDesc());
            } else {
                topHolder.firstTip.setVisibility(View.GONE);
            }

            topHolder.firstBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserCenter(first);
                }
            });
            setLevel(first.level, topHolder.firstLevel);
            // Visibility is set in every branch so that a reused header does not keep slots from
            // an earlier, longer list. With one top user the whole lower block is removed.
            if (topUsers.size() > 1) {
                final TLListUser second = topUsers.get(1);
                topHolder.bottomContainer.setVisibility(View.VISIBLE);
                TLImageShowUtil.loadAvatar(second.getAvatarUrl(), topHolder.secondAvatar, second.numUin());
                String name = second.toDisplayName();
                topHolder.secondName.setText(name);
                topHolder.secondDonation.setVisibility(View.VISIBLE);
                if(isSelf(second)){
                    topHolder.secondTip.setVisibility(View.VISIBLE);
                    topHolder.secondTip.setText(getRankDesc());
                } else {
                    topHolder.secondTip.setVisibility(View.GONE);
                }
                topHolder.secondDonation.setText(getRankText(second));

                topHolder.secondBackground.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUserCenter(second);
                    }
                });
                setLevel(second.level, topHolder.secondLevel);
                if (topUsers.size() > 2) {
                    final TLListUser third = topUsers.get(2);
                    topHolder.thirdContainer.setVisibility(View.VISIBLE);
                    TLImageShowUtil.loadAvatar(third.getAvatarUrl(), topHolder.thirdAvatar, third.numUin());
                    String nameText3 = third.toDisplayName();
                    topHolder.thirdName.setText(nameText3);
                    topHolder.thirdDonation.setVisibility(View.VISIBLE);

                    if (isSelf(third)) {
                        topHolder.thirdTip.setVisibility(View.VISIBLE);
                        topHolder.thirdTip.setText(getRankDesc());
                    } else {
                        topHolder.thirdTip.setVisibility(View.GONE);
                    }

                    topHolder.thirdDonation.setText(getRankText(third));
                    topHolder.thirdBackground.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openUserCenter(third);
                        }
                    });
                    setLevel(third.level, topHolder.thirdLevel);
                } else {
                    // INVISIBLE keeps the third slot's space in the layout, unlike the GONE used
                    // for the lower block.
                    topHolder.thirdContainer.setVisibility(View.INVISIBLE);
                }
            } else {
                topHolder.bottomContainer.setVisibility(View.GONE);
            }

        } else if (holder instanceof TipViewHolder){
            // Tip rows keep the content of their layout; no user data is bound to them.
            return;
        } else {
            // restUsers is offset by one because the header takes position 0.
            final TLListUser other = restUsers.get(position - 1);
            // Only the first row after the header shows the spacer.
            if (position == 1) {
                ((LeftViewHolder) holder).emptyView.setVisibility(View.VISIBLE);
            } else {
                ((LeftViewHolder) holder).emptyView.setVisibility(View.GONE);
            }
            // The last row is at position restUsers.size(): with five rest users it is position 5,
            // since position 0 is the header.
            if (position == restUsers.size()) {
                ((LeftViewHolder) holder).bottomLine.setVisibility(View.VISIBLE);
            } else {
                ((LeftViewHolder) holder).bottomLine.setVisibility(View.GONE);
            }
            String avatarUrl = other.getAvatarUrl();
            LeftViewHolder leftHolder = (LeftViewHolder) holder;
            leftHolder.headView.setUser(other);
            leftHolder.headView.setIvHeadRoles(other.roles);
            String nameText = other.toDisplayName();
            leftHolder.nameView.setText(TLStringUtils.maskArabic(nameText));
            // Row position 1 holds the fourth user overall, so it shows 4.
            String numStr = "" + (position + 3);
            leftHolder.rankNum.setText(numStr);

            leftHolder.donaView.setVisibility(View.VISIBLE);
            leftHolder.donaView.setText(getRankText(other));

            leftHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserCenter(other);
                }
            });
            setLevel(other.level, leftHolder.userLevelView);

            // Self rows get the rank description and keep the background from their layout. Other
            // rows are styled relative to the highlighted row.
            if (holder instanceof SelfViewHolder) {
                ((SelfViewHolder) holder).tipView.setText(getRankDesc());
            } else {
                // The rows directly above and below the highlighted position get their own
                // backgrounds. With highlight 5, row 4 gets bg_last_contribute, row 6 gets
                // bg_next_contribute and every other row gets plain white, which also clears the
                // background on reused holders.
                int hPosition = highlightPosition;
                if (position == hPosition - 1) {
                    holder.itemView.setBackgroundResource(R.drawable.bg_last_contribute);
                } else if (position == hPosition + 1) {
                    holder.itemView.setBackgroundResource(R.drawable.bg_next_contribute);
                } else {
                    holder.itemView.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }

    private String getRankDesc() {
        // Falls back to an empty string until setRank has been called.
        return rank == null ? "" : rank.getDesc();
    }

    private int highlightPosition;

    @Override
    public int getItemCount() {
        // The whole list exists only when there is at least one top user. Five users give 1 + 2 =
        // 3 items; an empty list gives none.
        if (topUsers.size() > 0) {
            return restUsers.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOP;
        } else {
            // A user whose type is 1 becomes a tip row even if it is the signed-in user, because
            // this check comes first.
            if (isSpecialUser(TLListUtils.getItem(restUsers, position - 1))) {
                return TYPE_TIP;
            } else if (isSelf(TLListUtils.getItem(restUsers, position - 1))) {
                return TYPE_SELF;
            } else {
                return TYPE_LEFT;
            }
        }
    }

    private boolean isSpecialUser(TLListUser user) {
        if (user == null) {
            return false;
        }
        return user.getType() == 1;
    }

    private boolean isSelf(TLListUser user) {
        if (user == null) {
            return false;
        }
        // Compares the signed-in user's identifier with the row user's identifier as strings.
        return TextUtils.equals(TLUserManager.getUserInfo().identifier, user.identifier);
    }

    public void setRank(ITLRank rank) {
        this.rank = rank;
    }

    public void setHighlightPosition(int position) {
        highlightPosition = position;
    }

    private void setLevel(int level, TLUserLevelView levelView) {
        // Exceptions from the level view are printed and swallowed, so the rest of the row is
        // still bound.
        try {
            levelView.setUserLevel(level);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both lists and refills them from the caller's list, which the adapter keeps by
     * reference. Later changes to that list appear only after this method runs again.
     */
    public void splitUsers() {
        if (topUsers != null) {
            topUsers.clear();
        }
        if (restUsers != null) {
            restUsers.clear();
        }

        // Five users give topUsers of users 0 to 2 and restUsers of users 3 and 4. Three or fewer
        // users all go to topUsers, leaving restUsers empty.
        if (users.size() > 3) {
            topUsers.addAll(users.subList(0, 3));
            restUsers.addAll(users.subList(3, users.size()));
        } else if (users.size() == 3) {
            topUsers.addAll(users.subList(0, 3));
            restUsers = new ArrayList<>();
        } else if (users.size() > 0) {
            topUsers.addAll(users.subList(0, users.size()));
            restUsers = new ArrayList<>();
        } else {
            topUsers = new ArrayList<>();
            restUsers = new ArrayList<>();
        }
    }

    protected abstract CharSequence getRankText(TLListUser user);

    protected void openUserCenter(TLListUser user) {
        // Tapping the signed-in user does nothing. Any other user opens their profile, with the
        // listed fields copied into a new TLUserInfo.
        if (TLUserManager.isCurrentUser(user)) {
            return;
        }
        TLUserInfo info = new TLUserInfo();
        info.identifier = user.identifier;
        info.customFace = user.customFace;
        info.platformId = user.platformId;
        info.name = user.name;
        info.signature = user.getSign();
        info.sex = user.getSex();
        TLUserCenterOthersActivity.start(activity, info);
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }
}

/*
 * Fills a tip row for a gift combo with the avatar, sender name, gift text and level, plus icons
 * in the avatar's corners chosen from the combo's rank, activity identity and role bits.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

/**
 * 鸣谢提示
 */

public class TLSpecialGiftTipView extends RelativeLayout {
    private TLHeadView headView;
    private TextView nameView;
    private TextView contentView;
    private TLUserLevelView levelView;
    private Context context;

    public TLSpecialGiftTipView(Context context) {
        super(context);
        init(context);
    }

    public TLSpecialGiftTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TLSpecialGiftTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.special_gift_tip, this, false);
        addView(view);
        headView = (TLHeadView) view.findViewById(R.id.fl_head);
        nameView = (TextView) view.findViewById(R.id.tv_user_name);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        levelView = (TLUserLevelView) view.findViewById(R.id.lv_level);
    }

    /**
     * Each call sets the text, the level and both corner states, so a reused view shows nothing of
     * those from a previous combo.
     */
    public void setData(final TLGiftCombo combo) {
        headView.setAvatarWithColor(combo.headUrl, combo.mSrcUin, true, "#ffb746");
        nameView.setText(combo.userName);
        contentView.setText(combo.giftDes);

        // Ranks 0 to 2 get a rank-list icon and take priority over an activity icon; for example,
        // rank 1 with an activity identity still shows the rank icon. Other ranks fall back to the
        // activity image, or hide the corner if there is none.
        if (combo.rank <= 2 && combo.rank >= 0) {
            String iconUrl = TLUrlManager.getRankListIconUrl(combo.rank);
            headView.setLeftTop(iconUrl);
            headView.setIvLeftTopVisibility(true);
        } else if (!TextUtils.isEmpty(combo.activeIdentity)) {
            String iconUrl = TLUrlManager.getActivityImageUrl(combo.activeIdentity);
            headView.setIvLeftTopVisibility(true);
            headView.setLeftTop(iconUrl);
        } else {
            headView.setIvLeftTopVisibility(false);
        }
        // identity is a bit mask. The superman bit wins over the room-manager and caretaker bits,
        // which share the other icon, and with none of the three bits the corner is hidden.
        if ((combo.identity & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0) {
            headView.setIvRightBottomVisibility(true);
            String iconUrl = TLUrlManager.getAdminOrManageIconUrl(true);
            headView.setRightBottom(iconUrl);
        } else if ((combo.identity & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0
                || (combo.identity & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0) {
            headView.setIvRightBottomVisibility(true);
            String iconUrl = TLUrlManager.getAdminOrManageIconUrl(false);
            headView.setRightBottom(iconUrl);
        } else {
            headView.setIvRightBottomVisibility(false);
        }
        // Runs after the corner icons are set. mSrcUser must be non-null, because its level is
        // also read on the next line.
        TLLevelUtils.applyLevelAndRoles(combo.mSrcUser, headView);
        levelView.setUserLevel(combo.mSrcUser.level);
    }

}

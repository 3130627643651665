/*
 * Shows one gift combo row in the stream: the sender's avatar, name and rank badges, the gift text
 * and image, and a reward multiple. The constructors inflate the row and start an asynchronous
 * config fetch that may raise the big-reward threshold. setData then fills the views and picks one
 * of three reward displays by comparing the combo's multiple with that threshold.
 * onAttachedToWindow reads the user's winning-reminder setting, which setData uses to decide
 * whether a big reward sent by the current user plays its extra effect.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLUserSpHelper;
import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.data.DataCallback;
import weldabex.com.quokka.data.DataHelper;
import weldabex.com.quokka.module.earnings.ConfigBean;
import weldabex.com.quokka.module.earnings.LuckyGiftBigPrizePlayBean;
import weldabex.com.quokka.module.stream.util.GiftRewardUtil;

public class TLGiftView extends LinearLayout implements View.OnClickListener {

    private ImageView liangBadge;
    private ImageView levelBadge;
    private TLHeadView headView;
    private TLHeadView coverView;
    private TextView userNameView;
    private TextView giftDesView;
    private ImageView giftImage;
    private LinearLayout giftInfoLayout;
    private TextView multipleView;//倍数，单位：倍。
    private Context context;
    public int multiple = 0;
    private BigRewardView bigRewardView;
    /**
     * Copied from the combo on each setData, so callers can tell which sender, gift and combo
     * count this row shows.
     */
    public long srcUin, giftId, comboCount;
    /**
     * Multiples at or above this value get the animated big-reward view. It starts at 500 and is
     * replaced only by a positive minimum ratio from the config.
     */
    int bigRewardThreshold = 500;
    /**
     * Java gives this field false until onAttachedToWindow reads the preference, so a setData
     * before the first attach plays no winning effect.
     */
    private boolean winningRemind;
    public TLGiftView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TLGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TLGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }


    private void initViews() {
        // The row is inflated with attachToRoot false and then added by hand, so it becomes the
        // single child of this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gift_item_layout, this, false);
        addView(view);
        headView = (TLHeadView) view.findViewById(R.id.fl_head);
        coverView = (TLHeadView) view.findViewById(R.id.gift_cover);
        userNameView = (TextView) view.findViewById(R.id.tv_name);
        giftDesView = (TextView) view.findViewById(R.id.tv_gift);
        giftImage = (ImageView) view.findViewById(R.id.iv_gift);
        giftInfoLayout = (LinearLayout) view.findViewById(R.id.ll_gift_info);
        levelBadge = (ImageView) view.findViewById(R.id.gift_level);
        liangBadge = (ImageView) view.findViewById(R.id.gift_liang);
        multipleView = (TextView)findViewById(R.id.tv_multiple);
        bigRewardView = (BigRewardView) view.findViewById(R.id.big_reward_view);
        // The callback may arrive after setData, and rows filled before it use the 500 default. A
        // failure keeps whatever threshold is current.
        DataHelper.getInstance().getConfig(new DataCallback<ConfigBean>() {
            @Override
            public void onSuccess(@NonNull ConfigBean configBean) {
                LuckyGiftBigPrizePlayBean prizePlayBean = configBean.getLuckyGiftBigPrizePlay();
                if (prizePlayBean != null) {
                    int threshold = prizePlayBean.getMinRatio();
                    // A zero or negative ratio is ignored. With a zero threshold, combos with a
                    // multiple of 0 would be shown as big rewards.
                    if (threshold > 0) {
                        bigRewardThreshold = threshold;
                    }
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg) {

            }
        });

    }

    public void setData(TLGiftCombo tlGiftCombo) {
        headView.setAvatar(tlGiftCombo.headUrl, tlGiftCombo.mSrcUin, true);
        userNameView.setText(tlGiftCombo.userName);
        // setType runs after the plain name is set because it may replace that text with the name
        // plus the shown uin.
        setType(tlGiftCombo);
        giftDesView.setText(tlGiftCombo.giftDes);
        // A null gift URL loads nothing, so the image view keeps whatever it already showed.
        if (tlGiftCombo.giftUrl != null) {
            TLImageShowUtil.loadImageCached(tlGiftCombo.giftUrl, giftImage);
        }
        srcUin = tlGiftCombo.mSrcUin;
        giftId = tlGiftCombo.mGiftId;
        comboCount = tlGiftCombo.mComboCount;
        this.multiple = tlGiftCombo.getMultiple();
        // Example with threshold 500: multiple 600 shows the scaled big-reward view, 3 shows the
        // text caption, and 0 or less hides both.
        if (this.multiple >= bigRewardThreshold) {
            multipleView.setVisibility(GONE);
            bigRewardView.setVisibility(VISIBLE);
            bigRewardView.setRewardMultiple(multiple);
            bigRewardView.playScaleAnimation();
            // The extra winning effect needs both the reminder setting on and the sender to be the
            // current user.
            if (winningRemind) {
                if (TLUserManager.isCurrentUin(srcUin)) {
                    bigRewardView.playWinningEffect(true, true);
                }
            }
        } else if (this.multiple > 0) {
            multipleView.setVisibility(VISIBLE);
            bigRewardView.setVisibility(GONE);
            // Locale.CHINA fixes how the number is formatted. The caption is then turned into a
            // spannable by GiftRewardUtil, measured against multipleView.
            String str = String.format(Locale.CHINA, "中%d倍奖金", this.multiple);
            SpannableString spanString = GiftRewardUtil.createGiftSpannable(multipleView, str);
            multipleView.setText(spanString);
        } else {
            multipleView.setVisibility(GONE);
            bigRewardView.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The setting is read on each attach, so a change takes effect the next time the row is
        // attached. A missing key counts as on.
        winningRemind = TLUserSpHelper.getInstance().getBoolean("settings_wining_remind", true);
    }

    private void setType(TLGiftCombo tlGiftCombo) {
        // Both badges and the avatar frame are reset first, so a reused row does not keep the
        // previous sender's decoration.
        levelBadge.setVisibility(GONE);
        liangBadge.setVisibility(GONE);
        coverView.setBackgroundResource(0);
        // A null combo or sender leaves everything in the reset state.
        if (tlGiftCombo != null && tlGiftCombo.mSrcUser != null) {
            // Types 5 to 12 set a level badge and an avatar frame, and types 13 to 19 set only the
            // badge. Any other type leaves both hidden. Types 8 and 9 share one frame, and types
            // 10 to 12 share another.
            switch (tlGiftCombo.mSrcUser.getUserIdType()) {
                case 5:
                    levelBadge.setImageResource(R.drawable.badge_icon_king);
                    levelBadge.setVisibility(VISIBLE);
                    coverView.setBackgroundResource(R.drawable.avatarframe_king);
                    break;
                case 6:
                    levelBadge.setImageResource(R.drawable.badge_icon_duke);
                    levelBadge.setVisibility(VISIBLE);
                    coverView.setBackgroundResource(R.drawable.avatarframe_duke);
                    break;
                case 7:
                    levelBadge.setImageResource(R.drawable.badge_icon_marquis);
                    levelBadge.setVisibility(VISIBLE);
                    coverView.setBackgroundResource(R.drawable.avatarframe_marquis);
                    break;
                case 8:
                    levelBadge.setImageResource(R.drawable.badge_icon_count_2);
                    levelBadge.setVisibility(VISIBLE);
                    coverView.setBackgroundResource(R.drawable.avatarframe_count);
                    break;
                case 9:
                    levelBadge.setImageResource(R.drawable.badge_icon_count_1);
                    levelBadge.setVisibility(VISIBLE);
                    coverView.setBackgroundResource(R.drawable.avatarframe_count);
                    break;
                case 10:
                    levelBadge.setImageResource(R.drawable.badge_icon_viscount_3);
                    levelBadge.setVisibility(VISIBLE);
                    coverView.setBackgroundResource(R.drawable.avatarframe_viscount);
                    break;
                case 11:
                    levelBadge.setImageResource(R.drawable.badge_icon_viscount_2);
                    levelBadge.setVisibility(VISIBLE);
                    coverView.setBackgroundResource(R.drawable.avatarframe_viscount);
                    break;
                case 12:
                    levelBadge.setImageResource(R.drawable.badge_icon_viscount_1);
                    levelBadge.setVisibility(VISIBLE);
                    coverView.setBackgroundResource(R.drawable.avatarframe_viscount);
                    break;
                case 13:
                    levelBadge.setImageResource(R.drawable.badge_icon_baron_3);
                    levelBadge.setVisibility(VISIBLE);
                    break;
                case 14:
                    levelBadge.setImageResource(R.drawable.badge_icon_baron_2);
                    levelBadge.setVisibility(VISIBLE);
                    break;
                case 15:
                    levelBadge.setImageResource(R.drawable.badge_icon_baron_1);
                    levelBadge.setVisibility(VISIBLE);
                    break;
                case 16:
                    levelBadge.setImageResource(R.drawable.badge_icon_knight_4);
                    levelBadge.setVisibility(VISIBLE);
                    break;
                case 17:
                    levelBadge.setImageResource(R.drawable.badge_icon_knight_3);
                    levelBadge.setVisibility(VISIBLE);
                    break;
                case 18:
                    levelBadge.setImageResource(R.drawable.badge_icon_knight_2);
                    levelBadge.setVisibility(VISIBLE);
                    break;
                case 19:
                    levelBadge.setImageResource(R.drawable.badge_icon_knight_1);
                    levelBadge.setVisibility(VISIBLE);
                    break;
            }
            // This check is independent of the type switch, so the liang badge can appear
            // alongside any level badge.
            if (tlGiftCombo.mSrcUser.isUserIdLiang()) {
                liangBadge.setBackgroundResource(R.drawable.badge_icon_liang);
                liangBadge.setVisibility(VISIBLE);
                userNameView.setText(tlGiftCombo.userName + "(" + tlGiftCombo.mSrcUser.getShow_uin() + ")");
            }
        }
    }
}

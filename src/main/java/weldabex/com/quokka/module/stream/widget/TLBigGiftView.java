/*
 * Shows a big gift banner made of the sender's avatar with corner badges, level, name, the gift
 * description and the gift image. Every constructor calls initViews, which inflates the layout and
 * caches the child views. setData fills them from a TLGiftCombo, and flipGift mirrors the gift
 * image.
 */
package weldabex.com.quokka.module.stream.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.BitmapUtil;
import com.weldabex.natives.TLChatParams;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLGiftCombo;
import weldabex.com.quokka.common.util.DeviceUtils;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLLevelUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.widgets.TLHeadView;
import weldabex.com.quokka.common.widgets.TLUserLevelView;

public class TLBigGiftView extends LinearLayout
{
    private TextView nameView, giftView;
    private ImageView giftImage;
    private TLHeadView headView;
    private TLUserLevelView levelView;

    public TLBigGiftView(Context context)
    {
        super(context);

        initViews();
    }

    public TLBigGiftView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    public TLBigGiftView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initViews();
    }

    //加载view
    private void initViews()
    {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gift_big, this, false);
        addView(view);

        nameView = (TextView) view.findViewById(R.id.tv_name);
        giftView = (TextView) view.findViewById(R.id.tv_gift);
        giftImage = (ImageView) view.findViewById(R.id.iv_gift);
        headView = (TLHeadView) view.findViewById(R.id.fl_head);
        levelView = (TLUserLevelView) view.findViewById(R.id.lv_level);
    }

    //设置展示view的数据
    public void setData(TLGiftCombo gift)
    {
        // Ranks 0, 1 and 2 get a rank-list icon in the top-left badge, for example
        // getRankListIconUrl(1) for rank 1. Any other rank shows the activity icon when
        // activeIdentity is non-empty and otherwise hides the badge.
        if (gift.rank > 2 || gift.rank < 0) {
            if (!TextUtils.isEmpty(gift.activeIdentity)) {
                String url = TLUrlManager.getActivityImageUrl(gift.activeIdentity);
                headView.setIvLeftTopVisibility(true);
                headView.setLeftTop(url);
            } else {
                headView.setIvLeftTopVisibility(false);
            }
        } else {
            String url = TLUrlManager.getRankListIconUrl(gift.rank);
            headView.setLeftTop(url);
            headView.setIvLeftTopVisibility(true);
        }
        // The avatar is set before applyLevelAndRoles so that the level and role styling is
        // applied to an already-loaded head view.
        headView.setAvatar(gift.headUrl, gift.mSrcUin, true);
        TLLevelUtils.applyLevelAndRoles(gift.mSrcUser, headView);
        levelView.setUserLevel(gift.mSrcUser.level);
        nameView.setText(gift.userName);
        giftView.setText(gift.giftDes);

        //管理
        if ((gift.identity & TLChatParams.RoomUserRankType.USER_RANK_SUPERMAN.VALUE) != 0) {
            headView.setIvRightBottomVisibility(true);
            String url = TLUrlManager.getAdminOrManageIconUrl(true);
            headView.setRightBottom(url);
        } else if (((gift.identity & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0)
                || ((gift.identity & TLChatParams.RoomUserRankType.USER_RANK_CARETAKER.VALUE) != 0)) {
            headView.setIvRightBottomVisibility(true);
            String url = TLUrlManager.getAdminOrManageIconUrl(false);
            headView.setRightBottom(url);
        } else {
            headView.setIvRightBottomVisibility(false);
        }

        // With a null giftUrl no load happens, so the image keeps whatever an earlier setData call
        // loaded into it.
        if (gift.giftUrl != null) {
            TLImageShowUtil.loadImageCached(gift.giftUrl, giftImage);
        }
    }

    //翻转
    public void flipGift()
    {
        // On Nougat or later the currently drawn pixels are mirrored through the drawing cache and
        // swapped in at once. On older versions the view is rotated about Y from 0 to 180 degrees
        // over 500 ms and stays rotated afterwards.
        if (DeviceUtils.isAndroidNougatOrLater()) {
            giftImage.setDrawingCacheEnabled(true);
            Bitmap flip = BitmapUtil.flipBitmap(giftImage.getDrawingCache(true), false);
            giftImage.setImageBitmap(flip);
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(giftImage, "rotationY", 0, 180);
            animator.setDuration(500);
            animator.start();
        }
    }
}

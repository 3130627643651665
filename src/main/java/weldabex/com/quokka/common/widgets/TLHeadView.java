/*
 * Shows a round avatar with a level badge and four corner badges, built by inflating head_view
 * into this FrameLayout. The constructors first fill the border, fill, margin and image fields,
 * reading XML attributes when an AttributeSet is given. They then call initViews, which copies
 * those fields onto the CircleImageView and adds a one-shot layout listener that sizes the corner
 * badges. The setters load images by resource id, Bitmap or url through TLImageShowUtil,
 * TLHeadUtil and TLRoleUtil, toggle the corner badges, and turn a TLUserBase or user id into an
 * avatar.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weldabex.common.util.PixelsUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLHeadUtil;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.TLRoleUtil;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;

public class TLHeadView extends FrameLayout {
    /**
     * Public so callers can reach the CircleImageView directly; initViews assigns it during
     * construction.
     */
    public CircleImageView avatar;
    private ImageView levelView, leftTopView, rightTopView, leftBottomView, rightBottomView;

    private int borderColor, borderWidth, margin, fillColor;
    private boolean borderOverlay;
    private Drawable avatarDrawable;
    private Drawable levelDrawable;
    private Context context;
    private int avatarSize;

    public TLHeadView(Context context) {
        super(context);
        // These are the same fallbacks the attribute constructor passes to TypedArray, so both
        // paths reach initViews with every field set.
        borderColor = -1;
        borderWidth = 0;
        margin = 0;
        fillColor = 0;
        avatarDrawable = null;
        levelDrawable = null;
        borderOverlay = false;
        avatarSize = -1;
        this.context = context;
        initViews();
    }

    public TLHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderColor = -1;
        borderWidth = 0;
        margin = 0;
        fillColor = 0;
        avatarDrawable = null;
        levelDrawable = null;
        borderOverlay = false;
        avatarSize = -1;
        this.context = context;
        // The indices passed to the getters are positions in R.styleable.TLHeadView, and each
        // getter falls back to its second argument when the attribute is missing. recycle must
        // come after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TLHeadView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(3, 0);
        borderColor = a.getColor(1, -1);
        borderOverlay = a.getBoolean(2, false);
        fillColor = a.getColor(4, 0);
        avatarDrawable = a.getDrawable(5);
        avatarSize = a.getDimensionPixelSize(6, -1);
        levelDrawable = a.getDrawable(0);
        // -1 marks the attribute as absent. The check below then replaces it with
        // PixelsUtils.dp2px(context, 3.0F). The one-argument constructor keeps margin at 0.
        margin = a.getDimensionPixelSize(7, -1);
        a.recycle();
        if (margin < 0) {
            margin = PixelsUtils.dp2px(context, 3.0F);
        }
        // initViews runs last because it applies the fields read above.
        initViews();
    }

    public TLHeadView(Context context, AttributeSet attributeset) {
        this(context, attributeset, 0);
        this.context = context;
    }

    private void initViews() {
        // The layout is inflated with attachToRoot set to false and then added explicitly, so v is
        // its root, and v's height later sizes the badges.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.head_view, this, false);
        addView(v);
        avatar = (CircleImageView) v.findViewById(R.id.civ_head);
        levelView = (ImageView) v.findViewById(R.id.iv_level);
        leftTopView = (ImageView) v.findViewById(R.id.iv_left_top);
        rightTopView = (ImageView) v.findViewById(R.id.iv_right_top);
        leftBottomView = (ImageView) v.findViewById(R.id.iv_left_bottom);
        rightBottomView = (ImageView) v.findViewById(R.id.iv_right_bottom);

        avatar.setBorderWidth(borderWidth);
        avatar.setBorderOverlay(borderOverlay);
        avatar.setBorderColor(borderColor);
        avatar.setFillColor(fillColor);

        FrameLayout.LayoutParams lp = (LayoutParams) avatar.getLayoutParams();
        // Insets the avatar by margin on every side within the inflated layout.
        lp.setMargins(margin, margin, margin, margin);
        avatar.setLayoutParams(lp);

        if (avatarDrawable != null) {
            avatar.setImageDrawable(avatarDrawable);
        }

        if (levelDrawable != null) {
            levelView.setImageDrawable(levelDrawable);
        }

        // 角标大小为头像高度的35%，布局完成后设置一次
        v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A zero height means layout has not sized the view yet. The listener returns
                // without removing itself, so it tries again on the next layout pass.
                if (v.getHeight() == 0) return;
                // Integer math rounds down: a 120-pixel layout gives 120 * 35 / 100 = 42 pixels
                // per badge side, and a 100-pixel layout gives 35.
                int posWidthH = v.getHeight() * 35 / 100;
                LayoutParams layoutParams = (LayoutParams) leftTopView.getLayoutParams();
                layoutParams.height = posWidthH;
                layoutParams.width = posWidthH;
                leftTopView.setLayoutParams(layoutParams);

                LayoutParams layoutParams1 = (LayoutParams) rightTopView.getLayoutParams();
                layoutParams1.height = posWidthH;
                layoutParams1.width = posWidthH;
                rightTopView.setLayoutParams(layoutParams1);

                LayoutParams layoutParams2 = (LayoutParams) leftBottomView.getLayoutParams();
                layoutParams2.height = posWidthH;
                layoutParams2.width = posWidthH;
                leftBottomView.setLayoutParams(layoutParams2);

                LayoutParams layoutParams3 = (LayoutParams) rightBottomView.getLayoutParams();
                layoutParams3.height = posWidthH;
                layoutParams3.width = posWidthH;
                rightBottomView.setLayoutParams(layoutParams3);

                // Removed after the first sized pass, so later height changes do not resize the
                // badges.
                v.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * isHighlight only adds a border of PixelsUtils.dp2px(context, 1.0F) in the fixed colour.
     * Passing false leaves any border set earlier untouched.
     */
    public void setAvatarRes(@DrawableRes int resId, boolean isHighlight) {
        if (isHighlight) {
            avatar.setBorderWidth(PixelsUtils.dp2px(context, 1.0F));
            avatar.setBorderColor(Color.parseColor("#82bfff"));
        }
        avatar.setImageResource(resId);
    }

    public void setIvHead(Bitmap ivHead) {
        // A null bitmap is ignored and the current image stays.
        if (ivHead == null) {
            return;
        }
        avatar.setImageBitmap(ivHead);
    }

    /**
     * 设置头像，isHighlight 时高亮显示边框
     */
    public void setAvatar(String uriStr, long uin, boolean isHighlight) {
        // As in setAvatarRes, passing false does not clear a border set by an earlier highlighted
        // call.
        if (isHighlight) {
            avatar.setBorderWidth(PixelsUtils.dp2px(context, 1.0F));
            avatar.setBorderColor(Color.parseColor("#82bfff"));
        }
        // With an empty url, the avatar shows the resource id from TLHeadUtil.getDefaultAvatar(uin).
        if (TextUtils.isEmpty(uriStr)) {

            avatar.setImageResource(TLHeadUtil.getDefaultAvatar(uin));
        } else {
            TLImageShowUtil.loadAvatar(uriStr, avatar, uin);
        }
    }


    /**
     * Unlike setAvatar, this passes the url to TLImageShowUtil.loadAvatar even when it is empty.
     * When isHighlight is true, color must be a string Color.parseColor accepts, or that call
     * throws IllegalArgumentException.
     */
    public void setAvatarWithColor(String uriStr, long uin, boolean isHighlight, String color) {

        if (isHighlight) {
            avatar.setBorderWidth(PixelsUtils.dp2px(context, 1.0F));
            avatar.setBorderColor(Color.parseColor(color));
        }
        TLImageShowUtil.loadAvatar(uriStr, avatar, uin);
    }

    public void setIvHeadRoles(String roleName) {

        TLRoleUtil.loadRoleImage(roleName, levelView);
    }

    public void setLevelImg(@DrawableRes int resId) {
        System.out.println("DrawableRes:" + resId);
        // A resId of 0 clears the level badge instead of loading an image; setUser and setUserId
        // pass 0 to do exactly that.
        if (resId == 0) {
            levelView.setImageDrawable(null);
            return;
        }
        levelView.setImageResource(resId);
    }

    public void setLeftTop(@DrawableRes int resId) {
        leftTopView.setImageResource(resId);
    }

    public void setLeftTop(String imgUrl) {
        TLImageShowUtil.loadImageCached(imgUrl, leftTopView);
    }

    public void setLeftBottom(@DrawableRes int resId) {
        leftBottomView.setImageResource(resId);
    }

    public void setLeftBottom(String imgUrl) {

        TLImageShowUtil.loadImageCached(imgUrl, leftBottomView);
    }

    public void setRightTop(@DrawableRes int resId) {
        rightTopView.setImageResource(resId);
    }

    /**
     * Sets a fixed pixel size for the top-right badge. If this is called before the first sized
     * layout, the listener in initViews later overwrites it with the 35% size.
     */
    public void setRightTopSize(@DrawableRes int resId, int size) {
        LayoutParams layoutParams = (LayoutParams) rightTopView.getLayoutParams();
        layoutParams.height = size;
        layoutParams.width = size;
        rightTopView.setLayoutParams(layoutParams);
        rightTopView.setImageResource(resId);

    }

    public void setRightTop(String imgUrl) {
        TLImageShowUtil.loadImageCached(imgUrl, rightTopView);
    }

    public void setRightBottom(@DrawableRes int resId) {
        rightBottomView.setImageResource(resId);
    }

    public void setRightBottom(String imgUrl) {
        TLImageShowUtil.loadImageCached(imgUrl, rightBottomView);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE here and in the three setters below, so a hidden
     * badge keeps its place in the layout.
     */
    public void setIvLeftTopVisibility(boolean show) {
        if (show) {
            leftTopView.setVisibility(VISIBLE);
        } else {
            leftTopView.setVisibility(INVISIBLE);
        }
    }

    public void setIvLeftBottomVisibility(boolean show) {
        if (show) {
            leftBottomView.setVisibility(VISIBLE);
        } else {
            leftBottomView.setVisibility(INVISIBLE);
        }
    }

    public void setIvRightTopVisibility(boolean show) {
        if (show) {
            rightTopView.setVisibility(VISIBLE);
        } else {
            rightTopView.setVisibility(INVISIBLE);
        }
    }

    public void setIvRightBottomVisibility(boolean show) {
        if (show) {
            rightBottomView.setVisibility(VISIBLE);
        } else {
            rightBottomView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 按用户信息设置头像，并清除等级图标
     */
    public void setUser(TLUserBase u) {
        if (u == null) {
            return;
        }
        // Any exception from reading the user or loading the avatar is caught and printed, and the
        // view stays in whatever state it reached.
        try {
            setAvatar(u.getAvatarUrl(), u.numUin(), false);
            setLevelImg(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按用户id设置头像，并清除等级图标
     */
    public void setUserId(long uId, int wGuess, int hGuess) {
        try {
            // The url is built from uId and wGuess. setAvatar then loads it, or shows the default
            // image for uId when the url is empty.
            String userAvatarUrl = TLUrlManager.getAvatarUrlForPid(uId, wGuess, false);
            setAvatar(userAvatarUrl, uId, false);
            setLevelImg(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

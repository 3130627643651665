/*
 * Shows one mic user's avatar and nickname, with a full-size overlay image that appears only while
 * the view is selected. The constructor reads the selected-state drawable from XML attributes,
 * then `init` inflates the layout, stacks the overlay on top and binds the avatar and nickname
 * views. `updateData2` fills those views from a `ChatMicUser`, `setSelected` shows or hides the
 * overlay, and `getUserBase` and `getUin` return the last user that was bound.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.chat.ChatMicUser;
import weldabex.com.quokka.common.util.TLStringUtils;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.common.widgets.TLHeadView;

public class GiftTargetUserView extends FrameLayout{

    private static final String TAG = "GiftTargetUserView";
    protected ImageView imageView;
    private ChatMicUser userBase;

    protected View rootView;

    protected TLHeadView headView;
    protected TextView nickView;
    private Drawable drawableSelected;
    private Context context;

    public GiftTargetUserView(Context context) {
        this(context, null);
    }

    public GiftTargetUserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftTargetUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The `TypedArray` is recycled in the finally block, so it is released whether the
        // attribute read succeeds or throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GiftTargetUserView);
        try {
            drawableSelected = typedArray.getDrawable(R.styleable.GiftTargetUserView_drawableSelected);
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "GiftTargetUserView: mDrawableSelected has error", Log.ERROR, e);
            // This fallback runs only when `getDrawable` throws. If the attribute is simply
            // absent, `drawableSelected` stays null and `setSelected` leaves the overlay image as
            // it is.
            drawableSelected = getResources().getDrawable(R.drawable.gift_left_user_left_selected);
        } finally {
            typedArray.recycle();
        }
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(this.context, R.layout.gift_target_user, this);
        // The overlay is added after the inflated layout, so as the later `FrameLayout` child it
        // draws on top. `MATCH_PARENT` makes it cover the whole view.
        imageView = new ImageView(getContext());
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, layoutParams);
        bindViews(this);
    }

    private void bindViews(View rootView) {
        headView = (TLHeadView) rootView.findViewById(R.id.tl_head);
        nickView = (TextView) rootView.findViewById(R.id.tv_nick);
    }

    public void updateData2(ChatMicUser userBase) {
        TLLogger.debug(TAG, "updateData() called with: userBase = [" + userBase + "]");
        // A null user clears the avatar and shows the waiting-for-mic text, but `userBase` is not
        // cleared. `getUserBase` and `getUin` still return the previously bound user.
        if (userBase == null) {
            headView.setAvatar(null, 0, false);
            nickView.setText(R.string.multi_wait_mic);
            return;
        }
        this.userBase = userBase;
        String avatarUrl = TLUrlManager.buildAvatarUrl(TLUserManager.getPlatformIdInt(), String.valueOf(userBase.uin),
                userBase.customface, false);

        headView.setAvatar(avatarUrl, userBase.uin, false);
        String name;
        name = this.userBase.userNick;
        // The nickname passes through `maskArabic` before it is displayed; the field itself keeps
        // the raw value.
        nickView.setText(TLStringUtils.maskArabic(name));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // With no drawable configured, the overlay is still made visible, showing whatever
            // image it already had.
            if (drawableSelected != null) {
                imageView.setImageDrawable(drawableSelected);
            }
            imageView.setVisibility(VISIBLE);
        } else {
            imageView.setVisibility(GONE);
        }
    }

    public ChatMicUser getUserBase() {
        return userBase;
    }

    public long getUin() {
        // Returns 0 until a non-null user has been bound.
        return userBase == null ? 0 : userBase.uin;
    }
}

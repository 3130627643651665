/*
 * Shows one of four friend-related tip layouts, picked by the mode passed to showTip. Each show
 * method inflates its own layout only when the mode changes, replacing the previous children, and
 * it binds texts and click handlers on every call. Taps on the apply, agree, disagree and invite
 * views go to the Callback set with setCallback.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.TLLogger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.R;

/**
 * Desc  : IM界面头部提示文字
 */
public class TLImFriendTipView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "TLImFriendTipView";
    Callback callback;
    /**
     * Mode of the layout currently inflated. -1 means no layout yet, so the first showTip call
     * always inflates one.
     */
    private int mode = -1;

    public TLImFriendTipView(Context context) {
        this(context, null);
    }

    public TLImFriendTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TLImFriendTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        TLLogger.debug(TAG, "init() called");
    }

    /**
     * 显示提示
     *
     * @param type type
     * @param name 名称
     */
    public void showTip(@Mode int type, String name) {
        // Any value other than the four modes falls through to default and shows the apply tip.
        switch (type) {
            case MODE_APPLY:
            default:
                showApplyTip(name);
                break;

            case MODE_ADDING:
                showAddingTip(name);
                break;
            case MODE_ADD_DST:
                showAddDstTip(name);
                break;
            case MODE_INVITE:
                showInviteTip(name);
                break;
        }

    }

    private void showApplyTip(String name) {
        // Re-inflating only when the mode changes means repeated calls with the same mode reuse
        // the existing views. removeAllViews drops the old mode's layout first.
        if (this.mode != MODE_APPLY) {
            this.mode = MODE_APPLY;

            this.removeAllViews();
            TLImFriendTipView.inflate(getContext(), R.layout.item_im_top_add_tip, this);
        }
        // The listener is set again on every call, and each call replaces the one set before.
        findViewById(R.id.tv_user_add_friend_apply).setOnClickListener(this);
    }

    /**
     * 添加中的时候的提示
     *
     * @param name dst_name
     */
    private void showAddingTip(String name) {
        if (this.mode != MODE_ADDING) {
            this.mode = MODE_ADDING;

            this.removeAllViews();
            TLImFriendTipView.inflate(getContext(), R.layout.item_im_top_adding_tip, this);
        }
        TextView tvAddTip = (TextView) findViewById(R.id.tv_user_add_friend_tip);
        String result = getContext().getString(R.string.im_friend_adding_tip, name);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.v3_primary_1));
        SpannableStringBuilder sb = new SpannableStringBuilder(result);
        // name must be non-null and must appear in the formatted string, because the span range
        // comes from indexOf. For example, if "Ann" is found at index 5, the span covers 5 to 8
        // and colours only the name with v3_primary_1.
        int start = result.indexOf(name);
        int end = start + name.length();
        sb.setSpan(whiteSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvAddTip.setText(sb);
    }


    private void showAddDstTip(String name) {
        if (this.mode != MODE_ADD_DST) {
            this.mode = MODE_ADD_DST;

            this.removeAllViews();
            TLImFriendTipView.inflate(getContext(), R.layout.item_im_top_add_dst_tip, this);
        }
        TextView tvAddTip = (TextView) findViewById(R.id.tv_user_add_friend_tip);
        String result = getContext().getString(R.string.im_friend_add_dsc_tip, name);
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.v3_primary_1));

        SpannableStringBuilder sb = new SpannableStringBuilder(result);
        int start = result.indexOf(name);
        int end = start + name.length();
        sb.setSpan(whiteSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvAddTip.setText(sb);

        // Agree and disagree share this view's onClick, which tells them apart by id.
        this.findViewById(R.id.tv_agree).setOnClickListener(this);
        this.findViewById(R.id.tv_disagree).setOnClickListener(this);
    }

    private void showInviteTip(String name) {
        if (this.mode != MODE_INVITE) {
            this.mode = MODE_INVITE;

            this.removeAllViews();
            TLImFriendTipView.inflate(getContext(), R.layout.item_im_top_invite_tip, this);
        }
        // Invite taps use their own anonymous listener instead of onClick. It reads callback at
        // tap time, so a callback set later still receives them.
        this.findViewById(R.id.tv_user_invite_friend_apply).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onInviteClick();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no callback set, every tap is ignored.
        if (callback == null) {
            return;
        }
        if (id == R.id.tv_user_add_friend_apply) {
            callback.onApplyClick();
        } else if (R.id.tv_agree == id) {
            callback.onAgreeClick(true);
        } else if (R.id.tv_disagree == id) {
            callback.onAgreeClick(false);
        }
    }

    //region just delegate for callback
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    //endregion

    public interface Callback {
        /**
         * 申请好友
         */
        void onApplyClick();

        /**
         * 邀请好友
         */
        void onInviteClick();

        /**
         * 同意好友 true:同意
         *
         * @param isAgree 是否同意
         */
        void onAgreeClick(boolean isAgree);
    }

    /**
     * Source-only annotation placed on showTip's type parameter. It is dropped at compile time and
     * does not limit the values passed in.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    /**
     * 申请加好友提示
     */
    public static final int MODE_APPLY = 0;
    /**
     * 正在添加中
     */
    public static final int MODE_ADDING = 1;
    /**
     * 对方申请加好友，可同意或拒绝
     */
    public static final int MODE_ADD_DST = 2;
    /**
     * 邀请好友提示
     */
    public static final int MODE_INVITE = 3;
}

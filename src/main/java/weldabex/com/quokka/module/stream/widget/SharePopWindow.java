/*
 * Shows a fixed-width share panel placed from an anchor view's screen position and the screen
 * height. Each share target view carries an integer tag that a click passes to the listener, and
 * the listener also hears about dismissal and about failure to show. setRedTipVisible shows or
 * hides a tip line and moves the panel up or down to make room, so it must be called before show
 * to affect placement.
 */
package weldabex.com.quokka.module.stream.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;

import weldabex.com.quokka.R;

/**
 * 分享弹窗
 */
public class SharePopWindow extends PopupWindow implements View.OnClickListener {

    OnShareInteractionListener shareListener;

    private static final int SHARE_ITEM_COUNT = 7;

    private View contentView = null; //内容view
    final Activity activity;
    private TextView redTipText;

    private int marginRight;
    private int topOffset = 0; //y坐标偏移量
    private int leftOffset = 0; //x坐标偏移量
    private static final int ICON_SIZE_DP = 48;
    private static final int UNUSED_SIZE_DP = 120;
    private static final int POPUP_WIDTH_DP = 200;

    public SharePopWindow(Activity activity, int marginRight, int paddingLength, View anchor) {
        this.activity = activity;
        this.marginRight = marginRight;

        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // Panel height is estimated as seven 48dp rows; at density 3 that is 1008px, and with a
        // 1920px screen and marginRight 30 topOffset is 1920 - 1038 = 882.
        int shareWindowHeight = PixelsUtils.dpToPx(this.activity, ICON_SIZE_DP * 7);
        int deviceHeight = TLWindowUtil.getScreenHeight(this.activity);
        this.topOffset = deviceHeight - (shareWindowHeight + marginRight);
        // The panel's left edge sits 160dp left of the anchor's screen x and can go negative for
        // an anchor near the left edge.
        this.leftOffset = location[0] - PixelsUtils.dpToPx(this.activity, 160);

        initViews();
    }

    private PopupWindow.OnDismissListener dismissListener = new OnDismissListener() {

        @Override
        public void onDismiss() {
            if (shareListener != null) {
                shareListener.onDismissed();
            }
            final WindowManager.LayoutParams params = SharePopWindow.this.activity.getWindow().getAttributes();
            params.alpha = 1f;
            SharePopWindow.this.activity.getWindow().setAttributes(params);
        }
    };


    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.chatpanel_share_window, null, false);

        View weixin = contentView.findViewById(R.id.tv_weixin);
        weixin.setOnClickListener(this);
        // Each target view's tag is the integer sent to onShareTargetClicked; the values are
        // assigned per view and are not in view order.
        weixin.setTag(3);

        View circle = contentView.findViewById(R.id.tv_circle);
        circle.setOnClickListener(this);
        circle.setTag(4);

        View qqzone = contentView.findViewById(R.id.tv_qq_zone);
        qqzone.setOnClickListener(this);
        qqzone.setTag(1);

        View qq = contentView.findViewById(R.id.tv_qq);
        qq.setOnClickListener(this);
        qq.setTag(2);

        View weibo = contentView.findViewById(R.id.tv_weibo);
        weibo.setOnClickListener(this);
        weibo.setTag(0);

        View facebook = contentView.findViewById(R.id.tv_facebook);
        facebook.setOnClickListener(this);
        facebook.setTag(6);

        View twitter = contentView.findViewById(R.id.tv_twitter);
        twitter.setOnClickListener(this);
        twitter.setTag(7);

        redTipText = (TextView) contentView.findViewById(R.id.tv_share_red_tip);

        setContentView(contentView);

        setAnimationStyle(R.style.AnimScale);

        setFocusable(true);
        setOutsideTouchable(true);

        // A non-null, empty background lets outside touches close this focusable popup.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));

        setWidth(PixelsUtils.dpToPx(activity, POPUP_WIDTH_DP));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setOnDismissListener(dismissListener);
    }

    // 显示红包提示时面板向上偏移
    public void setRedTipVisible(boolean isRedOpened) {
        // Safe to call before initViews has run, as it returns early while the tip view is
        // missing.
        if (redTipText == null) {
            return;
        }
        if (isRedOpened) {
            redTipText.setVisibility(View.VISIBLE);
            int redTipHeight = 55;
            // With the tip shown the estimate grows by 55dp to 391dp, moving the panel 165px
            // higher at density 3.
            int shareWindowHeight = PixelsUtils.dpToPx(this.activity, ICON_SIZE_DP * 7 + redTipHeight);
            int deviceHeight = TLWindowUtil.getScreenHeight(this.activity);
            this.topOffset = deviceHeight - (shareWindowHeight + marginRight);
        } else {
            int shareWindowHeight = PixelsUtils.dpToPx(this.activity, ICON_SIZE_DP * 7);
            int deviceHeight = TLWindowUtil.getScreenHeight(this.activity);
            this.topOffset = deviceHeight - (shareWindowHeight + marginRight);
            redTipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (shareListener != null) {
            // Every clickable view here has an Integer tag set in initViews; the cast relies on
            // that.
            int shareTarget = (Integer) v.getTag();
            shareListener.onShareTargetClicked(shareTarget);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A failure to show is logged and reported through onShowFailed instead of being thrown.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            TLLogger.debug("MyException", " Fuck");
            e.printStackTrace();
            if (shareListener != null) {
                shareListener.onShowFailed();
            }
        }
    }

    public void show() {
        // Uses the offsets from the constructor or the last setRedTipVisible call.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, leftOffset, topOffset);
    }

    public void setShareListener(OnShareInteractionListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface OnShareInteractionListener {
        void onDismissed();

        void onShareTargetClicked(int shareTarget);

        void onShowFailed();
    }
}

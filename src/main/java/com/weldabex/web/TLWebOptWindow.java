/*
 * Shows a popup menu 160dp wide with rows of TLOptModel options near the right edge of the screen,
 * placed from an anchor view's top plus a caller offset. Callers build it, fill it with
 * setOptions, then call show. Clicking a row passes its index to OnShareInteractionListener and
 * closes the popup, and any dismissal sets the activity window's alpha back to 1.
 */
package com.weldabex.web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;

import java.util.ArrayList;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.util.TLImageShowUtil;

public class TLWebOptWindow extends PopupWindow {

    private final static int WIDTH_DP = 160;
    private final static int ITEM_HEIGHT_DP = 48;
    final Activity activity;
    OnShareInteractionListener shareInteractionListener;
    private View contentView = null;
    private int yOffset = 0;
    private int xOffset = 0;
    private ArrayList<TLOptModel> options = new ArrayList<>();
    private LinearLayout optContainer;
    /**
     * Resets the window alpha to fully opaque on any dismissal.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    };

    public TLWebOptWindow(Activity activity, int yOffset, int xOffset, View anchor) {
        super();
        this.activity = activity;
        int[] viewLocation = new int[2];
        anchor.getLocationOnScreen(viewLocation);
        this.yOffset = yOffset;
        // yOffset is the caller's offset plus the anchor's y position on screen, so the popup's
        // top sits that far below the anchor's top edge.
        this.yOffset += viewLocation[1];
        // Places the popup's right edge 10dp from the screen edge; e.g. on a 1080px wide screen at
        // 3x density, 1080 − 480 − 30 = 570px.
        this.xOffset = TLWindowUtil.getScreenWidth(this.activity) - PixelsUtils.dp2px(this.activity, WIDTH_DP) - PixelsUtils.dp2px(this.activity, 10);
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.web_opt_window, null, false);
        optContainer = (LinearLayout) contentView.findViewById(R.id.ll_opt);
        setContentView(contentView);
        setAnimationStyle(R.style.WebAnimScale);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, even one over a null bitmap, lets outside touches dismiss a
        // PopupWindow on older Android versions.
        setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        setWidth(PixelsUtils.dp2px(activity, WIDTH_DP));
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setOnDismissListener(dismissListener);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Any exception from showing is printed and swallowed, so show never throws to its caller.
        try {
            super.showAtLocation(parent, gravity, x, y);
        } catch (Exception e) {
            TLLogger.debug("MyException"," Fuck");
            e.printStackTrace();
        }
    }

    /**
     * Copies the given list, rebuilds every row from scratch, and leaves the menu empty when the
     * list is null or empty.
     */
    public void setOptions(ArrayList<TLOptModel> options) {
        this.options.clear();
        TLListUtils.addAllIfNotEmpty(this.options, options);
        optContainer.removeAllViews();
        if (TLListUtils.isEmpty(options)) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            View optView = LayoutInflater.from(activity).inflate(R.layout.web_opt_item, null, false);
            TextView textView = (TextView) optView.findViewById(R.id.tv_content);
            ImageView imageView = (ImageView) optView.findViewById(R.id.iv_icon);
            // Each row is full width and a fixed 48dp tall, so the wrap-content popup grows by
            // 48dp per option.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    PixelsUtils.dp2px(activity, ITEM_HEIGHT_DP));
            optContainer.addView(optView, param);
            textView.setText(options.get(i).icon);
            TLImageShowUtil.loadImageCached(options.get(i).iconImgUrl, imageView);

            // The click captures the row's position; when no listener is set the popup stays open.
            optView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shareInteractionListener != null) {
                        shareInteractionListener.onMenuClick(index);
                        dismiss();
                    }
                }
            });
        }

    }

    public void show() {
        // Positions by absolute screen coordinates against the decor view, with no gravity.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, xOffset, yOffset);
    }

    public void setShareInteractionListener(OnShareInteractionListener shareInteractionListener) {
        this.shareInteractionListener = shareInteractionListener;
    }

    public interface OnShareInteractionListener {
        void onMenuClick(int menuPos);
    }
}

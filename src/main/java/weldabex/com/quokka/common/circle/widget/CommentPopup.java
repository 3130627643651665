/*
 * Builds a horizontal popup with a like item and a comment item for one moment, set through
 * setMomentInfo. showPopup refreshes the like label and places the popup beside the anchor. A tap
 * on either item closes the popup and passes the moment to the listener.
 */
package weldabex.com.quokka.common.circle.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.MomentsInfo;

/**
 * The like / comment menu shown to the left of a moment's menu button.
 */
public class CommentPopup extends PopupWindow implements View.OnClickListener {

    private final TextView praiseView;
    private final TextView commentView;
    private MomentsInfo momentInfo;
    private OnCommentPopupClickListener listener;

    public CommentPopup(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.parseColor("#FF4C5154"));
        praiseView = createItem(context);
        commentView = createItem(context);
        commentView.setText(R.string.core_comment);
        root.addView(praiseView);
        root.addView(commentView);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(PixelsUtils.dp2px(context, 40));
        // A background drawable lets PopupWindow close on an outside touch. With outside-touchable
        // and focusable also set, a tap outside or the back key dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    private TextView createItem(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER);
        int pad = PixelsUtils.dp2px(context, 16);
        view.setPadding(pad, 0, pad, 0);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(this);
        return view;
    }

    public void setMomentInfo(MomentsInfo momentInfo) {
        this.momentInfo = momentInfo;
    }

    public void setOnCommentPopupClickListener(OnCommentPopupClickListener listener) {
        this.listener = listener;
    }

    private boolean isPraised() {
        return momentInfo != null && momentInfo.getIsPraise() == 1;
    }

    /** Shows the menu level with the anchor, to its left. */
    public void showPopup(View anchor) {
        // The label is chosen on each show, so a like state changed since the last show is
        // reflected.
        praiseView.setText(isPraised() ? R.string.core_cancel_praise : R.string.core_praise);
        // The popup is not on screen yet, so its content is measured here to learn its width.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getContentView().getMeasuredWidth();
        // showAsDropDown puts the popup's top at the anchor's bottom, and shifting up by half of
        // both heights centres them. With a popup of 120 px and an anchor of 90 px, yOff is -105,
        // so the top lands 15 px above the anchor and both centres meet.
        int yOff = -(getHeight() + anchor.getHeight()) / 2;
        // An x offset of minus the width puts the popup's right edge at the anchor's left edge.
        showAsDropDown(anchor, -width, yOff);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the checks, so any tap on an item closes the menu even with no listener
        // or moment.
        dismiss();
        if (listener == null || momentInfo == null) {
            return;
        }
        if (v == praiseView) {
            listener.onPraiseClick(v, momentInfo, isPraised());
        } else if (v == commentView) {
            listener.onCommentClick(v, momentInfo);
        }
    }

    public interface OnCommentPopupClickListener {
        /** isPraise: the moment was liked already, so this tap takes the like back. */
        void onPraiseClick(View v, MomentsInfo moment, boolean isPraise);

        void onCommentClick(View v, MomentsInfo moment);
    }
}

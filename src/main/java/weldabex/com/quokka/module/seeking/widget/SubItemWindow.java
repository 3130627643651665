/*
 * Popup that lists a toolbar item's sub-items as text rows and appears centred just above an
 * anchor view. showSubItems copies and renders the items and measures the content, and
 * showAtAnchor uses that measured size, so it must be called after showSubItems. Each row gets an
 * ItemClickListener with no anchor, so only command and link items act inside the popup.
 */
package weldabex.com.quokka.module.seeking.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.common.util.ColorUtil;
import com.weldabex.common.util.TLListUtils;

import java.util.ArrayList;
import java.util.List;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.module.seeking.SendCmdCallback;
import weldabex.com.quokka.module.seeking.bean.ToolBarBean;

public class SubItemWindow extends PopupWindow {

    private static final String TAG = "SubItemWindow";

    private Context context;
    private View contentView;
    private LinearLayout contentLayout;

    private List<ToolBarBean> subItems;
    private SendCmdCallback callback;
    private int contentHeight;
    private int contentWidth;

    public SubItemWindow(Context context) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.window_sub_item, null);
        setContentView(contentView);

        setAnimationStyle(R.style.AnimCenterNoEnter);
        // Focusable, with outside touches enabled and a background set, so a tap outside the popup
        // dismisses it. The ColorDrawable of colour 0 supplies a background that draws nothing
        // visible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        subItems = new ArrayList<>();

        findViews(contentView);
    }


    /**
     * Measuring with UNSPECIFIED lets the content take its natural size. The width and height are
     * cached for showAtAnchor.
     */
    public void showSubItems(List<ToolBarBean> subItems, SendCmdCallback callback) {
        this.callback = callback;
        this.subItems.clear();
        TLListUtils.addAllIfNotEmpty(this.subItems, subItems);
        populateItems(this.subItems);
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        contentHeight = contentView.getMeasuredHeight();
        contentWidth = contentView.getMeasuredWidth();
    }

    private void populateItems(List<ToolBarBean> toolBarBeen) {
        contentLayout.removeAllViews();
        if (TLListUtils.isEmpty(toolBarBeen)) {
            return;
        }

        for (ToolBarBean bean : toolBarBeen) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            TextView textView = new TextView(getContext());
            textView.setText(bean.getText());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bean.getFont());
            textView.setTextColor(ColorUtil.parseColorOrDefault(bean.getTextColor(), 0xFF000000));
            textView.setGravity(Gravity.CENTER);
            // Each row is at least 40dp tall with 11dp side padding, and its width wraps the text.
            textView.setMinHeight(DisplayUtil.dip2px(getContext(), 40));
            int padding = DisplayUtil.dip2px(getContext(), 11);
            textView.setPadding(padding, 0, padding, 0);
            textView.setOnClickListener(new ItemClickListener(getContext(), bean, null, callback));

            contentLayout.addView(textView, params);
        }
    }

    private void findViews(View contentView) {
        contentLayout = (LinearLayout) contentView.findViewById(R.id.ll_content);
    }

    public void showAtAnchor(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        // x centres the popup on the anchor, and y puts the popup's bottom edge at the anchor's
        // top. For example, an anchor at (100, 1800) that is 200 wide, with content 120 by 160,
        // gives x = 100 + 100 - 60 = 140 and y = 1800 - 160 = 1640.
        showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - contentWidth / 2, location[1] - contentHeight);
    }

    /**
     * PopupWindow has no getContext of its own, so the context from the constructor is returned
     * for building rows.
     */
    public Context getContext() {
        return context;
    }
}

/*
 * Shows a popup menu of web page options. The constructor loads labels from the web_option_items
 * string array, pairs each label by index with a fixed icon, and adds one row per label to ll_opt.
 * Each row is tagged with its label text, and a click looks that text up again in optionItems to
 * recover the index passed to the listener set by setOnItemClickListener. The OPTION_* values 0 to
 * 4 follow the icon order, so the string array must list its items in that same order.
 */
package com.weldabex.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.common.util.TextUtil;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;

/**
 * 操作的item项窗口
 */
public class WebOptionWindow extends PopupWindow implements View.OnClickListener {
    public static final int OPTION_SEND_FRIEND = 0;
    public static final int OPTION_FRIEND_CIRCLE = 1;
    public static final int OPTION_COPY = 2;
    public static final int OPTION_BROWSER = 3;
    public static final int OPTION_REFRESH = 4;

    private LinearLayout ll_opt;

    Context context;
    String[] optionItems;
    int[] optionIcons;

    /**
     * 构造一个{@code WebOptionWindow}对象。
     */
    public WebOptionWindow(Context context) {
        super(context);

        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.window_web_option, null);
        setContentView(contentView);

        ll_opt = (LinearLayout) contentView.findViewById(R.id.ll_opt);
        ll_opt.setOrientation(LinearLayout.VERTICAL);
        ll_opt.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        ll_opt.setDividerDrawable(ContextCompat.getDrawable(context, R.drawable.divider_line_horizontal));

        // Being focusable and outside-touchable with a non-null transparent background lets a
        // touch outside the window dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        optionItems = context.getResources().getStringArray(R.array.web_option_items);
        // Icons pair with labels by index, so web_option_items may hold at most five entries; a
        // sixth would make optionIcons[position] throw in addOptionViews.
        optionIcons = new int[]{
                R.drawable.weblink_icon_sendfriend,
                R.drawable.weblink_icon_friendcircle,
                R.drawable.weblink_icon_copy,
                R.drawable.weblink_icon_browser,
                R.drawable.weblink_icon_refresh,
        };

        addOptionViews(ll_opt);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void addOptionViews(LinearLayout container) {
        // Icons are drawn as 16dp squares with 13dp between icon and text, both converted to
        // pixels for this screen.
        int icon_w = DisplayUtil.dip2px(context, 16.0F);
        int icon_padding = DisplayUtil.dip2px(context, 13.0F);


        LayoutInflater inflater = LayoutInflater.from(context);
        int position = 0;
        for (String item : optionItems){
            // The row is inflated against the container for its layout params but not attached;
            // addView below attaches it.
            View position_item = inflater.inflate(R.layout.chat_popup_option, container, false);
            TextView item_tv = (TextView) position_item.findViewById(R.id.tv_item);
            item_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            item_tv.setText(item);
            Drawable iconDrawable = ContextCompat.getDrawable(context, optionIcons[position]);
            // setCompoundDrawables uses the drawable's bounds as given, so without this call the
            // icon would have no size.
            iconDrawable.setBounds(0, 0, icon_w, icon_w);
            item_tv.setCompoundDrawables(iconDrawable, null, null, null);
            item_tv.setCompoundDrawablePadding(icon_padding);
            // The label text is the row's only link back to its index, and onClick searches for
            // it.
            position_item.setTag(item);
            position_item.setOnClickListener(this);
            container.addView(position_item);

            position++;
        }

    }

    @Override
    public void onClick(View v) {
        if (listener != null){
            Object tag = v.getTag();
            String item = null;
            if (tag instanceof String){
                item = (String) tag;
            }

            // A row whose tag is not a String, or whose label is no longer in optionItems,
            // produces no callback.
            if (item == null) return;

            int position = -1;
            int i = 0;
            for (String _item : optionItems){
                // The first match wins: with labels A, B, A, a click on the third row reports
                // index 0.
                if (TextUtil.contentEquals(_item, item)){
                    position = i;
                    break;
                }

                i++;
            }

            if (position == -1) return;

            listener.onItemClick(position, v);
        }
    }

    /**
     * 设置item点击监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener{
        /**
         * item项点击事件
         * @param item 点击的item位置索引
         * @param itemView 点击的item项view
         */
        void onItemClick(int item, View itemView);
    }
}

/*
 * A popup listing the option strings from a string-array resource as one tappable row each, with
 * rows hidden by a bit mask and the popup placed at screen coordinates. applyHiddenMask toggles
 * row visibility and re-measures the container so the popup's size matches the visible rows.
 * showAt applies a new mask only when it differs from the last one, then flips the popup left or
 * up when it would cross the screen midline or the bottom limit. Clicks report the row's index,
 * the row view and its string to OnItemClickListener.
 */
package weldabex.com.quokka.common.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldabex.common.util.TLWindowUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import weldabex.com.quokka.R;

/**
 * Description:讨论组成员选项弹窗
 */

public final class OptionPopupWindow extends PopupWindow implements View.OnClickListener {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Bit i of a mask hides row i: FLAG_HIDE_FIRST (1) hides row 0, FLAG_HIDE_SECOND (2) hides row
     * 1, FLAG_HIDE_THIRD (4) hides row 2, and a mask of 5 hides the first and third rows.
     */
    public static final int FLAG_NONE = 0;
    public static final int FLAG_DEFAULT = 0;
    public static final int FLAG_HIDE_FIRST = 1;
    public static final int FLAG_HIDE_SECOND = 1 << 1;
    public static final int FLAG_HIDE_THIRD = 1 << 2;

    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 1 + 1;
    private String[] itemTexts;
    private Context context;
    private OnItemClickListener itemClickListener;
    private LinearLayout container;
    /**
     * The last mask passed to showAt; it starts at 0, matching the FLAG_DEFAULT mask the
     * constructor applies.
     */
    private int hiddenMask;
    private final int screenWidth;
    private final int screenHeight;
    /**
     * Navigation bar height, used as the smallest y value at which the popup may be placed.
     */
    private final int topBound;
    /**
     * Space kept free above the bottom of the screen, such as for a keyboard, when deciding
     * whether to flip the popup upward.
     */
    private int verticalOffset;
    private static final String TAG = "OptionPopupWindow";

    public OptionPopupWindow(@NonNull Context context) {
        super(context);
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container);
        screenWidth = TLWindowUtil.getScreenWidth(context);
        screenHeight = TLWindowUtil.getScreenHeight(context);
        topBound = TLWindowUtil.getNavBarHeight(context);

        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        itemTexts = context.getResources().getStringArray(R.array.chat_popup_option_items);
        addOptionViews(container);
        applyHiddenMask(FLAG_DEFAULT);
    }

    private void addOptionViews(LinearLayout container) {
        // Rows are added in array order, so each row's child index equals its index in itemTexts.
        for (String text : itemTexts) {
            View view = LayoutInflater.from(context).inflate(R.layout.chat_popup_option, container, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_item);
            textView.setTextColor(0xFF000000);
            textView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_view_selected));
            textView.setText(text);
            view.setOnClickListener(this);
            container.addView(view);
        }
    }

    private void applyHiddenMask(int hiddenMask) {
        final int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            int shifter = (1 << i);
            if ((hiddenMask & shifter) == shifter) {
                container.getChildAt(i).setVisibility(View.GONE);
            } else {
                container.getChildAt(i).setVisibility(View.VISIBLE);
            }
        }
        // Measuring with unspecified specs gives the natural size of the visible rows only,
        // because rows set to GONE take no space.
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(container.getMeasuredWidth());
        setHeight(container.getMeasuredHeight());
    }

    /**
     * 在指定坐标弹出，超出屏幕范围时反向调整
     *
     * @param anchor     用于定位的锚定view
     * @param hiddenMask 需要隐藏的条目掩码
     * @param xRelative  x方向的偏移
     * @param yRelative  y方向的偏移
     */
    public void showAt(View anchor, int hiddenMask, int xRelative, int yRelative) {
        if (hiddenMask != this.hiddenMask) {
            this.hiddenMask = hiddenMask;
            applyHiddenMask(hiddenMask);
        }
        int width = getWidth();
        int height = getHeight();
        // Opens leftward past the midline. For example, with a screen width of 1080 and x of 700,
        // 1400 is greater than 1080, so the popup's right edge lands at 700.
        if (xRelative * 2 > screenWidth) {//超过屏幕中线，减去宽度
            xRelative -= width;
        }
        // For example, with a screen height of 1920, an offset of 600 and a height of 300, a y of
        // 1500 gives 1800, which is greater than 1320, so y becomes 1200. A result at or above
        // topBound is clamped to topBound.
        if (yRelative + height > screenHeight - verticalOffset) {//超出下边界，向上显示-->减去高度
            yRelative -= height;
            if (yRelative <= topBound) {
                yRelative = topBound;
            }
        }
        super.showAtLocation(anchor, Gravity.NO_GRAVITY, xRelative, yRelative);
    }

    /**
     * 设置Y轴偏移量，让popup在键盘上方显示
     *
     * @param verticalOffset 偏移量
     */
    public void setVerticalOffset(int verticalOffset) {
        // An offset that would leave no room below the navigation bar is ignored, and the previous
        // value is kept.
        if (topBound + verticalOffset >= screenHeight) return;
        this.verticalOffset = verticalOffset;
    }

    public int getVerticalOffset() {
        return verticalOffset;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onClick(View v) {
        // Hidden rows keep their child index, so the position matches itemTexts whatever the mask
        // is.
        int position = container.indexOfChild(v);
        if (position < 0) return;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, v, getItemText(position));
        }
    }

    public String getItemText(int pos) {
        // Returns null for any index outside the option array.
        if (pos < 0 || pos >= itemTexts.length) return null;
        return itemTexts[pos];
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * 条目点击触发
         *
         * @param pos      索引位置
         * @param sourceV  条目view
         * @param itemText 条目文案
         */
        void onItemClick(int pos, View sourceV, String itemText);
    }
}

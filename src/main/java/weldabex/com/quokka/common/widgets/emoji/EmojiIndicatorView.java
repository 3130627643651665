/*
 * Builds a centred horizontal row of small round dots, one per emoji page, and marks the current
 * page's dot in the darker colour. initIndicator rebuilds the row with dot 0 selected, and
 * switchPoint recolours two dots by child index. Each dot gets a freshly built drawable, so dots
 * share no drawable state.
 */
package weldabex.com.quokka.common.widgets.emoji;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.weldabex.common.util.PixelsUtils;

/**
 * A row of dots, one per emoji page; the dot of the page shown is dark.
 */
public class EmojiIndicatorView extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#FF888888");
    private static final int NORMAL_COLOR = Color.parseColor("#FFD8D8D8");

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows count dots, the first one selected. */
    public void initIndicator(int count) {
        // Clears the old dots first, so calling it again replaces the row; a count of 0 or less
        // leaves it empty.
        removeAllViews();
        // Each dot is 6dp square with 4dp on each side, so neighbouring dots sit 8dp apart.
        int size = PixelsUtils.dp2px(getContext(), 6);
        int margin = PixelsUtils.dp2px(getContext(), 4);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            dot.setBackgroundDrawable(dotDrawable(i == 0));
            addView(dot, params);
        }
    }

    /** Moves the selection from one page's dot to another's. */
    public void switchPoint(int from, int to) {
        // An index out of range is skipped. For example, from −1 on the first switch only selects
        // the to dot.
        if (from >= 0 && from < getChildCount()) {
            getChildAt(from).setBackgroundDrawable(dotDrawable(false));
        }
        if (to >= 0 && to < getChildCount()) {
            getChildAt(to).setBackgroundDrawable(dotDrawable(true));
        }
    }

    private static GradientDrawable dotDrawable(boolean selected) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        return dot;
    }
}

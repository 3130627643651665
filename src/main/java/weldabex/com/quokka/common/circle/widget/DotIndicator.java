/*
 * Draws a centered horizontal row of round 6 dp dots with 3 dp margins on each side, one dot per
 * page. init rebuilds the row for a page count. setCurrentSelection recolors every dot, so only
 * the selected index is opaque white and the rest are translucent white.
 */
package weldabex.com.quokka.common.circle.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.weldabex.common.util.PixelsUtils;

/**
 * A row of dots under a photo pager; the current photo's dot is white. Hidden for one photo.
 */
public class DotIndicator extends LinearLayout {

    public DotIndicator(Context context) {
        this(context, null);
    }

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void init(Context context, int count) {
        // Removes the dots of an earlier call, so a second init with a new count does not add to
        // the old row.
        removeAllViews();
        int size = PixelsUtils.dp2px(context, 6);
        int margin = PixelsUtils.dp2px(context, 3);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // A count of 0 or 1 hides the row; a count of 3 shows three dots with the first one lit.
        setVisibility(count > 1 ? VISIBLE : GONE);
        setCurrentSelection(0);
    }

    public void setCurrentSelection(int selection) {
        // Each dot gets its own drawable; an index outside 0 to count-1 leaves every dot
        // translucent.
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selection ? Color.WHITE : Color.parseColor("#66FFFFFF"));
            getChildAt(i).setBackgroundDrawable(dot);
        }
    }
}

// Stand-in for bigkoo QuickSideBar (no registry serves it), with the members the app calls.
// The bubble that shows the touched letter beside the side bar, at the letter's height.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class QuickSideBarTipsView extends FrameLayout {

    private final TextView bubble;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextColor(Color.WHITE);
        bubble.setBackgroundColor(0xff666666);
        bubble.setTextSize(24);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        addView(bubble, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void setText(String text, int position, float y) {
        bubble.setText(text);
        bubble.setTranslationY(Math.max(0, y - bubble.getLayoutParams().height / 2f));
    }

    public CharSequence getText() {
        return bubble.getText();
    }
}

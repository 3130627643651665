/*
 * Row of equal-width text buttons, one per SeekIm.Button, with vertical dividers between them;
 * each button opens its URL in a web view. setData reuses existing children and trims extras, and
 * when the row grows it takes TextViews from a cache or creates new ones, then restyles each one.
 * A single button is drawn left-aligned with a trailing arrow, while several buttons are centred.
 */
package weldabex.com.quokka.module.seeking.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldabex.common.util.ColorUtil;
import com.weldabex.common.util.TLListUtils;
import com.weldabex.web.TLWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.diql.common.util.DisplayUtil;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.job.chat.SeekIm;

/**
 * 底部按钮栏。
 */
public class PublicItemBottom extends LinearLayout {

    /**
     * One params object is shared by every child: zero width with weight 1, so the children split
     * the width equally.
     */
    private LinearLayout.LayoutParams itemParams;

    public PublicItemBottom(Context context) {
        this(context, null);
    }

    public PublicItemBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every TextView created here is kept, so views removed by a shorter list can be added back
     * later instead of being rebuilt.
     */
    private ArrayList<TextView> textViews;

    private void init() {
        textViews = new ArrayList<>();
        itemParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        setOrientation(HORIZONTAL);
        setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_line_vertical));
        setShowDividers(SHOW_DIVIDER_MIDDLE);
    }

    public void setData(List<SeekIm.Button> buttons) {
        if (buttons == null || buttons.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        int length = buttons.size();

        // Drops surplus children from the end. For example, with 4 children and 2 buttons,
        // removeViews(2, 2) removes indexes 2 and 3.
        if (getChildCount() > length) {
            removeViews(length, getChildCount() - length);
        }

        for (int i = 0; i < TLListUtils.size(buttons); i++) {
            SeekIm.Button button = TLListUtils.getItem(buttons, i);

            TextView textView = (TextView) getChildAt(i);
            // getChildAt returns null past the last child. In that case the view for index i comes
            // from the cache if one exists; otherwise a new one is created and cached.
            if (textView == null) {
                textView = TLListUtils.getItem(textViews, i);
                if (textView == null) {
                    textView = new TextView(getContext());
                    textViews.add(textView);
                }

                addView(textView, i, itemParams);
            }

            textView.setText(button.getMsg());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, button.getSize());
            textView.setTextColor(ColorUtil.parseColorOrDefault(button.getColor(), 0xff000000));
            textView.setOnClickListener(new Listener(button));

            int px12 = DisplayUtil.dip2px(getContext(), 12);
            int px7 = DisplayUtil.dip2px(getContext(), 7);
            textView.setPadding(px12, px7, px12, px7);

            // Because views are reused, both branches set gravity and the compound drawable, so an
            // arrow left from an earlier single-button layout is cleared.
            if (i == 0 && length == 1) {
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.msg_systemcard_next);
                // The arrow is bounded to 6 by 11 dp because setCompoundDrawables draws with the
                // bounds already set on the drawable.
                int width = DisplayUtil.dip2px(getContext(), 6);
                int height = DisplayUtil.dip2px(getContext(), 11);
                assert drawable != null;
                drawable.setBounds(0, 0, width, height);
                textView.setCompoundDrawables(null, null, drawable, null);
            } else {
                textView.setGravity(Gravity.CENTER);
                textView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    // 监听器
    private class Listener implements OnClickListener {
        private SeekIm.Button button;

        Listener(SeekIm.Button button) {
            this.button = button;
        }

        @Override
        public void onClick(View v) {
            TLWebViewActivity.startWebViewWithMode(getContext(), button.getUrl(), 1);
        }
    }

    public static final int MAX_COUNT = 16;
}

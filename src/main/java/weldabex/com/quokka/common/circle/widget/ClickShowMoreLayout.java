/*
 * Stacks a text view above a switch view. setText puts the text in the folded state and, after
 * layout, shows the switch only if the text runs past FOLDED_LINES lines. Tapping the switch flips
 * between folded and full, updates the switch label through applyFolding and reports the new state
 * to the callback.
 */
package weldabex.com.quokka.common.circle.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import weldabex.com.quokka.R;

/**
 * A moment's text, folded to a few lines with a "show all"/"fold" switch when it is longer.
 */
public class ClickShowMoreLayout extends LinearLayout implements View.OnClickListener {

    /**
     * A text of 8 lines is cut to 6 and shows the switch; one of 4 lines shows no switch.
     */
    private static final int FOLDED_LINES = 6;

    private final TextView contentText;
    private final TextView switchText;
    private boolean extended;
    private IClickCallback clickCallback;

    public ClickShowMoreLayout(Context context) {
        this(context, null);
    }

    public ClickShowMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextColor(Color.parseColor("#FF333333"));
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        switchText = new TextView(context);
        switchText.setTextColor(Color.parseColor("#FF5B6A91"));
        switchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        switchText.setOnClickListener(this);
        addView(contentText);
        addView(switchText);
    }

    public void setOnClickCallback(IClickCallback callback) {
        this.clickCallback = callback;
    }

    public void setText(String text) {
        contentText.setText(text);
        // A new text always starts folded, even if the previous one was open.
        extended = false;
        applyFolding();
        // The line count is only known once the text view has been laid out, so the check is
        // posted to run after layout.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                boolean longText = contentText.getLineCount() > FOLDED_LINES;
                switchText.setVisibility(longText ? VISIBLE : GONE);
            }
        });
    }

    private void applyFolding() {
        contentText.setMaxLines(extended ? Integer.MAX_VALUE : FOLDED_LINES);
        switchText.setText(extended ? R.string.core_fold_text : R.string.core_show_all_text);
    }

    @Override
    public void onClick(View v) {
        extended = !extended;
        applyFolding();
        // The callback gets the state after the toggle: true when the full text is now shown.
        if (clickCallback != null) {
            clickCallback.callback(extended);
        }
    }

    public interface IClickCallback {
        void callback(Boolean isExtend);
    }
}

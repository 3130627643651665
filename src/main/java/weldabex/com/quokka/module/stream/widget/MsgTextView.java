/*
 * Text bubble announcing that a user entered the live show. Its background colour is picked from
 * six colour resources by the user identifier modulo six. The constructor applies size, padding,
 * colour and text through `setup`. `bindUser` reapplies only the colour and text, reusing the
 * format string that `setup` loaded.
 */
package weldabex.com.quokka.module.stream.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.model.TLChatMsg;

public class MsgTextView extends AppCompatTextView {

    /**
     * Static, so every instance shares the array; each `setup` call refills it with the same
     * resource ids.
     */
    private static int[] BG_COLORS = new int[6];
    private String enterFormat;

    public MsgTextView(Context context, TLChatMsg msg) {
        super(context);
        setup(msg);
    }

    private void setup(TLChatMsg msg) {
        BG_COLORS[0] = R.color.bg_enter_color_1;
        BG_COLORS[1] = R.color.bg_enter_color_2;
        BG_COLORS[2] = R.color.bg_enter_color_3;
        BG_COLORS[3] = R.color.bg_enter_color_4;
        BG_COLORS[4] = R.color.bg_enter_color_5;
        BG_COLORS[5] = R.color.bg_enter_color_6;

        enterFormat = getResources().getString(R.string.user_enter_live_show);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(getResources().getColor(R.color.white));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // The identifier must parse as an integer, or `Integer.valueOf` throws
        // `NumberFormatException`. For example, "1234" gives 1234 % 6 = 4, which selects
        // `bg_enter_color_5`.
        int color = Integer.valueOf(msg.user.identifier) % BG_COLORS.length;
        // `mutate` gives this view its own drawable state, so `setColor` does not recolour other
        // users of `bg_text`.
        GradientDrawable bgDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_text).mutate();
        bgDrawable.setColor(getResources().getColor(BG_COLORS[color]));
        this.setBackground(bgDrawable);

        setText(String.format(enterFormat, msg.user.toDisplayName()));
    }

    public void bindUser(TLChatMsg msg) {
        // Relies on `enterFormat` having been loaded by `setup` in the constructor.
        int color = Integer.valueOf(msg.user.identifier) % BG_COLORS.length;
        GradientDrawable bgDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.bg_text).mutate();
        bgDrawable.setColor(getResources().getColor(BG_COLORS[color]));
        this.setBackground(bgDrawable);

        setText(String.format(enterFormat, msg.user.toDisplayName()));
    }
}

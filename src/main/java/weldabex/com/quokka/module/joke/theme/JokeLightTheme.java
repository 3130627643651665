/*
 * Light variant of the joke theme, with isDark reporting false. The getters hand out fixed colors
 * and icons. The background, divider and last-comment getters return color resource IDs, and the
 * comment icon is a drawable ID. The text, hint and muted getters return color ints that are
 * already resolved. Callers must resolve the IDs before use.
 */
package weldabex.com.quokka.module.joke.theme;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import weldabex.com.quokka.R;

/**
 * 白色主题
 */

public class JokeLightTheme implements IJokeTheme {

    /**
     * Resource IDs kept as-is, not resolved colors.
     */
    private int backgroundColor = R.color.white;
    private int dividerColor = R.color.divider_light;

    /**
     * Resolved color ints, filled in once by the constructor.
     */
    private int textColor;
    private int hintColor;
    private final int mutedColor;

    /**
     * The context is used only here, to resolve colors, so the theme keeps no reference to it.
     */
    public JokeLightTheme(Context context) {
        textColor = ContextCompat.getColor(context, R.color.weldabex_base_text_color);
        hintColor = ContextCompat.getColor(context, R.color.cl_666666);
        mutedColor = Color.parseColor("#999999");
    }

    @Override public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override public int getTextColor() {
        return textColor;
    }

    @Override public int getDividerColor() {
        return dividerColor;
    }

    @Override public int getHintColor() {
        return hintColor;
    }

    @Override public int getMutedColor() {
        return mutedColor;
    }

    /**
     * Returns a color resource ID, unlike getTextColor, which returns a resolved color.
     */
    @Override public int getLastCommentBgColor() {
        return R.color.instead_fragment_bg;
    }

    @Override public int getCommentIcon() {
        return R.drawable.jokes_comment_def;
    }

    @Override public boolean isDark() {
        return false;
    }
}

// Stand-in for org.diql.common.util.DisplayUtil (a small dp/px helper library that no registry serves),
// with the members the app calls.
package org.diql.common.util;

import android.content.Context;

public class DisplayUtil {

    /** Width in dp of the design that {@link #dpToPxForWidth} scales against. */
    private static final float DESIGN_WIDTH_DP = 360f;

    private DisplayUtil() {
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dpToPxFloat(context, dp) + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dipToPxFloat(Context context, float dp) {
        return dpToPxFloat(context, dp);
    }

    /** dp to px, as called under its short name. */
    public static int b(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** A length of a {@value #DESIGN_WIDTH_DP}dp-wide design, scaled to this screen's width. */
    public static int dpToPxForWidth(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH_DP + 0.5f);
    }
}

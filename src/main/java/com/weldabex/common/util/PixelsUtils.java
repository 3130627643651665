/*
 * Converts dp to whole pixels with the display density; the other conversion methods are aliases
 * that call dp2px.
 */
package com.weldabex.common.util;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * dp 与像素换算
 */
public class PixelsUtils {

    public static int dp2px(@NonNull Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 2.625 is 7.875,
        // plus 0.5 is 8.375, which gives 8.
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(@NonNull Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(@NonNull Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(@NonNull Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPixelSize(@NonNull Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(@NonNull Context context) {
        // Passes the call to TLWindowUtil.
        return TLWindowUtil.getScreenWidth(context);
    }
}

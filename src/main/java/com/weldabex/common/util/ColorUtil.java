/*
 * Parses a hex color string into a color int and falls back to a given default.
 */
package com.weldabex.common.util;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.util.Log;

public class ColorUtil {

    private static final String TAG = "ColorUtil";

    /**
     * 尝试解析color值, 解析失败情况下，返回默认值
     *
     * @param strColor
     * @param defaultColor
     * @return ColorInt
     */
    public static int parseColorOrDefault(String strColor, @ColorInt int defaultColor) {
        int color = defaultColor;
        if (strColor == null || strColor.isEmpty()) {
            return color;
        }
        try {
            // "#" is prepended, so input must omit it: "FF0000" parses to red, while "#FF0000"
            // becomes "##FF0000", throws, is logged, and the default is returned.
            color = Color.parseColor("#" + strColor);
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "ColorUtil->parseColor() error. strColor:" + strColor, Log.ERROR, e);
        }
        return color;
    }

}

package com.weldabex.web;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decides from a page's source whether the icons over its top should be light: they should when
 * the page declares a dark theme colour (meta "theme-color").
 */
public final class ColorPixelOpt {

    private static final Pattern THEME_COLOR = Pattern.compile(
            "<meta[^>]*name=[\"']theme-color[\"'][^>]*content=[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private static ColorPixelOpt instance;

    private ColorPixelOpt() {
    }

    public static synchronized ColorPixelOpt getInstance(Context context) {
        if (instance == null) {
            instance = new ColorPixelOpt();
        }
        return instance;
    }

    public boolean shouldChangeTopIconColor(String html) {
        if (TextUtils.isEmpty(html)) {
            return false;
        }
        Matcher matcher = THEME_COLOR.matcher(html);
        if (!matcher.find()) {
            return false;
        }
        int color;
        try {
            color = Color.parseColor(matcher.group(1).trim());
        } catch (IllegalArgumentException e) {
            return false;
        }
        double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
        return luminance < 128;
    }
}

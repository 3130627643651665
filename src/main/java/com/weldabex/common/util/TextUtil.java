/*
 * Null-safe text helpers in which null counts as empty and as length 0.
 */
package com.weldabex.common.util;

import android.text.TextUtils;

/**
 * 字符串判断工具
 */
public class TextUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static int length(CharSequence text) {
        return text == null ? 0 : text.length();
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        // TextUtils.equals treats two nulls as equal and otherwise compares the characters of the
        // two sequences.
        return TextUtils.equals(a, b);
    }

    /**
     * 内容相同（null 与 null 相同）
     */
    public static boolean contentEquals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // Compares a as a String with b's characters, so a StringBuilder holding "ab" equals the
        // String "ab".
        return a.toString().contentEquals(b);
    }
}

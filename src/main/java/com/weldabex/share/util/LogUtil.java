package com.weldabex.share.util;

import android.util.Log;

public class LogUtil {

    /**
     * Every message is logged under this one tag. The caller's tag is folded into the message text
     * by formatMessage instead.
     */
    private static final String TAG = "ThirdModule";

    /**
     * This is false until setDebug(true) is called, and every log method is a no-op until then,
     * including logError.
     */
    private static boolean debug;

    /**
     * 设置是否需要打印log
     *
     * @param debug true-需要打印
     */
    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    /**
     * 打印debug log
     *
     * @param tag 日志TAG，一般为类名
     * @param msg 日志内容，一般为方法名
     */
    public static void logDebug(final String tag, final String msg) {
        if (debug) {
            Log.d(TAG, formatMessage(tag, msg));
        }
    }

    /**
     * 打印info log
     *
     * @param tag 日志TAG，一般为类名
     * @param msg 日志内容，一般为方法名
     */
    public static void logInfo(final String tag, final String msg) {
        if (debug) {
            Log.i(TAG, formatMessage(tag, msg));
        }
    }

    /**
     * 打印warn log
     *
     * @param tag 日志TAG，一般为类名
     * @param msg 日志内容，一般为方法名
     */
    public static void logWarn(final String tag, final String msg) {
        if (debug) {
            Log.w(TAG, formatMessage(tag, msg));
        }
    }

    /**
     * 打印warn log
     *
     * @param tag 日志TAG，一般为类名
     * @param msg 日志内容，一般为方法名
     * @param tr  异常对象
     */
    public static void logWarn(final String tag, final String msg, final Throwable tr) {
        if (debug) {
            Log.w(TAG, formatMessage(tag, msg), tr);
        }
    }

    /**
     * 打印error log
     *
     * @param tag 日志TAG，一般为类名
     * @param msg 日志内容，一般为方法名
     */
    public static void logError(final String tag, final String msg) {
        if (debug) {
            Log.e(TAG, formatMessage(tag, msg));
        }
    }

    /**
     * 打印error log
     *
     * @param tag 日志TAG，一般为类名
     * @param msg 日志内容，一般为方法名
     * @param tr  异常对象
     */
    public static void logError(final String tag, final String msg, final Throwable tr) {
        if (debug) {
            Log.e(TAG, formatMessage(tag, msg), tr);
        }
    }

    /**
     * For example, tag "ShareUtil" and message "x" give "TAG:[ShareUtil],MSG:[x]." A null argument
     * prints as "null".
     */
    private static String formatMessage(String tag, String message) {
        return String.format("TAG:[%s],MSG:[%s].", tag, message);
    }
}

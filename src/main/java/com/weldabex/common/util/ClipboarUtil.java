/*
 * Copies plain text to the system clipboard and reads text from it, looking up ClipboardManager on
 * the application context by class on API 23 and later and by service name before that.
 */
package com.weldabex.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

/**
 * 剪切板相关工具类
 */
public class ClipboarUtil {

    private static final String TAG = "ClipboarUtil";

    private ClipboarUtil() {
    }

    /**
     * @param context
     * @param text    文本内容
     * @return 是否复制成功
     */
    public static boolean copyText(Context context, CharSequence text) {
        if (context == null) {
            return false;
        }

        Context appContext = context.getApplicationContext();
        ClipboardManager cmb;
        // The Class-based getSystemService overload exists only from API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            cmb = appContext.getSystemService(ClipboardManager.class);
        } else {
            cmb = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (cmb == null) {
            return false;
        }
        // The clip gets no label; true only means setPrimaryClip was called without throwing.
        ClipData clip = ClipData.newPlainText(null, text);
        cmb.setPrimaryClip(clip);
        return true;
    }

    /**
     * @return 获取剪切板中的文本内容
     */
    public static String getClipboardText(Context context) {
        if (context == null) {
            return null;
        }
        Context appContext = context.getApplicationContext();
        ClipboardManager cmb;
        if (Build.VERSION.SDK_INT >= 23) {
            cmb = appContext.getSystemService(ClipboardManager.class);
        } else {
            cmb = (ClipboardManager) appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        }
        if (cmb == null) {
            return null;
        }
        String clipboardText = null;
        ClipData clipData = cmb.getPrimaryClip();
        // Only the first item is read, and coerceToText turns non-text items such as URIs or
        // intents into text; a missing context, manager, clip or item text yields null.
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.coerceToText(context);
            clipboardText = text != null ? text.toString() : null;
        }
        return clipboardText;
    }

}

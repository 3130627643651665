/*
 * Wraps one app-wide SharedPreferences file, PREFS_NAME in private mode, with static getters and
 * setters for strings, ints, longs and Java-serialized objects. Every method goes through
 * getPreferences, which opens the file on first use and caches it in a static field. Writes use
 * apply, so they update memory at once and reach disk asynchronously. Objects are serialized and
 * Base64-encoded into a string entry under the given key.
 */
package com.weldabex.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.weldabex.common.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SharedPreferencesUtil {

    private static final String TAG = "SharedPreferencesUtil";

    public static final String PREFS_NAME = "com.taolesoft.android.preferences";

    private SharedPreferencesUtil() {
    }

    /**
     * Opened from whichever context first reaches getPreferences, then reused for every later
     * call.
     */
    private static SharedPreferences preferences;

    /**
     * 保存字符串数据到SharedPreferences
     *
     * @param context 需要传入应用上下文
     * @param key     键值
     * @param value   字符串值
     */
    public static void putString2(@NonNull Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString2(@NonNull Context context, String key) {
        // Returns null when the key is absent.
        return getPreferences(context).getString(key, null);
    }

    public static String getStringOrDefault(@NonNull Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public static void putInt2(@NonNull Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt2(@NonNull Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putLong2(@NonNull Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static long getLong2(@NonNull Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static SharedPreferences getPreferences(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        if (preferences == null) {
            // Only the first context opens the file; contexts passed later are ignored.
            preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public static void remove2(@NonNull Context context, String key) {
        SharedPreferences preferences = getPreferences(context);
        preferences.edit().remove(key).apply();
    }

    public static void clear2(@NonNull Context context) {
        getPreferences(context).edit().clear().apply();
    }

    public static <T> boolean putObject(@NonNull Context context, String key, T obj) {
        boolean isSuccess = false;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            // obj must be Serializable throughout its object graph; otherwise writeObject throws,
            // nothing is stored and the method returns false.
            oos.writeObject(obj);
            // 将对象放到OutputStream中
            // 将对象转换成byte数组，并将其进行base64编码
            String objectStr = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            // 将编码后的字符串写入SharedPreferences
            getPreferences(context).edit().putString(key, objectStr).apply();
            // True means the write was queued by apply, not that it reached disk.
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    public static <T> T getObject(@NonNull Context context, String key) {
        Preconditions.checkNotNull(context);
        T obj = null;
        SharedPreferences preferences = getPreferences(context);
        String objectStr = preferences.getString(key, null);
        if (objectStr == null) {
            // An absent key returns null without touching the decoder.
            return null;
        }

        // A stored string that is not valid Base64 makes decode throw IllegalArgumentException
        // here, outside the try.
        byte[] buffer = Base64.decode(objectStr.getBytes(), Base64.DEFAULT);
        // 一样，通过base64，将字符串转换成byte数组
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            // The cast is unchecked because of erasure, so a stored object of another type
            // surfaces as a ClassCastException where the caller uses the result; read failures
            // return null.
            obj = (T) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }
}

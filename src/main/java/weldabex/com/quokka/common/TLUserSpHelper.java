/*
 * Wraps one private SharedPreferences file per user as a lazily created singleton with typed
 * getters and setters. The file is chosen once, when the instance is built, from the current
 * user's numeric uin. release drops the instance, so the next getInstance opens the file for the
 * user info current at that time.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.content.SharedPreferences;

import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.user.TLUserManager;

public class TLUserSpHelper {
    public static final String PREFIX = "com.weldabex.quokka_";

    private SharedPreferences sp;

    private static volatile TLUserSpHelper instance;

    public static TLUserSpHelper getInstance() {
        if (instance == null) {
            synchronized (TLUserSpHelper.class) {
                if (instance == null) {
                    instance = new TLUserSpHelper();
                }
            }
        }
        return instance;
    }

    private TLUserSpHelper() {
        TLUserBase userInfo = TLUserManager.getUserInfo();
        // With uin 12345 the file is com.weldabex.quokka_12345; with no user info it is
        // com.weldabex.quokka_null.
        String uin = userInfo == null ? "null" : String.valueOf(userInfo.numUin());
        String fileName = PREFIX + uin;
        sp = QuokkaApp.initOnMainProcess().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background, so it
        // returns without waiting for the write.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        sp.edit().clear().apply();
    }

    /**
     * Returns a raw editor; its changes stay pending until the caller calls apply or commit.
     */
    public SharedPreferences.Editor edit() {
        return sp.edit();
    }

    public void release() {
        // A reference obtained before release keeps the nulled sp, so calls through it throw
        // NullPointerException; callers need a fresh getInstance.
        instance = null;
        sp = null;
    }
}

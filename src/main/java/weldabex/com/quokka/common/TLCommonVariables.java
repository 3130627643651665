/*
 * Wraps one private SharedPreferences file in a lazily created singleton, with typed getters and
 * setters that save through apply. Objects go through Java serialization and then Base64, are
 * stored as a string, and come back the reverse way. putString and putObject both treat null as
 * removing the key.
 */
package weldabex.com.quokka.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.weldabex.base.BaseApp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * App-wide key-value store (one SharedPreferences file shared by all users). Objects are kept
 * as Base64 of their Java serialization.
 */
public class TLCommonVariables {

    public static final String PREFS_NAME = "tl_common_variables";

    /**
     * volatile with the double-checked lock in getInstance means another thread never sees a
     * half-built instance. The first call takes its context from BaseApp.getInstance(), so that
     * value must be set by then.
     */
    private static volatile TLCommonVariables instance;

    private final SharedPreferences sp;

    public static TLCommonVariables getInstance() {
        if (instance == null) {
            synchronized (TLCommonVariables.class) {
                if (instance == null) {
                    instance = new TLCommonVariables(BaseApp.getInstance());
                }
            }
        }
        return instance;
    }

    private TLCommonVariables(Context context) {
        sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * A null value removes the key, so a later get returns the default.
     */
    public void putString(String key, String value) {
        if (value == null) {
            removeKey(key);
            return;
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following get already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores a Serializable object; null removes the key.
     */
    public void putObject(String key, Object value) {
        if (value == null) {
            removeKey(key);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            // A value that is not Serializable fails the cast with ClassCastException, and a
            // non-serializable field inside it raises NotSerializableException, which is an
            // IOException. Both become an IllegalArgumentException naming the key.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject((Serializable) value);
            out.close();
        } catch (IOException | ClassCastException e) {
            throw new IllegalArgumentException("not serializable: " + key, e);
        }
        // NO_WRAP keeps the text on one line and matches the flag used in getObject. The result
        // shares the key space with plain strings.
        putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * The object stored under key, or null when there is none, it cannot be read, or it is not of
     * type clazz (when clazz is given).
     */
    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class clazz) {
        // A key holding plain text not written by putObject fails decoding, either as invalid
        // Base64 or as a bad stream header, and returns null through the catch.
        String text = sp.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            // With a null clazz, any decoded object is returned. Otherwise a stored object of
            // another type gives null here rather than a value of the wrong type.
            if (clazz != null && !clazz.isInstance(value)) {
                return null;
            }
            return (T) value;
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }

    public void removeKey(String key) {
        sp.edit().remove(key).apply();
    }

    public void clear() {
        // Removes every key in the file, including the store-review flag that StoreHelper keeps
        // here.
        sp.edit().clear().apply();
    }
}

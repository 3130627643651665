/*
 * Holds one shared Gson instance with lenient converters for strings, ints, longs and booleans,
 * and wraps it in helpers that turn objects into JSON and back. The helpers swallow failures:
 * toJson returns an empty string, and the fromJson and fromJsonData variants return null for
 * missing input or a parse error and log the exception. fromJsonData reads the nested retData key
 * of an org.json object rather than the whole object.
 */
package com.weldabex.base.json;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * Json 和 Object 绑定
 */
public class GsonBinder {
    private static final String TAG = "GsonBinder";
    /**
     * A public mutable static, so reassigning it changes every helper at once. Output is
     * pretty-printed, HTML characters stay unescaped, dates use the fixed pattern, and maps with
     * non-primitive keys are written as arrays of key-value pairs. Adapters are registered for
     * both the boxed and the primitive types because Gson looks them up by exact type.
     */
    public static Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss")//日期时间格式化
            .disableHtmlEscaping().enableComplexMapKeySerialization().setPrettyPrinting()
            .registerTypeAdapter(String.class, new StringGsonConvert())//设置String类型的转换器
            .registerTypeAdapter(Integer.class, new IntegerGsonConvert())//默认0容错
            .registerTypeAdapter(int.class, new IntegerGsonConvert())//默认0容错
            .registerTypeAdapter(Long.class, new LongGsonConvert())//默认0容错
            .registerTypeAdapter(long.class, new LongGsonConvert())//默认0容错
            .registerTypeAdapter(Boolean.class, new BooleanGsonConvert())//默认false容错
            .registerTypeAdapter(boolean.class, new BooleanGsonConvert())//默认false容错
            .create();

    /**
     * 对象转json字符串
     */
    public static String toJson(Object obj) {
        // A null object and a serialization exception both give "", so callers cannot tell the two
        // apart.
        if (obj == null) {
            return "";
        }
        try {
            return gson.toJson(obj);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 转换对象
     */
    public static <O> O fromJson(@Nullable String json, Class<?> cls) {
        if (cls == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The cast is unchecked: if O does not match cls, the ClassCastException appears at
            // the caller's assignment, not here.
            return (O) gson.fromJson(json, cls);
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "toObj(). json:" + json, Log.ERROR, e);
        }
        return null;
    }

    public static <O> O fromJson(@Nullable String json, Type type) {
        if (type == null || TextUtil.isEmpty(json)) {
            return null;
        }
        try {
            return (O) gson.fromJson(json, type);
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "toObj(). json:" + json, Log.ERROR, e);
        }
        return null;
    }

    /**
     * 转换对象
     */
    public static <O> O fromJson(@Nullable String json, TypeToken<O> typeToken) {
        if (typeToken == null || TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A TypeToken carries generic type information, e.g. List<Foo>, which a plain Class
            // cannot express.
            return gson.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "toObj(). json:" + json, Log.ERROR, e);
        }
        return null;
    }

    public static <O> O fromJsonData(@Nullable JSONObject jsonObj, Class<O> cls) {
        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // returns null.
        if (cls == null || jsonObj == null || jsonObj.isNull("retData")) {
            return null;
        }
        try {
            // optString gives the value as text; if retData is a nested object, its string form is
            // what gets parsed.
            return gson.fromJson(jsonObj.optString("retData"), cls);
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "toObj(). json:" + jsonObj, Log.ERROR, e);
        }
        return null;
    }

    public static <O> O fromJsonData(@Nullable JSONObject jsonObj, Type type) {
        if (type == null || jsonObj == null || jsonObj.isNull("retData")) {
            return null;
        }
        try {
            return gson.fromJson(jsonObj.optString("retData"), type);
        } catch (Exception e) {
            TLLogger.logWithThrowable(TAG, "toObj(). json:" + jsonObj, Log.ERROR, e);
        }
        return null;
    }


}

/*
 * Typed, null-tolerant reads from a map, each falling back to a caller-supplied default when the
 * map is null or the key gives no usable value. getString turns any non-null value into text,
 * getInt accepts only real Integer values, and getOrDefault returns whatever is stored, null
 * included, as long as the key is present.
 */
package com.weldabex.share.util;

import java.util.Map;

public class MapUtil {

    private MapUtil() {
    }

    /**
     * 根据{@param key}从{@param map}里面获取String类型value，如果获取不到，<br>
     * 就返回{@param defaultValue}。会根据value实际的类型进行返回，如果实际类型为String则强转，其他类型都会调用value.toString()方法。
     *
     * @param map          要获取的map，可以为null
     * @param key          要从{@param map}里面获取String类型value的key
     * @param defaultValue 默认值，如果{@param map}为null或者{@param key}对应的value为null时都会返回该值
     * @return 根据{@param key}从{@param map}里面获取String类型value，如果获取不到，<br>
     * 就返回{@param defaultValue}。会根据value实际的类型进行返回，如果实际类型为String则强转，其他类型都会调用value.toString()方法。
     */
    public static String getString(Map<String, Object> map, String key, String defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        // The containsKey guard means an absent key and a key mapped to null both leave value
        // null, and both end in the default below.
        Object value = null;
        if (map.containsKey(key)) {
            value = map.get(key);
        }

        String result = null;
        // Any non-null value is accepted, so an Integer 42 comes back as "42" through toString.
        if (value != null) {
            if (value instanceof String) {
                result = (String) value;
            } else {
                result = value.toString();
            }
        }

        // The default replaces only a null value, so a stored empty string "" is returned as-is.
        if (value == null) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * 根据{@param key}从{@param map}里面获取int类型value，如果获取不到或者该key对应value不是int类型，<br>
     * 就返回{@param defaultValue}。
     *
     * @param map          要获取的map，可以为null
     * @param key          要从{@param map}里面获取int类型value的key
     * @param defaultValue 默认值，如果{@param map}为null或者{@param key}对应的value为null时都会返回该值
     * @return 根据{@param key}从{@param map}里面获取int类型value，如果获取不到或者该key对应value不是int类型，<br>
     * 就返回{@param defaultValue}。
     */
    public static int getInt(Map<String, Object> map, String key, int defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        Object value = null;
        if (map.containsKey(key)) {
            value = map.get(key);
        }

        // Only Integer instances count: a Long 5L or a String "5" leaves result null, and the
        // default is used.
        Integer result = null;
        if (value != null) {
            if (value instanceof Integer) {
                result = (Integer) value;
            }
        }

        if (result == null) {
            result = defaultValue;
        }

        // result is never null here, so unboxing to int cannot throw.
        return result;
    }

    /**
     * Unlike getString and getInt, this tells a key mapped to null apart from a missing key. A
     * mapped null is returned as null, and only a missing key yields the default. containsKey is
     * consulted only when get returns null.
     */
    public static <K, V> V getOrDefault(Map<K, V> map, Object key, V defaultValue) {
        if (map == null) {
            return defaultValue;
        }

        V value = map.get(key);
        if (value == null && !map.containsKey(key)) {
            value = defaultValue;
        }
        return value;
    }
}

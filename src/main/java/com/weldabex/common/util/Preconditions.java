/*
 * Throws NullPointerException for a null reference and returns it otherwise, so the check can sit
 * inline in an assignment.
 */
package com.weldabex.common.util;

/**
 * 参数检查
 */
public class Preconditions {

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            // A null message becomes the text "null".
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}

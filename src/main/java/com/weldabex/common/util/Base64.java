package com.weldabex.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * encode and decode go through android.util.Base64 with DEFAULT flags. Encoded output is wrapped
 * into lines of at most 76 characters, each ending in a newline.
 */
public final class Base64 {

    private static final int MAX_TABLE_SIZE = 128;
    private static final int ENCODING_SIZE = 64;
    private static final int BITS_PER_GROUP = 24;
    private static final int BITS_PER_BYTE = 8;
    private static final int SHIFT_16 = 16;
    private static final int NIBBLE_BITS = 4;
    private static final int SIGN_MASK = -128; // bit mask to zero-sign extend byte->int conversion
    private static final boolean DEBUG = false;

    private static final byte[] DECODE_TABLE = new byte[MAX_TABLE_SIZE];
    private static final char[] ENCODE_TABLE = new char[ENCODING_SIZE];

    /**
     * Padding character of base64 data.
     */
    private static final char PAD_CHAR = '=';

    static {
        // initialize the decode lookup. Set everything to -1
        for (int i = 0; i < MAX_TABLE_SIZE; i++) {
            // -1 marks characters outside the alphabet; isValidBase64Char depends on this marker.
            DECODE_TABLE[i] = -1;
        }
        // Capital letters A..Z are code 0..25
        for (int j = 'Z'; j >= 'A'; j--) {
            // 'C' maps to 2.
            DECODE_TABLE[j] = (byte) (j - 'A');
        }
        // Letters a..z are codes 26..51. Subtract 'a' then add 26
        for (int k = 'z'; k >= 'a'; k--) {
            // 'c' maps to 'c' - 'a' + 26 = 28.
            DECODE_TABLE[k] = (byte) (k - 'a' + 26);
        }
        // Digits 0..9 are codes 52..61. Subtract '0' then add 52
        for (int l = '9'; l >= '0'; l--) {
            // '7' maps to 55.
            DECODE_TABLE[l] = (byte) (l - '0' + 52);
        }
        // Plus is 62
        DECODE_TABLE['+'] = 62;
        // Slash is 63
        DECODE_TABLE['/'] = 63;

        // initialize the encode lookup.
        for (int i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        for (int i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (int i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    private static boolean isValidBase64Char(char ch) {
        // The range check must come first because the table has only 128 entries; a higher char
        // would index past its end.
        return ch < MAX_TABLE_SIZE && DECODE_TABLE[ch] != -1;
    }

    /**
     * @param data the data to encode
     * @return the data encoded as a Base64 string
     */
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
    }

    /**
     * @param s the string to decode
     * @return the decoded bytes
     */
    public static byte[] decode(String s) {
        // Malformed input such as bad padding makes the platform decoder throw
        // IllegalArgumentException, and it is not caught here.
        return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
    }

    /**
     * @param s the string to encode
     * @return the encoded string
     */
    public static String encodeString(String s) {
        // getBytes uses the default charset, which is UTF-8 on Android.
        return encode(s.getBytes());
    }

    /**
     * @param s the string to decode
     * @return the decoded string
     */
    public static String decodeToString(String s) {
        byte[] decodedData = decode(s);

        // a single zero byte is treated as an empty string
        if (decodedData.length == 1 && decodedData[0] == 0) {
            return "";
        }

        return new String(decodedData);
    }

    /**
     * <p>
     * Removes white space characters from the source array, moving the kept characters to its start.
     *
     * @param source Source array to remove characters from
     * @return the number of characters kept
     */
    private static int compactWhitespace(char[] source) {
        if (source == null) {
            return 0;
        }

        int srcLength = source.length;
        int dstOffset = 0;
        for (int i = 0; i < srcLength; i++) {
            char ch = source[i];
            if (!isWhitespace(ch)) {
                // Compacts in place, and slots past the returned count keep their old chars: "a
                // b\n" becomes "abb\n" with a count of 2.
                source[dstOffset++] = ch;
            }
        }

        return dstOffset;
    }

    /**
     * 去掉首尾空白，并去掉末尾的替换字符（\ufffd）*/
    public static String stripGarbage(String value) {
        if (value == null) {
            return null;
        }
        String trim = value.trim();
        Pattern compile = Pattern.compile("(\ufffd+)$");

        Matcher m = compile.matcher(trim);

        return m.replaceAll("");
    }

    /**
     * <p>
     * Returns <code>true</code> if these characters are white space characters, <code>false</code> otherwise.
     *
     * @param ch character to validate
     * @return <code>true</code> for white space characters, <code>false</code> otherwise
     */
    private static boolean isWhitespace(char ch) {
        // Only these four characters count as whitespace; form feed and other Unicode spaces are
        // kept.
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    /**
     * <p>
     * Returns <code>true</code> if these characters are padding characters, <code>false</code> otherwise.
     *
     * @param ch character to validate
     * @return <code>true</code> for padding characters, <code>false</code> otherwise
     */
    private static boolean isPadding(char ch) {
        return ch == PAD_CHAR;
    }

}

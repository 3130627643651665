/*
 * Decrypts the payload of API responses flagged as protected, using a per-response key.
 * decodeResponse derives that key with buildSign from the server timestamp and the app key,
 * decrypts with AESUtil.decryptWithKey, and writes the cleaned plaintext back into the same
 * response object.
 */
package com.weldabex.base.util;

import android.support.annotation.NonNull;

import com.weldabex.base.TLGlobalDefineProxy;
import com.weldabex.base.bean.TLApiResponse;
import com.weldabex.common.util.Base64;
import com.weldabex.common.util.MD5Util;
import com.weldabex.common.util.TextUtil;

import java.util.Arrays;

public class ApiDataDecodeUtil {

    private static final String TAG = "ApiDataDecodeUtil";

    private ApiDataDecodeUtil() {
    }

    public static TLApiResponse decodeResponse(TLApiResponse response) {
        // Responses that are not marked safe, or that have no payload, pass through untouched.
        if (response == null || !response.isSafety()) {
            return response;
        }

        String bizData = response.getRetData();
        if (TextUtil.isEmpty(bizData)) {
            return response;
        }

        long serverTs = response.getTime();
        String tlKey = TLGlobalDefineProxy.getAppKey();
        // The key changes with each response's server time, so a payload decrypts only with its
        // matching timestamp.
        String newKey = buildSign(serverTs, tlKey);

        String decryptData = null;
        try {
            decryptData = AESUtil.decryptWithKey(newKey, bizData);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed decrypt clears the payload rather than leaving the ciphertext in place.
            response.setRetData(null);
        }

        // An empty decrypt result leaves the original ciphertext in retData.
        if (TextUtil.isNotEmpty(decryptData)) {
            response.setRetData(Base64.stripGarbage(decryptData));
        }

        return response;
    }

    public static String buildSign(long ts, @NonNull String tlKey) {
        // Splits the key into thirds, with the last part taking the remainder: a 10-character key
        // gives parts of 3, 3 and 4 characters.
        int offset = tlKey.length() / 3;
        String s1 = tlKey.substring(0, offset);
        String s2 = tlKey.substring(offset, 2 * offset);
        String s3 = tlKey.substring(2 * offset);
        String _m1 = MD5Util.getStringMd5(s1);
        String _m2 = MD5Util.getStringMd5(s2);
        String _m3 = MD5Util.getStringMd5(s3);
        String[] _m = new String[] {_m1, _m2, _m3};
        // Sorting the three digests makes the combined secret independent of which third produced
        // which digest.
        Arrays.sort(_m);
        String secretKey = _m[0] + _m[1] + _m[2];

        // The offset timestamp is narrowed to int, and its decimal text is hashed together with
        // p1.
        int part1 = (int) (ts-19878888);
        String p1 = MD5Util.getStringMd5(secretKey);
        String p2 = MD5Util.getStringMd5(p1 + "++" + String.valueOf(part1));
        // Takes 16 characters, which decryptWithKey uses as both the AES key and the IV.
        return p2.substring(8, 24);
    }
}

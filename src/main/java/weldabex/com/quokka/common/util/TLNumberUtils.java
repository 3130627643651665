/*
 * Lenient number parsing that turns null, empty or malformed input into 0, plus a check of decimal
 * number format.
 */
package weldabex.com.quokka.common.util;

import android.text.TextUtils;

import com.weldabex.common.util.TextUtil;

import java.util.regex.Pattern;

public class TLNumberUtils {

    public static int parseIntSafe(String src){
        if(TextUtil.isEmpty((CharSequence) src)) return 0;

        try {
            // Integer.valueOf rejects "1.5" and values beyond int range such as "3000000000"; both
            // end up as 0.
            int result = Integer.valueOf(src);
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0;
    }
    public static long parseLongSafe(String src){
        if(TextUtils.isEmpty(src)) return 0;

        try {
            long result = Long.valueOf(src);
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }

        return 0l;
    }

    /**
     * 判断字符串是否不为数字
     * @param str 传入的字符串
     * @return 不是数字返回true,否则返回false
     */
    public static boolean isNotNumeric(String str) {
        // Accepts an optional minus sign, digits and an optional fraction: "-3.5" is numeric,
        // while "+3", ".5" and "1e3" are not.
        Pattern compile = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
        return !compile.matcher(str).matches();
    }
}

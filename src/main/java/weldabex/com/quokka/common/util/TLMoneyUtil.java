/*
 * Money formatting helpers, plus public mutable static ratio fields that other code can set.
 */
package weldabex.com.quokka.common.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TLMoneyUtil {

    public static double tenThousandUnit = 10000;
    public static double tenThousandRate = 10000;
    public static double baseRate = 1;

    /** Ratios from the server's money config (prorate, money_ratio, co_ratio). */
    public static double prorate = 1;
    public static double moneyRatio = 1;
    public static double coRatio = 1;

    public static String formatMoney(double price){
        // Up to four decimals, no grouping, half-even rounding: 12.345678 gives "12.3457" and 5.0
        // gives "5".
        NumberFormat numberFormat = new DecimalFormat("#.####");

        String result = numberFormat.format(price);

        return result;
    }

    /**
     * 去掉字符串末尾的无效零
     * @param des
     * @return
     */
    public static String trimTrailingZeros(String des) {
        // Only strings with a '.' after the first character are trimmed: "12.500" becomes "12.5"
        // and "3.000" becomes "3", while "100" is left as is.
        if (des.indexOf(".") > 0) {
            //去掉多余的0
            des = des.replaceAll("0+?$", "");
            //如最后一位是.则去掉
            des = des.replaceAll("[.]$", "");
        }
        return des;
    }

}

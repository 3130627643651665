/*
 * Click debouncing through static state shared by every caller. A click counts as too fast only
 * when it has the same id as the last accepted click and arrives within the interval of it.
 */
package weldabex.com.quokka.module.stream.util;

/**
 * @描述: 防止点击过快
 */
public class ButtonUtils {
    private static long lastClickTime;
    private static long intervalMillis = 100;
    private static int lastClickId = -1;

    public static boolean isFastClick() {
        return isFastClick(-1, intervalMillis);
    }

    public static boolean isFastClick(int clickId) {
        return isFastClick(clickId, intervalMillis);
    }

    public static boolean isFastClick(int clickId, long intervalMillis) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        long temp = lastClickTime;
        // The temp > 0 check makes the very first call return false. Rejected clicks leave
        // lastClickTime untouched, so the window is measured from the last accepted click.
        // Example: with 100 ms, clicks on one id at 0, 60 and 120 ms give false, true, false.
        if (lastClickId == clickId && temp > 0 && timeD < intervalMillis) {
            return true;
        }
        lastClickTime = time;
        lastClickId = clickId;
        return false;
    }


}

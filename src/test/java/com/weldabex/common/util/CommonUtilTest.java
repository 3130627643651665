/*
 * Checks three small helpers on fixed inputs: time formatting, money formatting with zero
 * trimming, and a clipboard round trip under Robolectric.
 */
package com.weldabex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import weldabex.com.quokka.common.util.TLMoneyUtil;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilTest {

    @Test
    public void formatMinutesTurnsSecondsIntoHoursAndMinutes() {
        // The input is in seconds: 300 s is 0 h 5 min, giving "00:05", and 7,500 s on the next
        // line is 2 h 5 min.
        assertEquals("00:05", TLTimeUtil.formatMinutes(5 * 60));
        assertEquals("02:05", TLTimeUtil.formatMinutes((2 * 60 + 5) * 60));
        // 100 hours (360,000 s) is expected to give an empty string, not a three-digit hour.
        assertEquals("", TLTimeUtil.formatMinutes(100 * 60 * 60));
    }

    @Test
    public void moneyKeepsFourDecimalsAndTrimsZeros() {
        // 3.14159 rounds at four decimals to 3.1416. Trimming removes trailing zeros and then a
        // bare point, while "1200" has no point and stays whole.
        assertEquals("3.1416", TLMoneyUtil.formatMoney(3.14159));
        assertEquals("12.5", TLMoneyUtil.trimTrailingZeros("12.500"));
        assertEquals("12", TLMoneyUtil.trimTrailingZeros("12.000"));
        assertEquals("1200", TLMoneyUtil.trimTrailingZeros("1200"));
    }

    @Test
    public void copiedTextCanBeReadBackFromTheClipboard() {
        assertTrue(ClipboarUtil.copyText(RuntimeEnvironment.getApplication(), "room 42"));
        assertEquals("room 42", ClipboarUtil.getClipboardText(RuntimeEnvironment.getApplication()));
    }
}

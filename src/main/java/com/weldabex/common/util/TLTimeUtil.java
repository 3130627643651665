/*
 * Turns timestamps into short display strings, showing only the time for a moment on the current
 * day, and turns a count into an hours:minutes label. Day matching compares the year-month-day
 * text of both instants, so it follows the default time zone.
 */
package com.weldabex.common.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TLTimeUtil {
	private static SimpleDateFormat compareFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
	private static SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
	private static SimpleDateFormat matchedFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

	/**
	 * 将给定的时间戳格式化为对用户友好的时间。
	 * 如果与当前时间按 compareFormat 格式化后相同，则使用 matchedFormat 格式化。
	 * 否则，给出年月日时分。
	 *
	 * @param timestamp 时间戳
	 * @return String
	 */
	public static String formatTimestamp(long timestamp) {
		long now = System.currentTimeMillis();

		Date nowDate = new Date(now);
		Date thenDate = new Date(timestamp);

		String mDay = compareFormat.format(nowDate);
		String mDay2 = compareFormat.format(thenDate);

		if (mDay.equals(mDay2)) {
			String time = matchedFormat.format(thenDate);
			return time;
		} else {
			String time = fullDateFormat.format(thenDate);
			return time;
		}
	}

	/**
	 * 将给定的时间戳格式化为对用户友好的文本。
	 * 如果与当前时间按 compareFormat 格式化后相同，则使用 matchedFormat 格式化。
	 * 否则，使用 compareFormat 格式化。
	 *
	 * @param timestamp 时间戳
	 * @return String
	 */
	public static String formatWithCompareFormat(long timestamp) {
		long now = System.currentTimeMillis();

		Date nowDate = new Date(now);
		Date thenDate = new Date(timestamp);

		String mDay = compareFormat.format(nowDate);
		String mDay2 = compareFormat.format(thenDate);

		if (mDay.equals(mDay2)) {
			String time = matchedFormat.format(thenDate);
			return time;
		} else {
			String time = compareFormat.format(thenDate);
			return time;
		}
	}

	public static String formatMinutes(int GetMinutes) {

		Log.i("---", "---GetMinutes:" + GetMinutes);
		// The argument is divided by 60 first and the quotient i is what gets split: 1800 gives i
		// = 30 and "00:30"; 7530 gives i = 125, h = 2, m = 5 and "02:05".
		int i = GetMinutes / 60;
		String result;

		if (i < 60)
			result = "00:" + twoDigits(i);
		else {
			int h = i / 60;
			// An hour count above 99 returns an empty string, so the result never has more than
			// two hour digits.
			if (h > 99)
				return "";
			int m = i % 60;
			result = twoDigits(h) + ':' + twoDigits(m);
		}

		return result;
	}

	/**
	 * Pads a value from 0 to 9 with a leading zero.
	 */
	private static String twoDigits(int i) {
		// Negative values get no padding: -5 stays "-5".
		if (i >= 0 && i < 10) {
			return "0" + i;
		} else {
			return "" + i;
		}
	}
}

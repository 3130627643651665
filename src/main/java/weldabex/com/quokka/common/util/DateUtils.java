/*
 * Static helpers that format, parse and compare dates, times and durations for display, including
 * relative-time labels, age, a birth-year label and a zodiac sign from a "year-month-day" string.
 * Many helpers take a millisecond timestamp as a decimal string and turn it into a Date through
 * toDateFromMillis before reading fields or formatting. setServerTimeDiff stores a clock offset in
 * TLCommonVariables that getCurrentMillis and getStartOfToday later read, so it must be called
 * first for them to apply a nonzero offset. Most methods build a fresh SimpleDateFormat on each
 * call; formatDate instead assigns the shared static formatter field.
 */
package weldabex.com.quokka.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.weldabex.common.util.TextUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.TLCommonVariables;

public class DateUtils {
	/**
	 * The product is 604,800,000, which fits in an int, so the int arithmetic stays exact before
	 * widening to long.
	 */
	public static final long WEEK_IN_MILLIS = 7 * 24 * 3600 * 1000;
	public static final String SEPARATOR = "-";
	public static final String MONTH_DAY_TIME_PATTERN = "MM-dd HH:mm";
	/**
	 * Written only by formatDate, which replaces it on every call.
	 */
	private static SimpleDateFormat formatter;

	// 用于星座
	private static final String[] ZODIAC_SIGNS = { "摩羯座", "水瓶座", "双鱼座",
			"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座",
			"射手座" };
	// 每个月的星座分界日
	private static final int[] ZODIAC_BOUNDARY_DAYS = { 19, 18, 20, 19, 20, 21,
			22, 22, 22, 23, 22, 21 };

	/**
	 * Unlike the other formatters here, this one pins Locale.CHINA.
	 */
	public static String formatMillis(String format, long timeMillis) {
		Date date = new Date(timeMillis);
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * Under an hour the result is zero-padded mm:ss. From one hour up, the hours are padded and
	 * the remainder goes back through this method, e.g. 3725000 ms gives 3725 s, hours 1,
	 * remainder 125000 ms, "02:05", so "01:02:05".
	 */
	public static String formatDuration(long millis) {
		long seconds = millis / 1000;
		if (seconds < 60 * 60) {
			long minutes = seconds / 60;
			String min = minutes < 10 ? "0" + minutes : String
					.valueOf(minutes);
			seconds = seconds % 60;
			String sec = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
			return min + ":" + sec;
		} else {
			long hours = seconds / 3600;
			String hr = hours < 10 ? "0" + hours : String.valueOf(hours);
			seconds = seconds % 3600;
			return hr + ":" + DateUtils.formatDuration(seconds * 1000);
		}
	}

	/**
	 * The argument is divided by 3600 and taken modulo 60 as if it counted seconds, e.g. 3725
	 * gives hours 1, minutes 2, seconds 5, and so "01:02:05"; each part is padded to two digits.
	 */
	public static String formatDurationHms(long timeMillis) {
		long second = timeMillis / 3600;
		long hour = timeMillis % 3600;
		long minute = hour / 60;
		long s = hour % 60;
		return (second >= 10 ? String.valueOf(second) : "0"
				+ String.valueOf(second))
				+ ":"
				+ (minute >= 10 ? String.valueOf(minute) : "0"
						+ String.valueOf(minute))
				+ ":"
				+ (s >= 10 ? String.valueOf(s) : "0" + String.valueOf(s));
	}

	/**
	 * 格式化成几分钟前，几小时前，几天前等等
	 * 
	 * @param context
	 * @param timeMillis
	 * @return
	 */
	public static String formatRelativeTime(Context context, long timeMillis) {
		// Elapsed whole seconds since timeMillis; a timestamp in the future gives a negative value
		// and falls into the first branch.
		long l = (System.currentTimeMillis() - timeMillis) / 1000;
		if (l < 60) {
			return context.getString(R.string.just_now);
		} else if (l < 60 * 60) {
			return String.format(context.getString(R.string.minute_time),
					String.valueOf(l / 60));
		} else if (l < 60 * 60 * 2) {
			return String.format(context.getString(R.string.hour_time_single),
					String.valueOf(l / 3600));
		} else if (l < 24 * 60 * 60) {
			return String.format(context.getString(R.string.hour_time),
					String.valueOf(l / 3600));
		} else if (l < 24 * 60 * 60 * 2) {
			return context.getString(R.string.day_time_yesterday);
		} else {
			return String.format(context.getString(R.string.day_time),
					String.valueOf(l / 86400));
		}
	}

	/**
	 * With isLocalTime true, subtracts the stored difference (local minus server), which yields
	 * the server-aligned time; the difference defaults to 0 if setServerTimeDiff was never called.
	 */
	public static long getCurrentMillis(boolean isLocalTime) {
		long r = System.currentTimeMillis();
		if (isLocalTime) {
			r -= TLCommonVariables.getInstance().getLong(
					"key_server_local_diff_time", 0L);
		}
		return r;
	}

	/**
	 * Stores local clock minus serverTime, the value getCurrentMillis later subtracts.
	 */
	public static void setServerTimeDiff(long serverTime) {
		long loginTime = System.currentTimeMillis();
		TLCommonVariables.getInstance().putLong(
				"key_server_local_diff_time", loginTime - serverTime);
	}

	/**
	 * Computing age by birthDay
	 * 
	 * @param birthDay
	 * @return int
	 */
	public static int getAge(Date birthDay) throws Exception {
		// A null birthday yields 0, while a birthday later than now throws.
		if (birthDay == null) {
			return 0;
		}
		Calendar cal = Calendar.getInstance();
		if (cal.getTime().before(birthDay)) {
			throw new IllegalArgumentException(
					"The birthDay is before Now.It's unbelievable!");
		}

		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH) + 1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

		int age = yearNow - yearBirth;

		// The raw year difference is reduced by one when this year's birthday has not come yet,
		// e.g. born in month 5 on day 20 and checked in month 5 on day 19.
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				// monthNow==monthBirth
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				}
			} else {
				// monthNow<monthBirth
				age--;
			}
		}

		return age;
	}

	public static String getCurrentYear() {
		return DateFormat.format("yyyy", Calendar.getInstance()).toString();
	}

	/**
	 * 解析date
	 * 
	 * @param dateStr
	 * @param pattern
	 * @return
	 */
	public static long parseMillis(String dateStr, String pattern) {
		// Stays 0 when parseDate returns null, so a parse failure and the epoch look alike to
		// callers.
		long timeMillis = 0;
		Date date = parseDate(dateStr, pattern);
		if (date != null) {
			timeMillis = toMillis(date);
		}
		return timeMillis;
	}

	/**
	 * 解析date
	 * 
	 * @param dateStr
	 * @param pattern
	 * @return
	 */
	public static Date parseDate(String dateStr, String pattern) {
		// Uses the default locale and time zone; a ParseException is printed and null is returned.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 把Date转为时间戳
	 * 
	 * @param date
	 * @return
	 */
	public static long toMillis(Date date) {
		return date.getTime();
	}

	/**
	 * 
	 * 格式化时间
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatDate(Date date, String format) {
		String ret = "";
		// A null date concatenates to "null", so only an empty format returns early here; a
		// failure while formatting is swallowed and leaves "" as the result.
		if (TextUtils.isEmpty(format) || TextUtils.isEmpty("" + date)) {
			return ret;
		}
		try {
			formatter = new SimpleDateFormat(format);
			ret = formatter.format(date);
		} catch (Exception e) {

		}
		return ret;
	}

	/**
	 * 输入 【1987-02-05】 的格式，返回 【85后】格式的文字
	 * 
	 * @param time
	 * @return
	 */
	public static String getRoundedHourLabel(String time) {
		if (TextUtil.isEmpty(time)) {
			return "";
		}
		if (!time.contains("-")) {
			return "";
		}

		// Reads the part before the first "-", e.g. "1987-02-05" gives 1987, tens digit 8, last
		// digit 7, which is above 4 and rounds to 5, so "85后"; last digits 0 to 4 give 0.
		int end = time.indexOf("-");
		int hour = TLNumberUtils.parseIntSafe(time.substring(0, end));

		int hourTen = hour / 10 % 10;
		int minute = hour % 10;
		int half = minute > 4 ? 5 : 0;

		return String.format("%d%d后", hourTen, half);
	}

	/**
	 * 根据出生年月判断星座
	 * 
	 * @param birthDay
	 *            如：1987-02-05
	 * @return
	 */
	public static String getZodiac(String birthDay) {
		if (TextUtil.isEmpty(birthDay)) {
			return "";
		}
		if (!birthDay.contains("-")) {
			return "";
		}
		// Needs at least three parts; month and day come from parts 1 and 2.
		String[] composition = birthDay.split("-");
		if (composition.length < 3) {
			return "";
		}
		int month = TLNumberUtils.parseIntSafe(composition[1]);
		int day = TLNumberUtils.parseIntSafe(composition[2]);

		if (month < 1 || month > 12) {
			return "";
		}
		String zodiac = "";
		// A day past the month's boundary takes the next sign, wrapping from December to index 0,
		// e.g. month 12 day 25 exceeds 21 and gives ZODIAC_SIGNS[0]; month 2 day 5 is within 18
		// and gives ZODIAC_SIGNS[1].
		if (day > ZODIAC_BOUNDARY_DAYS[month - 1]) {
			if (month == 12) {
				zodiac = ZODIAC_SIGNS[0];
			} else {
				zodiac = ZODIAC_SIGNS[month];
			}
		} else {
			zodiac = ZODIAC_SIGNS[month - 1];
		}
		return zodiac;
	}

	public static String getTodayDate() {
		Date nd = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String strDate = sdf.format(nd);
		return strDate;
	}

	public static Date getStartOfToday() {
		// Starts from the server-adjusted clock; the Date constructor takes the same
		// year-minus-1900 and zero-based month that the getters return, so the result is local
		// midnight of that day.
		Date current = new Date(DateUtils.getCurrentMillis(true));
		int year = current.getYear();
		int month = current.getMonth();
		int date = current.getDate();
		Date today = new Date(year, month, date);

		return today;
	}

	/**
	 * 返回格式为yyyy-MM-dd的日期
	 * 
	 * @param d
	 * @return
	 */
	public static String formatYmd(Date d) {
		if (d == null) {
			return "";
		}

		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("yyyy-MM-dd");

		return formatter.format(d);
	}

	public static String formatFullDateTime(long timestampMillis) {
		Date date = toDateFromMillis("" + timestampMillis);
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		return formatter.format(date);
	}

	public static String formatDateTimeMinute(long timestampMillis) {
		Date date = toDateFromMillis("" + timestampMillis);
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return formatter.format(date);
	}

	/**
	 * 计算两个时间戳相差的秒数,并转成 int
	 * 
	 * @param time1
	 * @param time2
	 * @return
	 */
	public static int getSecondsBetween(long time1, long time2) {
		// timestamp in millis
		return (int) (Math.abs(time2 - time1) / 1000);
	}

	/**
	 * 将毫秒时间戳字符串转成Date
	 * 
	 * @param timeMillis
	 * @return
	 */
	public static Date toDateFromMillis(String timeMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// A string that is not a whole number makes this throw NumberFormatException.
		Long mi = new Long(timeMillis);
		Date d = new Date(mi);
		return d;
	}

	public static int getDayOfMonth(String createTime) {
		Date d = toDateFromMillis(createTime);
		return d.getDate();
	}

	public static int getMonthOfYear(String createTime) {
		Date d = toDateFromMillis(createTime);
		return d.getMonth() + 1;
	}

	/**
	 * 返回两个时间戳是不是属于同一天
	 * 
	 * @param time1
	 *            毫秒为单位的时间戳
	 * @param time2
	 *            毫秒为单位的时间戳
	 * @return Boolean
	 */
	public static Boolean isSameDay(String time1, String time2) {
		Date d1 = toDateFromMillis(time1);
		Date d2 = toDateFromMillis(time2);
		// Fields are read in the default time zone, so "same day" means the same local calendar
		// date.
		if (d1.getYear() == d2.getYear() && d1.getMonth() == d2.getMonth()
				&& d1.getDate() == d2.getDate()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the current time in milliseconds as a decimal string, the form isToday passes on to
	 * isSameDay.
	 */
	public static String nowMillisString() {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long longTime = d.getTime();

		return "" + longTime;
	}

	/**
	 * 判断给定的时间戳(毫秒为单位)是否是当天
	 * 
	 * @return
	 */
	public static Boolean isToday(String timeString) {
		return isSameDay(timeString, nowMillisString());
	}

	/**
	 * 判断给定的时间戳(毫秒为单位)是否是昨天
	 * 
	 * @return
	 */
	public static Boolean isYesterday(String timeString) {
		Boolean yesterday = false;
		try {
			Date d = toDateFromMillis(timeString);

			Date now = new Date();
			// 先把now时间截断为只保存日期，不记时分秒
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String dateString = sdf.format(now);
			// Formatting to yyyy-MM-dd and parsing back drops the time of day, leaving local
			// midnight of today.
			Date today = sdf.parse(dateString);
			// 昨天1440分钟
			if (today.getTime() - d.getTime() > 0
					&& today.getTime() - d.getTime() <= 24 * 3600 * 1000) {
				yesterday = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return yesterday;
	}

	public static String formatHourMinute(String timeString) {
		Date d = toDateFromMillis(timeString);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String dateString = sdf.format(d);

		return dateString;
	}

	/**
	 * 接受2014-05-07 16:19:33的格式，返回16:19的格式
	 * 
	 * @param timeString
	 * @return
	 */
	public static String formatTimeOfDay(String timeString) {
		// Returns null when the text does not match yyyy-MM-dd HH:mm:ss.
		Date date = parseDate(timeString, "yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}

	public static String getDayAfterSevenDays() {
		SimpleDateFormat df = new SimpleDateFormat("dd");
		Calendar calendar = Calendar.getInstance();
		Date now = new Date();
		calendar.setTime(now);
		// Calendar.add rolls over month and year ends, e.g. day 28 of a 30-day month becomes day 5
		// of the next month.
		calendar.add(Calendar.DATE, +7);
		Date date = calendar.getTime();
		return df.format(date);
	}

	public static String getMonthAfterSevenDays() {
		SimpleDateFormat df = new SimpleDateFormat("MM");
		Calendar calendar = Calendar.getInstance();
		Date now = new Date();
		calendar.setTime(now);
		// The month shown can therefore be the next month, or January after late December.
		calendar.add(Calendar.DATE, +7);
		Date date = calendar.getTime();
		return df.format(date);
	}

	/**
	 * Expects 1 through 12; any other value returns "".
	 */
	public static String getMonthAbbreviation(int month) {
		String ret = "";

		switch (month) {
		case 1:
			ret = "Jan";
			break;
		case 2:
			ret = "Feb";
			break;
		case 3:
			ret = "Mar";
			break;
		case 4:
			ret = "Apr";
			break;
		case 5:
			ret = "May";
			break;
		case 6:
			ret = "Jun";
			break;
		case 7:
			ret = "Jul";
			break;
		case 8:
			ret = "Aug";
			break;
		case 9:
			ret = "Sep";
			break;
		case 10:
			ret = "Oct";
			break;
		case 11:
			ret = "Nov";
			break;
		case 12:
			ret = "Dec";
			break;
		}

		return ret;
	}
}

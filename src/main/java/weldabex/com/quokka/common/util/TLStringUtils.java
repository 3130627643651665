/*
 * Stateless string helpers: conversions between dotted IP text, host names and packed ints, plus
 * number formatters that either group integer digits with commas from the right or shorten large
 * counts with unit suffixes. Smaller helpers join lists, mask Arabic letters, build
 * order-independent keys and return random UUIDs. The comma-grouping loop appears in
 * formatThousands, formatCount, formatGroupedDigits and formatDecimalTrimmed. Each of them first
 * splits off the text from the first '.' onward, so only the integer part is grouped.
 */
package weldabex.com.quokka.common.util;

import android.text.TextUtils;

import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TextUtil;

import java.net.InetAddress;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 字符串上一些通用方法
 */
public class TLStringUtils {
	private static final String TAG = "TLStringUtils";
	/**
	 * getHostIp returns this only when getHostAddress yields null; a failed lookup returns the
	 * empty string instead.
	 */
	public static final String DEFAULT_IP = "1.2.3.4";
	
	/**
	 * 判断字符串是否为null或者空字符串
	 */
	public static boolean isNullOrEmpty(String str){
		if(str==null||"".equals(str)){
			return true;
		}
		return false;
	}
	
	/**
	 * 把主机名转换为ip
	 * 
	 * @param host Host 可以是地址或主机名.
	 * @return ip地址.
	 */
	public static String getHostIp(String host) {
		String hostIp = "";
		try {
			// For a host name this call may block on a DNS lookup, while a literal address is
			// parsed without one.
			InetAddress address = InetAddress.getByName(host);
			hostIp = address.getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
			TLLogger.debug(TAG, "convert ip: " + host + " failed: " + e.toString());
		}
		return hostIp == null ? DEFAULT_IP : hostIp;
	}

	/**
	 * 将整形ip转换成a.b.c.d的字符串形式
	 * 
	 * @param ip 待转换的IP.
	 * @return 转换得到的IP字符串
	 */
	public static String intToIp(int ip) {
		StringBuffer s = new StringBuffer();
		s.append((ip >> 24 & 0xff) + ".");
		s.append((ip >> 16 & 0xff) + ".");
		s.append((ip >> 8 & 0xff) + ".");
		s.append((ip & 0xff));

		return s.toString();
	}
	
	   /** 
     * 将形如192.168.2.105的字符串IP转换成整型 
     */  
    public static int ipToInt(String strIp) {  
        int intIp = 0;  
        String[] strArray = strIp.split("\\.");  
        int i = 24;  
        for (String str : strArray) {  
            intIp = intIp | ((Integer.valueOf(str) & 0xFF) << i);  
            i -= 8;  
        }  
        return intIp;  
    }  

	/**
	 * @return 将字符每三位加逗号 如 999999.12->999,999.12
	 */
	public static String formatThousands(String str) {
		String res = "";
		String str1 = "";
		if (!TextUtils.isEmpty(str)) {
			// Rounds to two decimals with Locale.US, so the separator is always '.'. For example,
			// "1234567.891" becomes "1234567.89", which then splits into "1,234,567" plus ".89".
			// Non-numeric text throws NumberFormatException, and empty or null input returns "".
			Double dou = Double.valueOf(str);
			if (dou == 0)
				str = "0.00";
			else {
				str = String.format(Locale.US, "%.2f",dou);
			}

			if (str.contains(".")) {
				int t = str.indexOf(".");
				str1 = str.substring(t);
				str = str.substring(0, t);
			}

			int l = str.length();
			int j = 0;
			for (int i = str.length(); i > 0; i--) {
				String str2 = str.substring(i - 1, i);
				j++;
				// j counts digits from the right. A comma goes before every third digit unless
				// that digit is the leftmost, so "123456" (l=6) gets one comma: "123,456".
				if (j % 3 == 0 && j < l) {
					res = "," + str2 + res;
				} else {
					res = str2 + res;
				}
			}
		}
		res += str1;
		return res;
	}

	/**
	 * 格式化数量
	 */
	public static String formatCount(String str) {
		String res = "";
		String str1 = "";
		if (!TextUtils.isEmpty(str)) {
			Double dou = Double.valueOf(str);
			if (dou == 0)
				str = "0.00";
			else {
				// Precision drops as the value grows: two decimals up to 1000, one up to 10000,
				// none above that. For example, "1234.56" becomes "1234.6" and then "1,234.6", and
				// "123456.7" becomes "123,457".
				if (dou <= 1000) {
					str = String.format("%.2f",dou);
				} else if(dou > 1000 && dou <= 10000){
					str = String.format("%.1f",dou);
				} else if(dou > 10000 && dou <= 100000){
					str = String.format("%.0f",dou);
				} else if(dou > 100000){
					str = String.format("%.0f",dou);
				}

			}

			if (str.contains(".")) {
				int t = str.indexOf(".");
				str1 = str.substring(t);
				str = str.substring(0, t);
			}

			int l = str.length();
			int j = 0;
			for (int i = str.length(); i > 0; i--) {
				String str2 = str.substring(i - 1, i);
				j++;
				if (j % 3 == 0 && j < l) {
					res = "," + str2 + res;
				} else {
					res = str2 + res;
				}
			}
		}
		res += str1;
		return res;
	}


	/**
	 * 格式化数量，超过9999则以K、M、B单位计算
	 */
	public static String formatLargeCount(long count) {
		String countStr = String.valueOf(count);
		if (count == 0) {
			countStr = "0";
		}

		// Thresholds are checked from the largest down: above 999999999 the count is divided by
		// 1e9 with "B", above 999999 by 1e6 with "M", and above 9999 by 1000 with "K", each with
		// two decimals. So 25000 gives "25.00K", 1500000 gives "1.50M" and 9999 stays "9999". The
		// division is done in float, so very large counts lose precision first.
		if (count > 999999999) {
			float num = count * 1.0f / 1000000000;
			countStr = String.format("%.2f", num) + "B";
		} else if (count > 999999) {
			float num = count * 1.0f / 1000000;
			countStr = String.format("%.2f", num) + "M";
		} else if (count > 9999) {
			float num = count * 1.0f / 1000;
			countStr = String.format("%.2f", num) + "K";
		}

		return countStr;
	}

	/**
	 * 格式化数量
	 * @return 0 ； 1-9999 ； 1.0W及以上
	 * */
	public static String formatWan(long count){
		String countStr = String.valueOf(count);
		if (count == 0) {
			countStr = "0";
		}

		// Only counts above 9999 switch to units of ten thousand with one decimal, so 12345 gives
		// "1.2W" and 10000 gives "1.0W". Smaller and negative counts come back as plain digits.
		if (count > 9999) {
			float num = count * 1.0f / 10000;
			countStr = String.format("%.1f", num)+"W";
		}
		return countStr;
	}

	public static String formatGroupedDigits(String numberStr) {
		String result = "";
		String suffix = "";
		// Only the part before the first '.' is grouped; the rest is appended unchanged. So
		// "1234567.5" gives "1,234,567.5" and ".5" gives ".5". numberStr must not be null.
		if (numberStr.contains(".")) {
			int index = numberStr.indexOf(".");
			suffix = numberStr.substring(index);
			numberStr = numberStr.substring(0, index);
		}
		if (!TextUtils.isEmpty(numberStr)) {
			int length = numberStr.length();
			int count = 0;
			for (int i = numberStr.length(); i > 0; i--) {
				String currentChar = numberStr.substring(i - 1, i);
				count++;
				if (count % 3 == 0 && count < length) {
					result = "," + currentChar + result;
				} else {
					result = currentChar + result;
				}
			}
		}
		return result + suffix;
	}

	public static String formatDecimalTrimmed(String numberStr) {
		String result = "";
		String suffix = "";
		if (numberStr.contains(".")) {
			int index = numberStr.indexOf(".");
			String decimalPart = numberStr.substring(index);
			// Trailing zeros are stripped, a lone "." is dropped, and the result is cut to four
			// characters including the dot, so decimals are truncated, not rounded. For example,
			// "1234.50000" gives "1,234.5", "12.000" gives "12" and "3.141592" gives "3.141".
			decimalPart = decimalPart.replaceAll("0+$", "");
			if (TextUtil.equals((CharSequence) ".", (CharSequence) decimalPart)) {
				decimalPart = "";
			}
			int maxLength = 4;
			if (decimalPart.length() > maxLength) {
				decimalPart = decimalPart.substring(0, maxLength);
			}
			suffix = decimalPart;
			numberStr = numberStr.substring(0, index);
		}

		if (!TextUtils.isEmpty(numberStr)) {
			int length = numberStr.length();
			int count = 0;
			for (int i = numberStr.length(); i > 0; i--) {
				String currentChar = numberStr.substring(i - 1, i);
				count++;
				if (count % 3 == 0 && count < length) {
					result = "," + currentChar + result;
				} else {
					result = currentChar + result;
				}
			}
		}
		return result + suffix;
	}

	/**
	 * 把一个字符串列表拼接成以逗号分割的字符串
	 * @param list 待处理的列表对象
	 * @return 处理结果
	 */
	public static String joinWithComma(List<String> list) {
		// A null list gives null and an empty list gives "". Elements are appended without
		// escaping, so a null element appears as "null".
		if (list == null)
			return null;
		
		StringBuilder sb = new StringBuilder();
		boolean more = false;
		
		for (String str : list) {
			if (more) {
				sb.append(",");
			} else {
				more = true;
			}
			sb.append(str);
		}
		return sb.toString();
	}
	
	/**
	 * 从long数组中找到最大值
	 * @param input 数组对象
	 * @return 最大值
	 */
	public static long maxOf(long[] input) {
		// input must hold at least one element, because input[0] seeds the maximum.
		long max = input[0];		
		for ( int i = 0; i < input.length; i++ ) {
	        if ( input[ i ] > max ) {         
	             max = input [ i ];         
	        }
	    }
		return max;
	}
	
	public static String maskArabic(String str) {
		// Null or empty input comes back as is. The first replace deletes the U+202E and U+202D
		// direction-override characters. The second replace turns each character from U+0627 to
		// U+064A, and U+FEEF, into a single '*', so the string keeps its length.
		if (TextUtil.isEmpty(str)) return str;
		// 防止阿拉伯语左右倒置
        str =str.replaceAll("\u202e|\u202d","");
        // 半角阿拉伯文字
        return str.replaceAll("[\u0627-\u064a]|\ufeef", "*");
	}

	public static String formatWanCn(long count){
		String countStr = String.valueOf(count);
		// The threshold is strictly above 10000, unlike formatWan's above 9999, so 10000 stays
		// "10000" while 10001 gives "1.0万".
		if (count > 10000) {
			float num = count * 1.0f / 10000;
			countStr = String.format("%.1f", num)+"万";
		}
		return countStr;
	}

	public static boolean contains(String str, CharSequence searchKey) {
		// A null string returns false instead of throwing, but searchKey must still be non-null,
		// since String.contains rejects null.
		if (str != null)
			return str.contains(searchKey);

		return false;
	}

	/*
	* first、second 任意顺序传入，保证生成的key 不会随着这两个参数传入顺序的不同而不同
	* */
	public static String buildKey(long first, long second, long third, int depth) {

		// Depth 0 adds nothing. The larger of first and second always comes first, so (5, 12, 7,
		// 0) and (12, 5, 7, 0) both give "1257", and depth 2 gives "12572". The numbers are joined
		// with no separator.
		String theDepts = depth == 0 ? "" : String.valueOf(depth);
		if (first > second) {
			return "" + first + second + third + theDepts;
		} else {
			return "" + second + first + third + theDepts;
		}
	}

	public static String randomUuid(String seed) {
		// Returns a new random type-4 UUID as its 36-character hyphenated string.
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

}

/*
 * Tests a string against the fixed pattern held in isMatch, requiring the whole string to match
 * rather than just a part of it.
 */
package com.weldabex.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {
	private final static String logTag = "RegexUtil";

	private RegexUtil() {
	}

	/**
	 * 输入正则表达式判断。
	 */
	public static boolean isMatch(String matchString) {
		String pattern = "";

		Pattern regex = Pattern.compile(pattern);
		Matcher matcher = regex.matcher(matchString);

		return matcher.matches();
	}
}

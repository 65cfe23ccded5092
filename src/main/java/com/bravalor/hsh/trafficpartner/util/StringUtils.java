/*
 * Null-safe string checks and decimal formatting helpers.
 */
package com.bravalor.hsh.trafficpartner.util;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 是否为空（null或空白）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为11位手机号
	 */
	public static boolean isMobileNO(String mobiles) {
		// The whole string must match: 11 digits, the first "1" and the second 3–9. A "+86" prefix
		// or surrounding spaces fail.
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	/**
	 * 是否为数字（可带小数）
	 */
	public static boolean isNum(String str) {
		// Accepts "-3" and "0.5". Rejects ".5", "5.", "+3" and exponents such as "1e3".
		return str != null && Pattern.matches("^-?\\d+(\\.\\d+)?$", str);
	}

	/**
	 * 去掉小数点及其后的部分
	 */
	public static String removeDotAfter(String str) {
		if (str == null || str.indexOf('.') < 0) {
			return str;
		}
		// Truncates rather than rounds: "9.99" gives "9". Null or dot-free input is returned as
		// is.
		return str.substring(0, str.indexOf('.'));
	}

	/**
	 * 保留两位小数
	 */
	public static String dotTwo(String str) {
		if (!isNum(str)) {
			return str;
		}
		// Non-numeric input is returned unchanged. HALF_UP turns "2.345" into "2.35" and "3" into
		// "3.00". toPlainString avoids exponent notation.
		return new BigDecimal(str).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}

/*
 * String checks for input validation, comma joining and chat timestamp formatting; isBlank treats
 * null and whitespace-only text alike.
 */
package com.syrarel.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 11位手机号，以1开头
	 */
	public static boolean isPhoneNo(String str) {
		// matches requires the whole string to fit: "13800000000" passes, "+8613800000000" fails.
		return str != null && str.matches("1\\d{10}");
	}

	/**
	 * 15位数字，或17位数字加数字/X的身份证号
	 */
	public static boolean isIdCard(String str) {
		// Example: 17 digits followed by x or X pass; 16 or 18 digits ending in a letter fail.
		return str != null && str.matches("\\d{15}|\\d{17}[\\dXx]");
	}

	/**
	 * 用逗号连接
	 */
	public static String join(String[] array) {
		StringBuilder sb = new StringBuilder();
		// Example: {"a","b","c"} gives "a,b,c", an empty array gives "", and a null element
		// appears as "null".
		for (int i = 0; i < array.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(array[i]);
		}
		return sb.toString();
	}

	/**
	 * 聊天时间：当天显示时分，当年显示月日时分，其他显示年月日时分
	 */
	public static String formatChatDateTime(long timeStamp) {
		Calendar now = Calendar.getInstance();
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeStamp);
		String pattern;
		if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeStamp));
	}
}

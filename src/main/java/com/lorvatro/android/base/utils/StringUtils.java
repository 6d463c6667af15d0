/*
 * Text helpers for showing and parsing form values: blank checks, a digit check, null-to-empty
 * display, lenient int parsing, and date formatting with two fixed patterns.
 */
package com.lorvatro.android.base.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtils {

	private static final String SHORT_DATE_FORMAT = "yyyy-MM-dd";
	private static final String FULL_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 判断字符串是否为空（null或只含空白）
	 */
	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * 是否含数字：只收数字和小数点的输入框，含数字的文本才能转成数值，只输了"."的还不能
	 */
	public static boolean hasDigit(String value) {
		// matches needs the whole string to fit, so the pattern wraps the digit in .* on both
		// sides.
		return value != null && value.matches(".*\\d.*");
	}

	/**
	 * 界面显示用：null显示为空串，其它取其文本
	 */
	public static String friendlyShowValue(Object value) {
		return value == null ? "" : String.valueOf(value);
	}

	/**
	 * 转换为整数，null或非数字返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// Only whole numbers parse: " 12 " gives 12 after trimming, while "1.5" or "abc" fall
			// to 0.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 日期转字符串 yyyy-MM-dd，null返回null
	 */
	public static String date2String(Date date) {
		// Differs from getShortDateStrFormat only on null: this returns null there, while that
		// returns "".
		return date == null ? null : format(date, SHORT_DATE_FORMAT);
	}

	/**
	 * 短日期格式 yyyy-MM-dd，null显示为空串
	 */
	public static String getShortDateStrFormat(Date date) {
		return date == null ? "" : format(date, SHORT_DATE_FORMAT);
	}

	/**
	 * 完整时间格式 yyyy-MM-dd HH:mm:ss，null显示为空串
	 */
	public static String getFullTimeStrFormat(Date date) {
		return date == null ? "" : format(date, FULL_TIME_FORMAT);
	}

	private static String format(Date date, String pattern) {
		// A new SimpleDateFormat is made per call, because that class keeps state while formatting
		// and can't be shared across threads.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}

/*
 * Formats a date as a 17-digit timestamp string down to milliseconds.
 */
package com.lorvatro.android.base.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具类
 */
public class DateUtils {

	/**
	 * 精确到毫秒的时间串 yyyyMMddHHmmssSSS
	 */
	public static String getDate2All(Date date) {
		// A new formatter each call, since one SimpleDateFormat must not be used by several
		// threads at once.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(date);
	}
}

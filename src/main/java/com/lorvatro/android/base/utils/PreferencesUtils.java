/*
 * Reads and writes single values in the app's default SharedPreferences file. Each call fetches
 * the preferences again from the Context, and each write commits at once.
 */
package com.lorvatro.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences工具类（应用默认配置文件）
 */
public class PreferencesUtils {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously on the calling thread, and its success flag is dropped.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * 未保存过的键返回false
	 */
	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static void removeKey(Context context, String key) {
		// After removal, getBoolean falls back to false and getString to the caller's default.
		getPreferences(context).edit().remove(key).commit();
	}
}

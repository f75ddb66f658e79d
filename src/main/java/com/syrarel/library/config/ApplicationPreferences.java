/*
 * Static string access to one private SharedPreferences file, opened through
 * BaseApplication.getInstance() on every call.
 */
package com.syrarel.library.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrarel.library.BaseApplication;

/**
 * 应用设置（启动页取得的服务器设置等）
 */
public class ApplicationPreferences {

	private static final String NAME = "application_preferences";

	private static SharedPreferences getPreferences() {
		return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 未设置时返回空字符串
	 */
	public static String getString(String key) {
		return getPreferences().getString(key, "");
	}

	public static void putString(String key, String value) {
		// apply() writes to disk in the background, but a getString right after it already sees
		// the new value.
		getPreferences().edit().putString(key, value).apply();
	}
}

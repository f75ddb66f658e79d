/*
 * Returns a device id for each install: a random UUID created on the first call and saved in the
 * private "device" preferences, then read back on every later call.
 */
package com.syrarel.library.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrarel.library.BaseApplication;

import java.util.UUID;

/**
 * 设备号：首次使用时生成并保存
 */
public class TokenUtils {

	public static String getDeviceToken() {
		SharedPreferences sp = BaseApplication.getInstance().getSharedPreferences("device",
				Context.MODE_PRIVATE);
		String token = sp.getString("device_token", null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			// apply writes to disk asynchronously, but the in-memory preferences hold the value at
			// once, so the next call finds it.
			sp.edit().putString("device_token", token).apply();
		}
		return token;
	}
}

/*
 * Shows short toasts through the application instance, so a tip does not need an activity; the
 * resource variant formats args into the string first.
 */
package com.syrarel.library.utils;

import android.widget.Toast;

import com.syrarel.library.BaseApplication;

/**
 * 提示信息
 */
public class MessageUtils {

	public static String getMessage(int resId, Object... args) {
		return BaseApplication.getInstance().getString(resId, args);
	}

	public static void showMessageTip(int resId, Object... args) {
		showMessageTip(getMessage(resId, args));
	}

	public static void showMessageTip(String message) {
		Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
	}
}

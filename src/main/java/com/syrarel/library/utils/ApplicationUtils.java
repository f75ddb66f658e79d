/*
 * Tracks open activities in a static list and keeps the started count on BaseApplication.
 * BaseActivity adds and removes itself and reports its start and stop, so
 * isApplicationInBackground can answer from the count and finishAllActivities can close every
 * tracked activity.
 */
package com.syrarel.library.utils;

import android.app.Activity;
import android.content.Context;

import com.syrarel.library.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈的管理
 */
public class ApplicationUtils {

	private static final List<Activity> activities = new ArrayList<Activity>();

	// 上次按返回键的时间
	private static long lastBackTime = 0;

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void onActivityStarted(Activity activity) {
		((BaseApplication) activity.getApplication()).startedActivityCount++;
	}

	public static void onActivityStopped(Activity activity) {
		((BaseApplication) activity.getApplication()).startedActivityCount--;
	}

	public static void finish(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			activity.finish();
		}
	}

	public static void finishAllActivities() {
		// Iterates over a copy because finish removes entries from activities, and changing the
		// list during iteration would throw.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finish(activity);
		}
	}

	/**
	 * 2秒内按两次返回键时结束所有Activity，否则提示
	 */
	public static void exitAfterPressingTwice() {
		long now = System.currentTimeMillis();
		// Example: presses at 0 ms and 1500 ms exit. With presses at 0 ms and 2500 ms, the second
		// press only shows the tip again and becomes the new first press.
		if (now - lastBackTime > 2000) {
			MessageUtils.showMessageTip("再按一次退出程序");
			lastBackTime = now;
		} else {
			finishAllActivities();
		}
	}

	/**
	 * 没有处于前台的Activity时为后台运行
	 */
	public static boolean isApplicationInBackground(Context context) {
		// A count of zero or less means no activity is between onStart and onStop.
		return ((BaseApplication) context.getApplicationContext()).startedActivityCount <= 0;
	}
}

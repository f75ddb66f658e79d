/*
 * Clears this app's notifications and plays the default notification sound.
 */
package com.syrarel.library.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;

/**
 * 消息通知
 */
public class NotificationUtils {

	/**
	 * 取消本应用的消息通知
	 */
	public static void cancelAll(Context context, int notificationId) {
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification posted by this app, whatever notificationId is passed.
		manager.cancelAll();
	}

	/**
	 * 提示音
	 */
	public static void notify(Context context) {
		Ringtone ringtone = RingtoneManager.getRingtone(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// getRingtone returns null when no default sound can be resolved, and in that case nothing
		// plays.
		if (ringtone != null) {
			ringtone.play();
		}
	}
}

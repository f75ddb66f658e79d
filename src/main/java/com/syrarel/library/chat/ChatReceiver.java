/*
 * Dispatches the chat broadcasts sent by ChatService to abstract hooks that a subclass implements,
 * and maintains the launcher badge count. onReceive stores the context, package name and logo
 * resource in fields before dispatching, so sendNotification, which uses the stored context, works
 * only during or after an onReceive. Actions are matched against BaseApplication.makeAction of
 * each ChatService constant. Chat, relieve and system messages end by updating the badge with the
 * subclass's unread count, while friend requests, relogin and unknown actions return without
 * touching it. The static updateUnreadCount recomputes the badge directly from the database.
 */
package com.syrarel.library.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.R;
import com.syrarel.library.chat.model.ChatMessage;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.chat.model.SystemMessage;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.library.xmpp.ChatService;

/**
 * 接收ChatService的有序广播（在清单中注册，优先级低于打开着的聊天界面），按Action分给子类处理，并更新桌面图标的未读数
 */
public abstract class ChatReceiver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "chat_message";

	protected Context context;

	protected String curPackageName;

	protected int logo;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Refreshed on every broadcast so the hooks and sendNotification see the current context
		// and logo.
		this.context = context;
		this.curPackageName = context.getPackageName();
		this.logo = getLogoResId();

		BaseApplication app = BaseApplication.getInstance();
		String action = intent.getAction();
		// A received chat message and a friend-relieve message take the same path into
		// processChatMessage.
		if (app.makeAction(ChatService.RECEIVE_MESSAGE).equals(action)
				|| app.makeAction(ChatService.FRIENDS_RELIEVE_MESSAGE).equals(action)) {
			processChatMessage(makeChatMessage(intent));
		} else if (app.makeAction(ChatService.SYSTEM_MESSAGE).equals(action)) {
			processSystemMessage(makeChatMessage(intent));
		} else if (app.makeAction(ChatService.FRIENDS_REQUEST_MESSAGE).equals(action)) {
			processFriendRequest(makeChatMessage(intent));
			return;
		} else if (app.makeAction(ChatService.RELOGIN_MESSAGE).equals(action)) {
			processReLoginMessage();
			return;
		} else {
			return;
		}
		// Reached only for the chat, relieve and system actions; the subclass's count is sent as
		// given, without the 99 cap that updateUnreadCount applies.
		updateBadge(context, getUnReadCount(), getActivityClass());
	}

	private ChatMessage makeChatMessage(Intent intent) {
		// Missing keys read as null for the strings and 0 for contentType and timeStamp.
		Bundle b = intent.getExtras();
		return new ChatMessage(b.getString("threadId"), b.getString("fromJID"), b.getString("toJID"),
				b.getInt("contentType"), b.getString("content"), b.getLong("timeStamp"));
	}

	/**
	 * 发出通知，ID为getNotificationId()+id
	 */
	protected void sendNotification(int id, String text, int logo, PendingIntent pendingIntent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Channels exist from Android O (API 26); re-creating the same channel ID on each call
		// does not add a second channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.chat_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(logo)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		// For example, an offset of 1000 with id 5 posts as 1005, and a later call that gives the
		// same sum replaces that notification.
		manager.notify(getNotificationId() + id, builder.build());
	}

	/**
	 * 用户的未读数（聊天和系统消息，最多99）显示到桌面图标，jid为空时清零
	 */
	public static void updateUnreadCount(Context context, String jid) {
		int count = 0;
		if (!StringUtils.isBlank(jid)) {
			for (ChatThread thread : ChatThread.getChatThreads(jid)) {
				count += thread.getUnreadCount();
			}
			count += SystemMessage.getUnreadMessageCount(jid);
		}
		// For example, threads with 60 and 50 unread plus 3 unread system messages sum to 113,
		// which is sent as 99.
		updateBadge(context, Math.min(count, 99), null);
	}

	/**
	 * 桌面图标未读数的广播，activityClass为null时用启动Activity
	 */
	private static void updateBadge(Context context, int count, Class activityClass) {
		String className;
		if (activityClass != null) {
			className = activityClass.getName();
		} else {
			// Without an explicit class the badge targets the package's launcher Activity; if none
			// resolves, no broadcast is sent.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			if (launch == null || launch.getComponent() == null) {
				return;
			}
			className = launch.getComponent().getClassName();
		}
		// Implicit broadcast with the package and class as extras; only a launcher that handles
		// this action reacts to it.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", className);
		context.sendBroadcast(intent);
	}

	protected abstract void processChatMessage(ChatMessage chatMessage);

	protected abstract void processFriendRequest(ChatMessage chatMessage);

	protected abstract void processSystemMessage(ChatMessage chatMessage);

	protected abstract void processReLoginMessage();

	protected abstract int getNotificationId();

	protected abstract int getUnReadCount();

	protected abstract Class getActivityClass();

	protected abstract int getLogoResId();
}

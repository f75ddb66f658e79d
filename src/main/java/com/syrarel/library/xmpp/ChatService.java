/*
 * Receives XMPP chat messages for the logged-in user, stores them and announces them to the app as
 * ordered broadcasts. Binding takes the user and password from the Intent, and the returned
 * ChatBinder's initChatManager logs in through the XMPPConnectionManager singleton. Each incoming
 * message is posted to the main thread, where processMessage picks a case by messageType or
 * sender. That case saves a ChatMessage with its ChatThread, or a SystemMessage, when needed, and
 * then broadcasts. The user field is shared by saveChatMessage and makeExtras, so onBind must set
 * it before any message arrives; destroying the service logs out the shared connection.
 */
package com.syrarel.library.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.chat.model.ChatMessage;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.chat.model.SystemMessage;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.StringUtils;
/**
 * 聊天服务：用绑定时Intent中的user（jid）、password登录聊天服务器，保存收到的消息并发送有序广播。
 * <p>
 * 消息体（XMPP message的body，JSON；jid均为local part）：
 * <ul>
 * <li>聊天（type=chat）：{"messageType":"chat","contentType":1,"content":"文字",
 * "fromName":"发送者姓名","fromImage":"头像地址","fromUserId":"发送者ID","fromUserType":"3",
 * "fromUserTypeImage":"类型图片地址","realUserId":"...","realUserImage":"...","businessType":3}。
 * contentType 1为文字，2为图片（content为上传后的文件名，显示ConfigURL.makeGetFileUrl(content)）。
 * 会话不存在时按fromName、fromImage等新建。body不是JSON时按文字消息处理。</li>
 * <li>系统消息（发送者jid为"system"，type=chat）：{"messageType":"system","contentType":1,"content":"文字或文件名"}，
 * 保存为SystemMessage。</li>
 * <li>解除关系：{"messageType":"friendsRelieve","messageTip":"提示文字"}，提示保存为对方发来的文字消息。</li>
 * <li>好友请求：{"messageType":"friendsRequest"}，只发广播。</li>
 * <li>在别处登录：{"messageType":"relogin"}，以type=headline发送（不保存为离线消息）；断开聊天连接。</li>
 * <li>分配客服：{"messageType":"distribute",...}，careForDistributeExtension()为true时按聊天消息处理，否则忽略。</li>
 * </ul>
 * 广播（有序，Action由BaseApplication.makeAction生成）：RECEIVE_MESSAGE、FRIENDS_RELIEVE_MESSAGE的extras为
 * threadId、fromJID、toJID、contentType、content、timeStamp（解除关系另有friendsRelieveJid、friendsRelieveMessageTip）；
 * SYSTEM_MESSAGE为fromJID、toJID、contentType、content、timeStamp；FRIENDS_REQUEST_MESSAGE为fromJID；RELOGIN_MESSAGE无。
 * ChatThread、SystemMessage保存时通知content://包名/chatthread、/systemmessage，未读标记随之更新。
 */
public class ChatService extends Service {
	private static final String TAG = "ChatService";

	public static final String RECEIVE_MESSAGE = "com.syrarel.library.chat.RECEIVE_MESSAGE";
	public static final String SYSTEM_MESSAGE = "com.syrarel.library.chat.SYSTEM_MESSAGE";
	public static final String FRIENDS_RELIEVE_MESSAGE = "com.syrarel.library.chat.FRIENDS_RELIEVE_MESSAGE";
	public static final String FRIENDS_REQUEST_MESSAGE = "com.syrarel.library.chat.FRIENDS_REQUEST_MESSAGE";
	public static final String RELOGIN_MESSAGE = "com.syrarel.library.chat.RELOGIN_MESSAGE";

	/**
	 * 聊天界面接收广播的优先级，高于清单中的ChatReceiver
	 */
	public static final int RECEIVE_MESSAGE_UI_PRIORITY = 100;

	/**
	 * 系统消息发送者
	 */
	public static final String SYSTEM_JID = "system";

	/**
	 * Appended to "android" to form the XMPP resource, e.g. ".patient" gives "android.patient".
	 * Android creates services through a no-argument constructor, so a subclass must supply the
	 * suffix from its own constructor.
	 */
	private final String actionSuffix;
	/**
	 * Main-thread handler: posting each message here makes processMessage run one message at a
	 * time on the UI thread, in posting order, so saves and broadcasts of two messages never
	 * interleave.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Local part of the own jid, set in onBind. It is the prefix of every thread id, the receiver
	 * of saved messages and the toJID of every broadcast.
	 */
	private String user;
	private String password;

	/**
	 * @param actionSuffix 客户端后缀（如".patient"），用作XMPP的resource
	 */
	public ChatService(String actionSuffix) {
		this.actionSuffix = actionSuffix;
	}

	/**
	 * 是否处理分配客服消息
	 */
	protected boolean careForDistributeExtension() {
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Both values are read before the binder is handed out, so initChatManager logs in with
		// the credentials of the binding Intent; a missing extra gives null.
		user = intent.getStringExtra("user");
		password = intent.getStringExtra("password");
		return new ChatBinder();
	}

	@Override
	public void onDestroy() {
		// Closes the shared connection, so no more messages reach processMessage after the service
		// is destroyed.
		XMPPConnectionManager.getInstance().logout();
		super.onDestroy();
	}

	public class ChatBinder extends Binder {

		/**
		 * 登录聊天服务器并开始接收消息（在主线程中处理）
		 */
		public void initChatManager() {
			// Logging in again replaces any earlier connection, because login logs out first. The
			// listener runs on a Smack thread, hence the post to the main-thread handler.
			XMPPConnectionManager.getInstance().login(user, password, "android" + actionSuffix,
					new XMPPConnectionManager.OnMessageListener() {
						@Override
						public void onMessage(final String from, final String body, final long time) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									processMessage(from, body, time);
								}
							});
						}
					});
		}
	}

	/**
	 * 消息体
	 */
	public static class MessageBody {
		public String messageType;
		/**
		 * Stays text when the JSON omits contentType, because Gson keeps field initializers of a
		 * class with a no-argument constructor; businessType then stays 0.
		 */
		public int contentType = ChatMessage.CONTENT_TYPE_TEXT;
		public String content;
		public String messageTip;
		public String fromName;
		public String fromImage;
		public String fromUserId;
		public String fromUserType;
		public String fromUserTypeImage;
		public int businessType;
	}

	private void processMessage(String from, String body, long time) {
		MessageBody messageBody = null;
		try {
			messageBody = GsonUtils.fromJson(body, MessageBody.class);
		} catch (Exception e) {
			Log.d(TAG, "非JSON消息：" + body);
		}
		// A body that fails to parse, such as plain words, or that parses to null becomes a text
		// message whose content is the raw body. Its messageType is null, so it reaches the last
		// branch and is saved as a chat message.
		if (messageBody == null) {
			messageBody = new MessageBody();
			messageBody.content = body;
		}
		String type = messageBody.messageType;
		BaseApplication app = BaseApplication.getInstance();
		Intent intent;
		// Branch order matters. relogin is tested first, so it is never saved. The system test
		// comes before the other type tests, so any message from the system jid is stored as a
		// SystemMessage whatever its messageType.
		if ("relogin".equals(type)) {
			// The flag is set before logout and before the broadcast goes out, so a
			// RELOGIN_MESSAGE receiver already sees it.
			app.setConfilt(true);
			XMPPConnectionManager.getInstance().logout();
			intent = new Intent(app.makeAction(RELOGIN_MESSAGE));
		} else if (SYSTEM_JID.equals(from) || "system".equals(type)) {
			new SystemMessage(user, messageBody.contentType, messageBody.content, time).save();
			intent = new Intent(app.makeAction(SYSTEM_MESSAGE));
			// threadId is null here because system messages belong to no ChatThread.
			intent.putExtras(makeExtras(null, from, messageBody.contentType, messageBody.content, time));
		} else if ("friendsRequest".equals(type)) {
			intent = new Intent(app.makeAction(FRIENDS_REQUEST_MESSAGE));
			intent.putExtra("fromJID", from);
		} else if ("friendsRelieve".equals(type)) {
			// The tip replaces the content and the type is forced to text, so a missing messageTip
			// saves a text message with null content.
			messageBody.contentType = ChatMessage.CONTENT_TYPE_TEXT;
			messageBody.content = messageBody.messageTip;
			ChatMessage message = saveChatMessage(from, messageBody, time);
			intent = new Intent(app.makeAction(FRIENDS_RELIEVE_MESSAGE));
			intent.putExtras(makeExtras(message.getThreadId(), from, message.getContentType(), message.getContent(), time));
			intent.putExtra("friendsRelieveJid", from);
			intent.putExtra("friendsRelieveMessageTip", messageBody.messageTip);
		} else if ("distribute".equals(type) && !careForDistributeExtension()) {
			return;
		} else {
			ChatMessage message = saveChatMessage(from, messageBody, time);
			intent = new Intent(app.makeAction(RECEIVE_MESSAGE));
			intent.putExtras(makeExtras(message.getThreadId(), from, message.getContentType(), message.getContent(), time));
		}
		// The broadcast is limited to this package. Because it is ordered, receivers run by
		// priority, so the chat screen at RECEIVE_MESSAGE_UI_PRIORITY gets it before
		// lower-priority receivers.
		intent.setPackage(getPackageName());
		sendOrderedBroadcast(intent, null);
	}

	/**
	 * 保存收到的聊天消息，会话的未读数加1；会话不存在时按消息中的发送者信息新建
	 */
	private ChatMessage saveChatMessage(String from, MessageBody body, long time) {
		// Thread ids join the own and peer local parts, e.g. user "u1" and from "d7" give "u1#d7",
		// so each peer has one thread per account.
		String threadId = user + "#" + from;
		ChatMessage message = new ChatMessage(threadId, from, user, body.contentType, body.content, time);
		message.save();
		ChatThread thread = ChatThread.getOrNewChatThread(threadId);
		// A null id marks a thread that has not been stored yet. Only then are the name, image and
		// user details taken from the body, with a blank fromName falling back to the jid;
		// existing threads keep their stored details.
		if (thread.getId() == null) {
			thread.setToUserName(StringUtils.isBlank(body.fromName) ? from : body.fromName)
					.setToUserImage(body.fromImage).setUserId(body.fromUserId).setUserType(body.fromUserType)
					.setUserTypeImage(body.fromUserTypeImage).setBusinessType(body.businessType);
		}
		// The unread count rises by one per received message, e.g. 2 becomes 3.
		thread.setLastMessage(message).setUnreadCount(thread.getUnreadCount() + 1).save();
		return message;
	}

	/**
	 * Builds the common extras for chat, relieve and system broadcasts; toJID is always the own
	 * user.
	 */
	private Bundle makeExtras(String threadId, String from, int contentType, String content, long time) {
		Bundle extras = new Bundle();
		extras.putString("threadId", threadId);
		extras.putString("fromJID", from);
		extras.putString("toJID", user);
		extras.putInt("contentType", contentType);
		extras.putString("content", content);
		extras.putLong("timeStamp", time);
		return extras;
	}
}

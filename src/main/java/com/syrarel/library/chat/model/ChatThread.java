/*
 * ActiveAndroid model for one conversation summary per owner and peer pair. It holds the peer's
 * profile fields, the last message text and time, the unread count and the pin priority. Static
 * helpers look threads up by threadId or owner jid, create unsaved ones by splitting the threadId
 * at '#', delete by owner and peer, and update priority or unread state. Setters return this so
 * calls chain and end with save(). makeChatBundle's keys must match what the chat screen reads at
 * startup.
 */
package com.syrarel.library.chat.model;

import android.os.Bundle;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.syrarel.library.chat.ChatPriority;

import java.util.List;

/**
 * 聊天会话：threadId为"jid#toUser"（jid为自己，toUser为对方，均为XMPP的local part）。
 * 保存时ActiveAndroid通知content://包名/chatthread，未读标记随之更新
 */
@Table(name = "ChatThread")
public class ChatThread extends Model {

	@Column(name = "thread_id", index = true)
	private String threadId;
	@Column(name = "jid")
	private String jid;
	@Column(name = "to_user")
	private String toUser;
	@Column(name = "to_user_name")
	private String toUserName;
	@Column(name = "to_user_image")
	private String toUserImage;
	@Column(name = "user_id")
	private String userId;
	@Column(name = "business_type")
	private int businessType;
	@Column(name = "user_type")
	private String userType;
	@Column(name = "user_type_image")
	private String userTypeImage;
	@Column(name = "last_message")
	private String lastMessage;
	@Column(name = "last_time")
	private long lastTime;
	@Column(name = "unread_count")
	private int unreadCount;
	/**
	 * Defaults to Low, so threads created without an explicit priority sort after pinned ones.
	 */
	@Column(name = "priority")
	private int priority = ChatPriority.Low.ordinal();

	/**
	 * 用户的全部会话：置顶的在前，其后按最后消息时间从新到旧
	 */
	public static List<ChatThread> getChatThreads(String jid) {
		// Ascending priority puts High (ordinal 0) first; for example, a pinned thread last active
		// yesterday lists above an unpinned one active today.
		return new Select().from(ChatThread.class).where("jid = ?", jid)
				.orderBy("priority ASC, last_time DESC").execute();
	}

	public static ChatThread getChatThread(String threadId) {
		// Returns null when no row has this threadId.
		return new Select().from(ChatThread.class).where("thread_id = ?", threadId).executeSingle();
	}

	/**
	 * 取得会话，没有时返回尚未保存的新会话
	 */
	public static ChatThread getOrNewChatThread(String threadId) {
		ChatThread thread = getChatThread(threadId);
		if (thread == null) {
			thread = new ChatThread();
			// threadId must contain '#'; it splits at the first one, so "me#peer" gives jid "me"
			// and toUser "peer". Without a '#', indexOf returns -1 and substring throws.
			int i = threadId.indexOf('#');
			thread.threadId = threadId;
			thread.jid = threadId.substring(0, i);
			thread.toUser = threadId.substring(i + 1);
		}
		return thread;
	}

	/**
	 * 删除与toUser的会话
	 */
	public static void clearChatData(String jid, String toUser) {
		new Delete().from(ChatThread.class).where("jid = ? AND to_user = ?", jid, toUser).execute();
	}

	/**
	 * 会话的优先级（ChatPriority的ordinal），没有会话时为Low
	 */
	public static int getChatThreadPriority(String threadId, String name, String image, int businessType,
			String userType, String userTypeImage, String userId) {
		ChatThread thread = getChatThread(threadId);
		return thread == null ? ChatPriority.Low.ordinal() : thread.priority;
	}

	/**
	 * 设置优先级并保存对方的信息，没有会话时新建
	 */
	public static void setChatThreadPriority(String threadId, int priority, String name, String image,
			int businessType, String userType, String userTypeImage, String userId) {
		// Saves a new thread when none exists, so pinning a peer with no messages yet still adds a
		// row to the thread list.
		ChatThread thread = getOrNewChatThread(threadId);
		thread.priority = priority;
		thread.setToUserName(name).setToUserImage(image).setBusinessType(businessType).setUserType(userType)
				.setUserTypeImage(userTypeImage).setUserId(userId);
		thread.save();
	}

	/**
	 * 已读：未读数清零
	 */
	public static void clearUnreadCount(String threadId) {
		ChatThread thread = getChatThread(threadId);
		// Writes only when there is something to clear; ChatActivity calls this on every start and
		// on every message it shows.
		if (thread != null && thread.unreadCount > 0) {
			thread.unreadCount = 0;
			thread.save();
		}
	}

	public String getThreadId() {
		return threadId;
	}

	public String getJid() {
		return jid;
	}

	public String getToUser() {
		return toUser;
	}

	public String getToUserName() {
		return toUserName;
	}

	public ChatThread setToUserName(String toUserName) {
		this.toUserName = toUserName;
		return this;
	}

	public String getToUserImage() {
		return toUserImage;
	}

	public ChatThread setToUserImage(String toUserImage) {
		this.toUserImage = toUserImage;
		return this;
	}

	public ChatThread setUserId(String userId) {
		this.userId = userId;
		return this;
	}

	public ChatThread setBusinessType(int businessType) {
		this.businessType = businessType;
		return this;
	}

	public ChatThread setUserType(String userType) {
		this.userType = userType;
		return this;
	}

	public String getUserTypeImage() {
		return userTypeImage;
	}

	public ChatThread setUserTypeImage(String userTypeImage) {
		this.userTypeImage = userTypeImage;
		return this;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public long getLastTime() {
		return lastTime;
	}

	/**
	 * 打开聊天界面的参数
	 */
	public Bundle makeChatBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("threadId", threadId);
		bundle.putString("to_user", toUser);
		bundle.putString("to_user_name", toUserName);
		bundle.putString("to_user_image", toUserImage);
		bundle.putString("userId", userId);
		bundle.putInt("businessType", businessType);
		bundle.putString("userType", userType);
		bundle.putString("userTypeImage", userTypeImage);
		return bundle;
	}

	/**
	 * 最后一条消息（列表中显示）
	 */
	public ChatThread setLastMessage(ChatMessage message) {
		this.lastMessage = message.getUIContent();
		// lastTime comes from the message timestamp; ChatThreadAdapter shows the time only when it
		// is above zero.
		this.lastTime = message.getTimeStamp();
		return this;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public ChatThread setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
		return this;
	}

	public ChatThread setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}

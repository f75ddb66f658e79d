/*
 * ActiveAndroid model for one chat message row, indexed by thread_id. ChatReceiver builds
 * instances from broadcast extras, and ChatActivity saves the messages it sends. getChatMessages
 * reads a thread back in insertion order, and clearData removes all of a thread's messages when
 * the thread is deleted.
 */
package com.syrarel.library.chat.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * 聊天消息：threadId为"我的jid#对方jid"，jid均为XMPP的local part
 */
@Table(name = "ChatMessage")
public class ChatMessage extends Model {

	/**
	 * 文字消息
	 */
	public static final int CONTENT_TYPE_TEXT = 1;

	/**
	 * 图片消息，content为服务器上的文件名
	 */
	public static final int CONTENT_TYPE_PICTURE = 2;

	@Column(name = "thread_id", index = true)
	private String threadId;
	@Column(name = "from_jid")
	private String fromJID;
	@Column(name = "to_jid")
	private String toJID;
	@Column(name = "content_type")
	private int contentType;
	@Column(name = "content")
	private String content;
	@Column(name = "time_stamp")
	private long timeStamp;

	/**
	 * ActiveAndroid needs a no-argument constructor to create instances for rows loaded from the
	 * database.
	 */
	public ChatMessage() {
		super();
	}

	public ChatMessage(String threadId, String fromJID, String toJID, int contentType, String content,
			long timeStamp) {
		super();
		this.threadId = threadId;
		this.fromJID = fromJID;
		this.toJID = toJID;
		this.contentType = contentType;
		this.content = content;
		this.timeStamp = timeStamp;
	}

	/**
	 * 会话的全部消息，旧的在前
	 */
	public static List<ChatMessage> getChatMessages(String threadId) {
		// Sorting by the auto-increment Id gives save order, not timeStamp order, so rows appear
		// in the order they were saved.
		return new Select().from(ChatMessage.class).where("thread_id = ?", threadId).orderBy("Id ASC")
				.execute();
	}

	/**
	 * 删除会话的全部消息
	 */
	public static void clearData(String threadId) {
		new Delete().from(ChatMessage.class).where("thread_id = ?", threadId).execute();
	}

	/**
	 * 列表、通知中显示的内容：图片消息显示为[图片]
	 */
	public String getUIContent() {
		// Every content type other than picture, including unknown values, shows content
		// unchanged.
		return contentType == CONTENT_TYPE_PICTURE ? "[图片]" : content;
	}

	public String getThreadId() {
		return threadId;
	}

	public String getFromJID() {
		return fromJID;
	}

	public int getContentType() {
		return contentType;
	}

	public String getContent() {
		return content;
	}

	public long getTimeStamp() {
		return timeStamp;
	}
}

/*
 * ActiveAndroid model for per-user system notices with a read state. The paging helpers query
 * newest-first by auto-increment Id, so a limit keeps the most recent rows, then reverse the
 * result so callers get it oldest-first. ChatReceiver.updateUnreadCount adds getUnreadMessageCount
 * to the chat unread total.
 */
package com.syrarel.library.chat.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import java.util.Collections;
import java.util.List;

/**
 * 系统消息：messageType 1为文字，2为图片（messageBody为服务器上的文件名）；state 0为未读，1为已读。
 * 保存、更新时ActiveAndroid通知content://包名/systemmessage，未读标记随之更新
 */
@Table(name = "SystemMessage")
public class SystemMessage extends Model {

	@Column(name = "jid", index = true)
	private String jid;
	@Column(name = "message_type")
	private int messageType;
	@Column(name = "message_body")
	private String messageBody;
	@Column(name = "time_stamp")
	private long timeStamp;
	@Column(name = "state")
	private int state;

	public SystemMessage() {
		super();
	}

	public SystemMessage(String jid, int messageType, String messageBody, long timeStamp) {
		super();
		this.jid = jid;
		this.messageType = messageType;
		this.messageBody = messageBody;
		this.timeStamp = timeStamp;
	}

	public static int getUnreadMessageCount(String jid) {
		// Counts by loading every unread row for the jid and taking the list size.
		return new Select().from(SystemMessage.class).where("jid = ? AND state = 0", jid).execute().size();
	}

	/**
	 * id之后的消息（id为null时不限），limit为null时全部，否则最新的limit条；旧的在前
	 */
	public static List<SystemMessage> getNewestSystemMessages(String jid, Long id, Integer limit) {
		From from = new Select().from(SystemMessage.class).where("jid = ?", jid)
				.orderBy("Id DESC");
		// For example, with Ids 41 to 100 present, id 40 and limit 10 give Ids 91 to 100, returned
		// with 91 first.
		if (id != null) {
			from.where("Id > ?", id);
		}
		if (limit != null) {
			from.limit(limit);
		}
		List<SystemMessage> list = from.execute();
		Collections.reverse(list);
		return list;
	}

	/**
	 * id之前最新的limit条消息，旧的在前
	 */
	public static List<SystemMessage> getOldSystemMessages(String jid, Long id, int limit) {
		// For example, id 50 and limit 20 select Ids 30 to 49 when all exist, returned with 30
		// first.
		List<SystemMessage> list = new Select().from(SystemMessage.class).where("jid = ? AND Id < ?", jid, id)
				.orderBy("Id DESC").limit(limit).execute();
		Collections.reverse(list);
		return list;
	}

	public static SystemMessage getSystemMessageById(long id) {
		return new Select().from(SystemMessage.class).where("Id = ?", id).executeSingle();
	}

	public static void deleteSystemMessageById(Long id) {
		new Delete().from(SystemMessage.class).where("Id = ?", id).execute();
	}

	/**
	 * 状态有变化时才更新（每次显示都会调用）
	 */
	public static void updateMessageStates(Long id, int state) {
		SystemMessage message = getSystemMessageById(id);
		// Skips the write when the state already matches; the Update statement sets the column
		// directly rather than saving the loaded model.
		if (message != null && message.state != state) {
			new Update(SystemMessage.class).set("state = ?", state).where("Id = ?", id).execute();
		}
	}

	public int getMessageType() {
		return messageType;
	}

	public String getMessageBody() {
		return messageBody;
	}

	public long getTimeStamp() {
		return timeStamp;
	}
}

/*
 * Holds the single XMPP connection used by the app. login builds a TCP connection, registers a
 * stanza listener and connects on a new thread; allowChat and sendMessage act on the current
 * connection; logout detaches it and disconnects it. The connection field is the only shared
 * state, and login and logout replace it under the instance lock, so a second login always drops
 * the first connection. Login failures are only logged, so callers learn the state through
 * allowChat.
 */
package com.syrarel.library.xmpp;

import android.util.Log;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.filter.NotFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jxmpp.jid.impl.JidCreate;

/**
 * XMPP连接（单例）。jid均为local part，这里加上"@"+xmpp_domain；服务器地址取自设置xmpp_host、xmpp_port
 */
public class XMPPConnectionManager {
	private static final String TAG = "XMPPConnectionManager";

	/**
	 * Created lazily under the class lock in getInstance and never reset.
	 */
	private static XMPPConnectionManager instance;

	private XMPPTCPConnection connection;

	/**
	 * 收到消息（在Smack的线程中调用）：from为对方jid，time为发送时间（离线消息为服务器保存的时间）
	 */
	public interface OnMessageListener {
		void onMessage(String from, String body, long time);
	}

	public static synchronized XMPPConnectionManager getInstance() {
		if (instance == null) {
			instance = new XMPPConnectionManager();
		}
		return instance;
	}

	/**
	 * 在后台线程中连接并登录，之前的连接先断开。登录后服务器送来离线消息
	 */
	public synchronized void login(String user, String password, String resource, final OnMessageListener listener) {
		// The previous connection is dropped first, so only the new connection stays stored.
		logout();
		try {
			BaseApplication app = BaseApplication.getInstance();
			XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
					.setHost(app.getString(R.string.xmpp_host))
					.setPort(app.getResources().getInteger(R.integer.xmpp_port))
					.setXmppDomain(app.getString(R.string.xmpp_domain))
					.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
					.setUsernameAndPassword(user, password)
					.setResource(resource)
					.build();
			final XMPPTCPConnection conn = new XMPPTCPConnection(config);
			// The filter passes only message stanzas that carry a body and are not of type error,
			// so the cast to Message holds.
			conn.addAsyncStanzaListener(new StanzaListener() {
				@Override
				public void processStanza(Stanza packet) {
					Message message = (Message) packet;
					// Messages whose sender has no local part, such as those from the bare server
					// domain, are dropped, because callers key threads by local part.
					if (message.getFrom() == null || message.getFrom().getLocalpartOrNull() == null) {
						return;
					}
					DelayInformation delay = DelayInformation.from(message);
					// Offline messages carry a delay stamp, so they keep the time the server
					// stored them. Live messages get the current device time.
					long time = delay == null ? System.currentTimeMillis() : delay.getStamp().getTime();
					listener.onMessage(message.getFrom().getLocalpartOrNull().toString(), message.getBody(), time);
				}
			}, new AndFilter(MessageWithBodiesFilter.INSTANCE, new NotFilter(MessageTypeFilter.ERROR)));
			// Stored before connecting, so a logout issued while the connect thread runs can still
			// find the connection and close it.
			connection = conn;
			new Thread() {
				@Override
				public void run() {
					try {
						// connect and login block on the network, hence the separate thread. A
						// failure leaves the connection stored but unauthenticated, so allowChat
						// returns false.
						conn.connect();
						conn.login();
						Log.d(TAG, "登录聊天服务器：" + conn.getUser());
					} catch (Exception e) {
						Log.e(TAG, "登录聊天服务器失败", e);
					}
				}
			}.start();
		} catch (Exception e) {
			Log.e(TAG, "聊天服务器设置错误", e);
		}
	}

	/**
	 * 已登录聊天服务器时可以聊天
	 */
	public boolean allowChat() {
		// Read once into a local, so the null check and isAuthenticated see the same connection
		// even if logout clears the field in between.
		XMPPTCPConnection conn = connection;
		return conn != null && conn.isAuthenticated();
	}

	/**
	 * 发送消息，未登录或发送失败时返回false
	 */
	public boolean sendMessage(String toUser, String body) {
		if (!allowChat()) {
			return false;
		}
		try {
			// The recipient becomes a bare jid on the connection's service domain, e.g. "d7"
			// becomes d7 at that domain, and the message is sent as type chat. Any exception
			// returns false.
			Message message = connection.getStanzaFactory().buildMessageStanza()
					.to(JidCreate.entityBareFrom(toUser + "@" + connection.getXMPPServiceDomain()))
					.ofType(Message.Type.chat).setBody(body).build();
			connection.sendStanza(message);
			return true;
		} catch (Exception e) {
			Log.e(TAG, "发送消息失败", e);
			return false;
		}
	}

	/**
	 * 断开连接（在后台线程中），未连接时什么也不做
	 */
	public synchronized void logout() {
		// Clearing the field first, under the lock, makes allowChat false at once. disconnect runs
		// on its own thread because it can block on the network, and processMessage calls logout
		// from the main thread.
		final XMPPTCPConnection conn = connection;
		connection = null;
		if (conn != null) {
			new Thread() {
				@Override
				public void run() {
					conn.disconnect();
				}
			}.start();
		}
	}
}

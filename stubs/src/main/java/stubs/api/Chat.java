/*
 * Part of the API stand-in (stubs.api.ApiServer): creates chat accounts on the XMPP server by
 * in-band registration and sends messages (e.g. system messages) over XMPP, with Smack.
 * Host, port and domain: system properties xmpp.host (127.0.0.1), xmpp.port (15222),
 * xmpp.domain (localhost). A chat password is derived from the jid and a fixed secret.
 */
package stubs.api;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class Chat {
	final String host = System.getProperty("xmpp.host", "127.0.0.1");
	final int port = Integer.getInteger("xmpp.port", 15222);
	final String domain = System.getProperty("xmpp.domain", "localhost");
	final String secret = "stub-chat-secret";

	/** 聊天密码（jid为本地部分） */
	String password(String jid) {
		try {
			byte[] h = MessageDigest.getInstance("SHA-256").digest((secret + ":" + jid).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				sb.append(String.format("%02x", h[i]));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	XMPPTCPConnection connect(String user) throws Exception {
		XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder().setXmppDomain(domain).setHost(host)
				.setPort(port).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).setConnectTimeout(3000);
		if (user != null) {
			b.setUsernameAndPassword(user, password(user));
		}
		XMPPTCPConnection c = new XMPPTCPConnection(b.build());
		c.connect();
		return c;
	}

	/** 建立账号；已存在时不变。聊天服务器连不上时只记警告，返回false */
	boolean register(String jid) {
		XMPPTCPConnection c = null;
		try {
			c = connect(null);
			AccountManager am = AccountManager.getInstance(c);
			am.sensitiveOperationOverInsecureConnection(true);
			am.createAccount(Localpart.from(jid), password(jid));
			ApiServer.log("chat account " + jid + " created");
		} catch (XMPPException.XMPPErrorException e) {
			if (e.getStanzaError().getCondition() != StanzaError.Condition.conflict) {
				ApiServer.log("WARNING: chat account " + jid + " not created: " + e.getMessage());
			}
		} catch (Exception e) {
			ApiServer.log("WARNING: chat server " + host + ":" + port + " not reachable, account " + jid + " not created: " + e);
			return false;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
		return true;
	}

	/** 以from登录，给to发一条消息（chat；headline只发给在线的会话） */
	void send(String from, String to, String body, Message.Type type) throws Exception {
		XMPPTCPConnection c = connect(from);
		try {
			c.login();
			c.sendStanza(c.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom(to + "@" + domain))
					.ofType(type).setBody(body).build());
		} finally {
			c.disconnect();
		}
	}
}

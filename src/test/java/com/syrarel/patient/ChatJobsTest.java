/*
 * Checks the chat features end to end under Robolectric: the app signs in through TestSupport,
 * MainActivity binds PatientChatService through AppDriver, and the app talks to a local XMPP
 * server. A Doctor object logs a second account into that same server with Smack, sends JSON
 * message bodies to the member and collects what the app sends back. Tests wait for each effect by
 * polling with AppDriver.waitFor, which also runs the main looper. tearDown logs the app's chat
 * connection out and disconnects any Doctor a test created, so every test starts without a live
 * session. Helpers at the end find list rows by shown text or by adapter item.
 */
package com.syrarel.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.library.ConfigURL;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.chat.model.SystemMessage;
import com.syrarel.library.component.SelectPicActivity;
import com.syrarel.library.component.ShowBigImageActivity;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.xmpp.XMPPConnectionManager;
import com.syrarel.patient.ui.LoginActivity;
import com.syrarel.patient.ui.MainActivity;
import com.syrarel.patient.ui.PatientChatActivity;
import com.syrarel.patient.ui.SecondActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.filter.MessageWithBodiesFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The chat jobs: chat with a doctor, the system messages tab, unread badges and notifications, and
 * the account logged in elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Chat traffic goes through the XMPP server as well as HTTP, so waits get 20 seconds.
	 */
	private static final long WAIT = 20000;

	/**
	 * Set only by tests that need a doctor account; tearDown disconnects it when it is non-null.
	 */
	private Doctor doctor;

	@After
	public void tearDown() {
		// Ends the app's XMPP session so the next test does not inherit a live connection.
		XMPPConnectionManager.getInstance().logout();
		if (doctor != null) {
			doctor.conn.disconnect();
		}
	}

	@Test
	public void chatWithOwnDoctor() throws Exception {
		String me = TestSupport.signIn().getUserId();
		doctor = new Doctor("1001");
		openMain(0);
		// The chat page is opened only after the app's connection reports that chat is allowed.
		AppDriver.waitFor(() -> XMPPConnectionManager.getInstance().allowChat(), WAIT);
		PatientChatActivity chat = openChat("1001").get();
		EditText input = chat.findViewById(R.id.et_chat_content);
		// initConsult: 1001 is the member's own doctor, so the input opens
		AppDriver.waitFor(input::isEnabled, WAIT);

		// nanoTime makes the text unique, so await cannot match a message left over from an
		// earlier run.
		String text = "医生您好 " + System.nanoTime();
		input.setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
		JsonObject sent = doctor.await(m -> m.has("content") && text.equals(m.get("content").getAsString()));
		// 1 is the text content type; the picture sent below uses 2.
		assertEquals(1, sent.get("contentType").getAsInt());
		assertEquals(me, sent.get("fromUserId").getAsString());
		assertEquals("", input.getText().toString());

		String reply = "按时服药 " + System.nanoTime();
		// Messages are JSON bodies of a chat stanza, built here by hand in the format the app
		// parses.
		doctor.send(PatientConst.userInfo.getJid(), "{\"messageType\":\"chat\",\"contentType\":1,\"content\":\"" + reply
				+ "\",\"fromName\":\"王建国\"}");
		ListView list = chat.findViewById(R.id.lv_chat_message);
		// row sees only laid-out, shown rows, so this also waits for the list to render the reply.
		AppDriver.waitFor(() -> row(list, R.id.tv_chat_content, reply) != null, WAIT);

		// avatars: the doctor's opens doctor detail (602), mine opens member detail (202)
		row(list, R.id.tv_chat_content, reply).findViewById(R.id.iv_avatar).performClick();
		Intent page = shadowOf(chat).getNextStartedActivity();
		assertEquals(SecondActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(602, page.getIntExtra("pageId", 0));
		assertEquals("1001", page.getStringExtra("doctor_id"));
		row(list, R.id.tv_chat_content, text).findViewById(R.id.iv_avatar).performClick();
		page = shadowOf(chat).getNextStartedActivity();
		assertEquals(202, page.getIntExtra("pageId", 0));
		assertEquals(me, page.getStringExtra("patient_id"));

		// a picture: the picker's result is uploaded, then sent by its file name
		chat.findViewById(R.id.btn_chat_pic).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		File photo = new File(chat.getCacheDir(), "photo.png");
		// A real 16×16 PNG is written because it is uploaded and read back from the file server
		// byte for byte.
		ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photo_path", photo.getPath()));
		JsonObject picture = doctor.await(m -> m.has("contentType") && m.get("contentType").getAsInt() == 2
				&& m.has("fromUserId") && me.equals(m.get("fromUserId").getAsString()));
		// content holds the uploaded file name; makeGetFileUrl turns it into the download URL.
		try (InputStream in = new URL(ConfigURL.makeGetFileUrl(picture.get("content").getAsString())).openStream()) {
			assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()), in.readAllBytes()));
		}

		// the doctor ends the relationship: input off, the tip shown and listed, nothing left unread
		doctor.send(PatientConst.userInfo.getJid(), "{\"messageType\":\"friendsRelieve\",\"messageTip\":\"王建国医生已与您解除关系\"}");
		TextView state = chat.findViewById(R.id.tv_chat_state);
		AppDriver.waitFor(() -> "王建国医生已与您解除关系".contentEquals(state.getText()), WAIT);
		assertEquals(View.VISIBLE, state.getVisibility());
		assertFalse(input.isEnabled());
		AppDriver.waitFor(() -> row(list, R.id.tv_chat_content, "王建国医生已与您解除关系") != null, WAIT);
		// With the chat open, the relieve tip is read at once, so its thread holds no unread
		// count. The thread key is the member jid, "#d" and the doctor id.
		assertEquals(0, ChatThread.getChatThread(PatientConst.userInfo.getJid() + "#d1001").getUnreadCount());
	}

	@Test
	public void systemMessagesTab() throws Exception {
		TestSupport.signIn();
		String jid = PatientConst.userInfo.getJid();
		// Twelve text messages at times 1000 to 12000 ms, then one picture at 13000, make 13 in
		// all.
		for (int i = 1; i <= 12; i++) {
			new SystemMessage(jid, 1, "系统消息" + i, 1000L * i).save();
		}
		new SystemMessage(jid, 2, "notice.png", 13000L).save();
		MainActivity main = openMain(2).get();
		PullToRefreshListView pull = main.findViewById(R.id.lv_system_message);
		ListView list = pull.getRefreshableView();
		// the newest 10 first
		List<String> shown = bodies(list);
		assertEquals(10, shown.size());
		assertEquals("系统消息4", shown.get(0));
		assertEquals("notice.png", shown.get(9));

		// Pull-down loads older messages: 13 are listed, and message 1 comes first.
		refreshListener(pull).onPullDownToRefresh(pull);
		AppDriver.waitFor(() -> bodies(list).size() == 13, WAIT);
		assertEquals("系统消息1", bodies(list).get(0));
		// A fourteenth message is saved with the newest time; pull-up then appends it at index 13.
		new SystemMessage(jid, 1, "系统消息14", 14000L).save();
		refreshListener(pull).onPullUpToRefresh(pull);
		AppDriver.waitFor(() -> bodies(list).size() == 14, WAIT);
		assertEquals("系统消息14", bodies(list).get(13));

		// long press: copy, then delete
		View text = showRow(list, "系统消息2").findViewById(R.id.tv_message_content);
		text.performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("系统消息2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		text.performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_delete).performClick();
		AppDriver.idle();
		assertFalse(bodies(list).contains("系统消息2"));
		// All 13 remaining messages of the jid are still stored, so the delete removed the stored
		// row as well as the list row.
		assertEquals(13, SystemMessage.getNewestSystemMessages(jid, null, null).size());

		// a long press on a picture offers deletion only; a tap opens the big picture
		View image = showRow(list, "notice.png").findViewById(R.id.iv_image);
		// A touch held for one second of looper time is replayed so the picture's own touch
		// handling sees the long press.
		long down = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		image.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		AppDriver.idle();
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_delete));
		// The long press opened only the popup and started no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
		image.performClick();
		Intent big = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
		assertTrue(big.getStringExtra("remote_path").contains("notice.png"));
		assertTrue(big.getStringExtra("remote_path").endsWith("type=o"));
	}

	@Test
	public void unreadBadgesThreadsAndBackgroundNotification() throws Exception {
		String me = TestSupport.signIn().getUserId();
		String jid = PatientConst.userInfo.getJid();
		doctor = new Doctor("1001");
		ActivityController<MainActivity> controller = openMain(0);
		MainActivity main = controller.get();
		AppDriver.waitFor(() -> XMPPConnectionManager.getInstance().allowChat(), WAIT);
		TextView badge0 = main.findViewById(R.id.badge_0);
		TextView badge2 = main.findViewById(R.id.badge_2);
		assertEquals(View.GONE, badge0.getVisibility());

		// This message carries fromUserId, so the thread is keyed and named for doctor 1001.
		doctor.send(jid, "{\"messageType\":\"chat\",\"contentType\":1,\"content\":\"复查结果正常\",\"fromName\":\"王建国\","
				+ "\"fromUserId\":\"1001\"}");
		AppDriver.waitFor(() -> badge0.getVisibility() == View.VISIBLE, WAIT);
		assertEquals("1", badge0.getText().toString());
		// the home list shows the doctor's thread with its unread count
		ListView threads = main.findViewById(R.id.lv_chat_thread);
		AppDriver.waitFor(() -> row(threads, R.id.tv_name, "王建国") != null, WAIT);
		View row = row(threads, R.id.tv_name, "王建国");
		assertEquals("复查结果正常", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());

		// The stub sends a system message to the member through the chat server.
		TestSupport.post("stub/sendSystemMessage", "to", me, "body",
				"{\"messageType\":\"system\",\"contentType\":1,\"content\":\"您的会员即将到期\"}");
		AppDriver.waitFor(() -> badge2.getVisibility() == View.VISIBLE, WAIT);
		assertEquals("1", badge2.getText().toString());

		// swipe-remove of the doctor's thread clears it and the badge
		row.findViewById(R.id.tv_delete).performClick();
		AppDriver.waitFor(() -> badge0.getVisibility() == View.GONE, WAIT);
		// Deleting a thread also removes it from the stored threads, not only from the list.
		assertEquals(null, ChatThread.getChatThread(jid + "#d1001"));
		assertEquals(null, row(threads, R.id.tv_name, "王建国"));

		// with the doctor's chat left open, the app goes to the background: the doctor's message
		// counts as unread and is notified, so is a system message, and each notification opens the app
		openChat("1001").pause().stop();
		controller.pause().stop();
		assertTrue(ApplicationUtils.isApplicationInBackground(main));
		doctor.send(jid, "{\"messageType\":\"chat\",\"contentType\":1,\"content\":\"请明天来复诊\",\"fromName\":\"王建国\"}");
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Doctor messages show up under notification id 3000 and system messages under 3002.
		AppDriver.waitFor(() -> shadowOf(nm).getNotification(3000) != null, WAIT);
		assertEquals("请明天来复诊",
				shadowOf(nm).getNotification(3000).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, ChatThread.getChatThread(jid + "#d1001").getUnreadCount());
		TestSupport.post("stub/sendSystemMessage", "to", me, "body",
				"{\"messageType\":\"system\",\"contentType\":1,\"content\":\"体检报告已出\"}");
		AppDriver.waitFor(() -> shadowOf(nm).getNotification(3002) != null, WAIT);
		for (int id : new int[] {3000, 3002}) {
			// Firing each notification's PendingIntent must start MainActivity.
			shadowOf(nm).getNotification(id).contentIntent.send();
			assertEquals(MainActivity.class.getName(), AccountJobsTest.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void loggedInElsewhereTellsAndGoesToLogin() {
		// newMember returns the phone number and password, which are reused to log in a second
		// time.
		String[] member = TestSupport.newMember();
		TestSupport.signIn(member);
		openMain(0);
		AppDriver.waitFor(() -> XMPPConnectionManager.getInstance().allowChat(), WAIT);
		// the member logs in again on another phone
		AccountJobsTest.loginWith(member[0], member[1]);
		AlertDialog notice = AccountJobsTest.waitForMessageDialog();
		assertEquals("您的帐号在别处登陆了，如果不是您本人操作，请联系客服", shadowOf(notice).getMessage().toString());
		// The conflict ends the app's chat session.
		assertFalse(XMPPConnectionManager.getInstance().allowChat());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), AccountJobsTest.nextStarted().getComponent().getClassName());
	}

	static ActivityController<MainActivity> openMain(int tab) {
		// MainActivity binds the chat service on start, so the binder has to be registered before
		// the activity is built.
		AppDriver.bindChatService();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_id", tab);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		AppDriver.idle();
		return controller;
	}

	/** The chat with a doctor, opened by the send button of the doctor detail page, which then finishes. */
	static ActivityController<PatientChatActivity> openChat(String doctorId) {
		// Page 602 is the doctor detail page; its send button appears only once the detail has
		// loaded.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class).putExtra("pageId", 602)
				.putExtra("title", "医生详细").putExtra("doctor_id", doctorId);
		ActivityController<SecondActivity> page = Robolectric.buildActivity(SecondActivity.class, intent).setup();
		View send = page.get().findViewById(R.id.btn_send);
		AppDriver.waitFor(send::isShown, WAIT);
		send.performClick();
		// The detail page is torn down before the chat is built from the intent it started.
		page.pause().stop().destroy();
		return Robolectric.buildActivity(PatientChatActivity.class, AccountJobsTest.nextStarted()).setup();
	}

	/** The shown row of the list whose view textId shows the text, or null. */
	static View row(ListView list, int textId, String text) {
		// Only the child views that are currently laid out are checked, so a row scrolled out of
		// view reads as null.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			View tv = child.findViewById(textId);
			if (tv instanceof TextView && tv.isShown() && text.contentEquals(((TextView) tv).getText())) {
				return child;
			}
		}
		return null;
	}

	/** Scrolls to the system message's row and returns it. */
	static View showRow(ListView list, String body) {
		// Searches adapter items rather than child views, because the row may be off screen. After
		// setSelection it waits until the position is visible; for example, position 12 with first
		// visible 5 gives child 7.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof SystemMessage && body.equals(((SystemMessage) item).getMessageBody())) {
				list.setSelection(i);
				final int position = i;
				AppDriver.waitFor(() -> position >= list.getFirstVisiblePosition() && position <= list.getLastVisiblePosition(),
						5000);
				return list.getChildAt(position - list.getFirstVisiblePosition());
			}
		}
		throw new AssertionError(body + " not listed");
	}

	static List<String> bodies(ListView list) {
		List<String> bodies = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Items that are not SystemMessage rows are skipped.
			if (adapter.getItem(i) instanceof SystemMessage) {
				bodies.add(((SystemMessage) adapter.getItem(i)).getMessageBody());
			}
		}
		return bodies;
	}

	/** The pull listener the fragment set (a pull is a touch gesture the test does not replay). */
	@SuppressWarnings("unchecked")
	static PullToRefreshBase.OnRefreshListener2<ListView> refreshListener(PullToRefreshListView pull) throws Exception {
		// Reads the private listener by reflection so the test can call the refresh callbacks
		// directly.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(pull);
	}

	/** A doctor's chat account, logged in with Smack. */
	static class Doctor {
		final XMPPTCPConnection conn;
		/**
		 * The Smack listener adds messages on its own thread while await reads them on the test
		 * thread, so the list must allow concurrent access.
		 */
		final List<JsonObject> received = new CopyOnWriteArrayList<JsonObject>();

		Doctor(String doctorId) throws Exception {
			JsonObject account = TestSupport.post("stub/doctorAccount", "doctorId", doctorId).getAsJsonObject("data");
			conn = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setXmppDomain("localhost")
					.setHost("127.0.0.1").setPort(15222).setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
					.setUsernameAndPassword(account.get("jid").getAsString(), account.get("of_password").getAsString())
					.setResource("test" + System.nanoTime()).build());
			conn.addAsyncStanzaListener(p -> {
				try {
					// Bodies that are not JSON objects throw here and are dropped.
					received.add(JsonParser.parseString(((Message) p).getBody()).getAsJsonObject());
				} catch (RuntimeException e) {
					// not a chat body of the app
				}
			}, MessageWithBodiesFilter.INSTANCE);
			// The constructor blocks until the doctor account is connected and logged in.
			conn.connect().login();
		}

		void send(String toJid, String body) throws Exception {
			// "@localhost" is appended, so callers pass the bare jid the app stores.
			conn.sendStanza(conn.getStanzaFactory().buildMessageStanza().to(JidCreate.entityBareFrom(toJid + "@localhost"))
					.ofType(Message.Type.chat).setBody(body).build());
		}

		/** Waits for a message that passes the check. */
		JsonObject await(java.util.function.Predicate<JsonObject> check) {
			JsonObject[] found = new JsonObject[1];
			// Polling through waitFor also runs the main looper, so the app keeps working while
			// the test waits. The first match in arrival order is returned, and the wait fails
			// after WAIT.
			AppDriver.waitFor(() -> {
				for (JsonObject m : received) {
					if (check.test(m)) {
						found[0] = m;
						return true;
					}
				}
				return false;
			}, WAIT);
			return found[0];
		}
	}
}

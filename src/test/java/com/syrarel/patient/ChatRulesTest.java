/*
 * Checks three chat rules under Robolectric: the launcher badge total that PatientChatReceiver
 * broadcasts, the order ChatThread.getChatThreads returns for the home list, and whether
 * PatientChatActivity's input is enabled. thread() writes threads straight into the chat store.
 * Badge values are read back from the broadcasts Robolectric records. Relationship notices go out
 * as real ordered broadcasts, so the receivers declared in the app take them.
 */
package com.syrarel.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.chat.ChatPriority;
import com.syrarel.library.chat.model.ChatMessage;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.chat.model.SystemMessage;
import com.syrarel.library.xmpp.ChatService;
import com.syrarel.patient.receiver.PatientChatReceiver;
import com.syrarel.patient.ui.PatientChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Rules the chat jobs rest on: the unread count, the home list's order, who may type. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

	@Test
	public void unreadCountSumsTheMembersThreadsAndSystemMessagesWithin0To99() {
		TestSupport.signIn();
		String jid = PatientConst.userInfo.getJid();
		// Only threads whose id starts with the signed-in member's jid count. The expected 10
		// takes 2 and 5 from these and nothing from the 50 below, which leaves 3 for system
		// messages.
		thread(jid + "#d1001", 2, 0);
		thread(jid + "#d1002", 5, 0);
		thread("p0#d1001", 50, 0); // another member's
		for (int i = 0; i < 4; i++) {
			new SystemMessage(jid, 1, "通知" + i, i).save();
		}
		// Sets the newest of the four saved system messages to state 1, so not every system
		// message adds to the total.
		SystemMessage.updateMessageStates(SystemMessage.getNewestSystemMessages(jid, null, 1).get(0).getId(), 1);
		assertEquals(10, badgeAfterAMessage());
		// With 120 more unread the sum passes 99, and the badge is held at 99.
		thread(jid + "#d1003", 120, 0);
		assertEquals(99, badgeAfterAMessage());
		// Rewriting the same thread to -200 pushes the sum below zero, and the badge is held at 0
		// instead of going negative.
		thread(jid + "#d1003", -200, 0);
		assertEquals(0, badgeAfterAMessage());
	}

	@Test
	public void homeListHasPinnedThreadsFirstThenTheNewest() {
		// A fresh jid for each run, with no sign-in, keeps threads saved by other tests out of
		// this list.
		String jid = "p" + System.nanoTime();
		thread(jid + "#d1001", 0, 1000);
		thread(jid + "#d1002", 0, 3000);
		thread(jid + "#d1003", 0, 500);
		// pinned on top as the doctor detail page does
		ChatThread.setChatThreadPriority(jid + "#d1003", ChatPriority.High.ordinal(), "刘芳", null, 0, null, null, "1003");
		List<String> order = new ArrayList<String>();
		for (ChatThread t : ChatThread.getChatThreads(jid)) {
			order.add(t.getToUser());
		}
		// Pinned d1003 comes first even though its time (500) is the oldest. The rest go newest
		// first, 3000 before 1000.
		assertEquals(List.of("d1003", "d1002", "d1001"), order);
	}

	@Test
	public void chatInputFollowsInitConsultAndOnlyTheOtherSidesNotice() {
		TestSupport.signIn();
		// doctor 1002 is neither the member's own nor on duty
		ActivityController<PatientChatActivity> notMine = openChat("1002");
		TextView state = notMine.get().findViewById(R.id.tv_chat_state);
		// The state text is filled only after the consult check returns, so the test waits until
		// it is non-empty.
		AppDriver.waitFor(() -> state.getText().length() > 0, 15000);
		assertEquals("请先添加该医生，再进行咨询", state.getText().toString());
		assertFalse(notMine.get().findViewById(R.id.et_chat_content).isEnabled());
		// The first chat is torn down before the second opens, so only one PatientChatActivity is
		// live when the notice below arrives.
		notMine.pause().stop().destroy();

		PatientChatActivity chat = openChat("1001").get();
		View input = chat.findViewById(R.id.et_chat_content);
		AppDriver.waitFor(input::isEnabled, 15000);
		// Badge broadcasts are counted before the notice, so the later check sees only what the
		// notice caused.
		int badges = badgeUpdates().size();
		// The notice comes from d1003, not from this chat's d1001, so this chat's input must stay
		// enabled and its state line hidden.
		relieveNotice("d1003");
		assertTrue(input.isEnabled());
		assertTrue(badgeUpdates().size() > badges); // 别人的通知照常交给清单中的接收者
		assertEquals(View.GONE, chat.findViewById(R.id.tv_chat_state).getVisibility());
	}

	/** The chat with a doctor, opened as the home list and the doctor detail page do. */
	static ActivityController<PatientChatActivity> openChat(String doctorId) {
		// The extras carry the doctor id twice: with a d prefix as the chat user, and bare under
		// userId.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientChatActivity.class)
				.putExtra("to_user", "d" + doctorId).putExtra("to_user_name", "医生" + doctorId).putExtra("userId", doctorId);
		return Robolectric.buildActivity(PatientChatActivity.class, intent).setup();
	}

	static void thread(String threadId, int unread, long time) {
		// The home-list order compares the last message's time. For an existing id, the unread
		// count is replaced rather than added to.
		ChatThread.getOrNewChatThread(threadId).setUnreadCount(unread)
				.setLastMessage(new ChatMessage(threadId, "x", "y", 1, "消息", time)).save();
	}

	/** The launcher badge count that PatientChatReceiver sends when a system message arrives. */
	static int badgeAfterAMessage() {
		Application app = RuntimeEnvironment.getApplication();
		// The receiver is called directly instead of through a broadcast, so any badge it sends in
		// onReceive is already recorded when the list is read below.
		new PatientChatReceiver().onReceive(app, new Intent(BaseApplication.getInstance().makeAction(ChatService.SYSTEM_MESSAGE))
				.putExtra("fromJID", ChatService.SYSTEM_JID).putExtra("toJID", PatientConst.userInfo.getJid())
				.putExtra("contentType", 1).putExtra("content", "通知").putExtra("timeStamp", 1L));
		List<Intent> badges = badgeUpdates();
		// Reads the newest badge update. A result of -1 means that update had no count, and an
		// empty list fails with an index error.
		return badges.get(badges.size() - 1).getIntExtra("badge_count", -1);
	}

	/** The launcher badge updates sent so far, oldest first. */
	static List<Intent> badgeUpdates() {
		// Robolectric records every broadcast the application sends; only those with the launcher
		// badge action are kept.
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())).collect(Collectors.toList());
	}

	static void relieveNotice(String fromJid) {
		Application app = RuntimeEnvironment.getApplication();
		// Limiting the ordered broadcast to the app's own package lets the app's declared
		// receivers take it. Idling afterwards lets delivery finish before the caller asserts.
		app.sendOrderedBroadcast(new Intent(BaseApplication.getInstance().makeAction(ChatService.FRIENDS_RELIEVE_MESSAGE))
				.setPackage(app.getPackageName()).putExtra("friendsRelieveJid", fromJid)
				.putExtra("friendsRelieveMessageTip", "已解除关系"), null);
		AppDriver.idle();
	}
}

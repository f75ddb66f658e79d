/*
 * Drives the doctor screens end to end under Robolectric. Each test signs in, opens MainActivity
 * on a tab or a SecondActivity page by page id, and waits for the service replies to fill the
 * lists. It then clicks rows and buttons and checks the Intent that each click started. The static
 * helpers are shared with DoctorRulesTest. adapter, rows, row and header read both PullToRefresh
 * and plain ListViews through their wrapped adapters. pull calls the refresh listener directly,
 * and next pops the started activities in order. settle runs after each test so that its requests
 * and picture loads end before the next test starts.
 */
package com.syrarel.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.library.ConfigURL;
import com.syrarel.library.cache.ImageCacheManager;
import com.syrarel.library.chat.ChatPriority;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.patient.ui.MainActivity;
import com.syrarel.patient.ui.PatientChatActivity;
import com.syrarel.patient.ui.SecondActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

/** The doctor jobs (home list, my doctors, search, doctor detail, consult detail) and back through the titles. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {

	@Test
	public void homeDoctorListSwitchesAndOpensConsultDetail() {
		TestSupport.signIn();
		// On tab 0, header_0 and header_1 switch between the chat list and the doctor list, which
		// occupy the same place.
		MainActivity main = main(0);
		View chats = main.findViewById(R.id.lv_chat_thread);
		PullToRefreshListView doctors = (PullToRefreshListView) main.findViewById(R.id.lv_doctor);
		main.findViewById(R.id.header_1).performClick();
		assertEquals(View.VISIBLE, doctors.getVisibility());
		assertEquals(View.GONE, chats.getVisibility());
		AppDriver.waitFor(() -> rows(doctors) == 4, 15000); // 名医（类型1）4名
		main.findViewById(R.id.header_0).performClick();
		assertEquals(View.GONE, doctors.getVisibility());
		assertEquals(View.VISIBLE, chats.getVisibility());

		// The row is built from the adapter, so it can be clicked while the doctor list is hidden.
		// The first doctor opens consult detail (page 203) for 1001.
		row(doctors, 0).findViewById(R.id.rl_doctor).performClick();
		Intent next = next();
		assertEquals(SecondActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(203, next.getIntExtra("pageId", 0));
		assertEquals("1001", next.getStringExtra("doctor_id"));
	}

	@Test
	public void myDoctorsDeleteDutyDoctorsAndAdd() {
		TestSupport.signIn(); // 注册时已添加医生1001
		String thread = PatientConst.userInfo.getJid() + "#d1001";
		// A saved chat thread for 1001 lets the delete below be checked against local chat data as
		// well as the list.
		ChatThread.setChatThreadPriority(thread, ChatPriority.Low.ordinal(), "王建国", "", 1, "1", "", "1001");
		MainActivity main = main(1);
		ListView mine = (ListView) main.findViewById(R.id.lv_doctor);
		AppDriver.waitFor(() -> rows(mine) == 1, 15000);
		assertEquals("王建国", ((TextView) row(mine, 0).findViewById(R.id.tv_name)).getText().toString());
		// Deleting the only row empties the list, which is then hidden while the empty view shows.
		row(mine, 0).findViewById(R.id.tv_delete).performClick();
		AppDriver.waitFor(() -> rows(mine) == 0, 15000);
		assertEquals(View.GONE, mine.getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
		assertEquals(null, ChatThread.getChatThread(thread)); // 聊天记录一并删除
		// Queries the service directly, so the delete is confirmed on the server side and not only
		// in the list.
		assertEquals(0, TestSupport.post("consultManage/myDoctors", "token", PatientConst.userInfo.getToken())
				.getAsJsonObject("data").getAsJsonArray("doctor_list").size());

		// On the duty tab the add icon becomes invisible rather than gone. A duty row opens doctor
		// detail (602) carrying the VD flag.
		main.findViewById(R.id.tv_duty).performClick();
		ListView duty = (ListView) main.findViewById(R.id.lv_duty);
		AppDriver.waitFor(() -> rows(duty) == 3, 15000);
		assertEquals(View.VISIBLE, duty.getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_add).getVisibility());
		row(duty, 2).findViewById(R.id.rl_doctor).performClick();
		Intent detail = next();
		assertEquals(602, detail.getIntExtra("pageId", 0));
		assertEquals("1005", detail.getStringExtra("doctor_id"));
		assertEquals("VD", detail.getStringExtra("dp_flg"));

		// Back on the doctor tab with nothing added, the empty text and the add icon return, and
		// the icon opens the search page (601).
		main.findViewById(R.id.tv_doctor).performClick();
		assertEquals("您还没有添加医生", text(main, R.id.tv_empty));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_add).getVisibility());
		main.findViewById(R.id.iv_add).performClick();
		Intent search = next();
		assertEquals(601, search.getIntExtra("pageId", 0));
		assertEquals("添加医生", search.getStringExtra("title"));
	}

	@Test
	public void doctorSearchFindsByTextAndOpensDetail() {
		TestSupport.signIn();
		SecondActivity page = AppDriver.second(601, "添加医生");
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.lv_doctor);
		AppDriver.waitFor(() -> rows(list) == 6, 15000);
		search(page.findViewById(R.id.et_search), "李明");
		AppDriver.waitFor(() -> rows(list) == 2, 15000);
		row(list, 1).findViewById(R.id.rl_doctor).performClick();
		Intent next = next();
		assertEquals(602, next.getIntExtra("pageId", 0));
		assertEquals("1003", next.getStringExtra("doctor_id"));
	}

	@Test
	public void doctorDetailAddsTheDoctorAndOpensMyDoctors() {
		TestSupport.signIn();
		// The free places are read from the service before the page opens, so the page is compared
		// with the server's value rather than a fixed number.
		String places = TestSupport.post("consultManage/doctorDetail", "token", PatientConst.userInfo.getToken(),
				"doctorId", "1006").getAsJsonObject("data").get("surplus_num").getAsString();
		SecondActivity page = AppDriver.second(602, "医生详细", "doctor_id", "1006");
		AppDriver.waitFor(() -> "刘芳".equals(text(page, R.id.tv_name)), 15000);
		assertEquals(places, text(page, R.id.tv_remain));
		// A doctor who is not yet added gets neither the pin row nor the send button, only add.
		assertEquals(View.GONE, page.findViewById(R.id.rl_ontop).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btn_send).getVisibility());
		page.findViewById(R.id.btn_add).performClick();
		// Adding a doctor finishes the detail page and opens MainActivity on tab 1, and the
		// service must then list the doctor.
		AppDriver.waitFor(page::isFinishing, 15000);
		Intent next = next();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("tab_id", 0));
		assertTrue(TestSupport.post("consultManage/myDoctors", "token", PatientConst.userInfo.getToken()).toString()
				.contains("\"doctor_id\":\"1006\""));
	}

	@Test
	public void doctorDetailPinsTheChatAndSendsAMessage() {
		TestSupport.signIn();
		String me = PatientConst.userInfo.getJid();
		// A second, unpinned thread gives the pin something to move ahead of; after the switch,
		// 1001's thread must be first.
		ChatThread.setChatThreadPriority(me + "#d1004", ChatPriority.Low.ordinal(), "张秀英", "", 1, "1", "", "1004");
		SecondActivity page = AppDriver.second(602, "医生详细", "doctor_id", "1001");
		AppDriver.waitFor(() -> "王建国".equals(text(page, R.id.tv_name)), 15000);
		assertEquals(View.GONE, page.findViewById(R.id.btn_add).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_ontop).getVisibility());
		Switch onTop = (Switch) page.findViewById(R.id.sw_ontop);
		assertFalse(onTop.isChecked());
		onTop.performClick();
		assertEquals("d1001", ChatThread.getChatThreads(me).get(0).getToUser()); // 置顶
		// A second detail page for the same doctor must show the switch on, so its state comes
		// from the stored thread and not from the first page.
		SecondActivity again = AppDriver.second(602, "医生详细", "doctor_id", "1001");
		AppDriver.waitFor(() -> "王建国".equals(text(again, R.id.tv_name)), 15000);
		assertTrue(((Switch) again.findViewById(R.id.sw_ontop)).isChecked());

		// Send closes the page at once and opens the chat. The thread id is the member's jid, then
		// #, then d plus the doctor id.
		again.findViewById(R.id.btn_send).performClick();
		assertTrue(again.isFinishing());
		Intent chat = next();
		assertEquals(PatientChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("d1001", chat.getStringExtra("to_user"));
		assertEquals(me + "#d1001", chat.getStringExtra("threadId"));
		assertEquals("王建国", chat.getStringExtra("to_user_name"));
	}

	@Test
	public void consultDetailShowsTheDoctorSearchesAndOpensHealthShare() {
		TestSupport.signIn();
		SecondActivity page = AppDriver.second(203, "咨询详细", "doctor_id", "1001");
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.lv_symptom);
		AppDriver.waitFor(() -> rows(list) == 3, 15000);
		// The doctor's card is a list header, so it is found among the header views and not the
		// rows.
		View header = header(list, R.id.rl_doctor);
		assertEquals("王建国", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("心内科", ((TextView) header.findViewById(R.id.tv_department)).getText().toString());
		// A symptom search narrows the three answers down to one.
		search(header.findViewById(R.id.et_search), "支架");
		AppDriver.waitFor(() -> rows(list) == 1, 15000);

		header.findViewById(R.id.rl_doctor).performClick();
		Intent doctor = next();
		assertEquals(602, doctor.getIntExtra("pageId", 0));
		// From consult detail, doctor detail opens with from set to 4; DoctorRulesTest checks that
		// this hides the button area.
		assertEquals("4", doctor.getStringExtra("from"));
		header.findViewById(R.id.rl_healthshare).performClick();
		Intent share = next();
		assertEquals(2031, share.getIntExtra("pageId", 0));
		String url = share.getStringExtra("tourl");
		assertEquals(ConfigURL.getBaseUrl() + "appWeb/healthShare?doctorId=1001", url);
		// Robolectric only records started intents, so the share page is built from that intent to
		// check its caption and the URL its WebView loaded.
		SecondActivity web = Robolectric.buildActivity(SecondActivity.class, share).setup().get();
		assertEquals("健康医疗分享", text(web, R.id.tv_caption));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_healthshare)).getLastLoadedUrl());
	}

	@Test
	public void backPopsTitlesThenFinishesOnTheLastPage() {
		TestSupport.signIn();
		SecondActivity page = AppDriver.second(401, "个人信息");
		// Change password is pushed as a new title inside the same activity. Back pops it without
		// finishing, and only back on the last title finishes.
		page.findViewById(R.id.rl_change_password).performClick();
		AppDriver.idle();
		assertEquals("修改密码", text(page, R.id.tv_caption));
		page.findViewById(R.id.iv_back).performClick();
		AppDriver.idle();
		assertEquals("个人信息", text(page, R.id.tv_caption));
		assertFalse(page.isFinishing());
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}

	/**
	 * Lets the requests and picture loads a test left running end in it: a reply must not reach the
	 * next test, and the shared ImageLoader must not keep a batch whose delayed delivery the next
	 * test's fresh main looper would drop (its later pictures would never arrive).
	 */
	@After
	public void settle() {
		settleRequests();
	}

	static void settleRequests() {
		// The wait ends only when no dialog is showing and the ImageLoader has no request in
		// flight. The in-flight map is private, so it is read by reflection.
		ImageLoader images = ImageCacheManager.getInstance().getImageLoader();
		AppDriver.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)
				&& ((Map<?, ?>) field(images, ImageLoader.class, "mInFlightRequests")).isEmpty(), 15000);
		// Idling 200 ms gives a batch held back 100 ms time to be delivered, with margin.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // 图片分批送达（延迟100ms）
	}

	static Object field(Object owner, Class<?> type, String name) {
		try {
			// getDeclaredField is called on the given class rather than the owner's runtime class,
			// so it can reach private fields declared on a superclass such as PullToRefreshBase.
			Field f = type.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			// A missing or unreadable field fails the test, so callers need not handle a checked
			// exception.
			throw new AssertionError(e);
		}
	}

	// region helpers

	/** MainActivity on a tab; the chat service it binds is the app's own, as Android would bind it. */
	static MainActivity main(int tab) {
		// The chat service is bound before the activity is built. Idling after setup lets the work
		// that creation posted to the main looper run.
		AppDriver.bindChatService();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_id", tab);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AppDriver.idle();
		return main;
	}

	static Intent next() {
		// Each call removes the intent it returns, so calls must follow the order in which the
		// activities were started.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("no activity started", next != null);
		return next;
	}

	/** Pulls the list down (false) or up (true), as the PullToRefresh widget does on release. */
	@SuppressWarnings("unchecked")
	static void pull(PullToRefreshListView list, boolean up) {
		// The listener is read from the private field and called directly, skipping the touch
		// gesture. A list with no OnRefreshListener2 set fails with a null pointer below.
		PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>)
				field(list, PullToRefreshBase.class, "mOnRefreshListener2");
		if (up) {
			l.onPullUpToRefresh(list);
		} else {
			l.onPullDownToRefresh(list);
		}
	}

	static ListView inner(View list) {
		// PullToRefreshListView wraps the real ListView; a plain ListView is returned as it is.
		return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
	}

	/** The list's own adapter (without header and footer views). */
	static Adapter adapter(View list) {
		Adapter a = inner(list).getAdapter();
		// Once a header or footer is added, ListView wraps the adapter in HeaderViewListAdapter,
		// whose count includes those views; unwrapping leaves only data rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The list's own rows; 0 before an adapter is set. */
	static int rows(View list) {
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	/** A row as the list would show it. */
	static View row(View list, int position) {
		// Passing a null convertView makes each call return a new view; clicks on it reach
		// whatever listeners the adapter attached.
		return adapter(list).getView(position, null, inner(list));
	}

	/** The list's header view that holds the view id (PullToRefresh adds its own header too). */
	static View header(View list, int id) {
		ListView lv = inner(list);
		for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
			// Header views take the first positions of the wrapping adapter, so every position
			// below the header count is a header.
			View v = lv.getAdapter().getView(i, null, lv);
			if (v.findViewById(id) != null) {
				return v;
			}
		}
		throw new AssertionError("no header");
	}

	/** Types the text and presses the keyboard's search key. */
	static void search(View editText, String text) {
		((EditText) editText).setText(text);
		((EditText) editText).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// endregion
}

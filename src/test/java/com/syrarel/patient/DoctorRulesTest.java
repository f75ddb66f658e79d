/*
 * Tests the doctor screens' edge rules with helpers imported from DoctorJobsTest. These cover
 * paging to the end, searches with no match, error replies from the service, which buttons detail
 * pages show for which extras, and back on the health-share web page. Most tests set up state with
 * TestSupport.post calls to the service, open a page with AppDriver.second, and wait for a reply
 * to change the views. tip reads messages from Robolectric's toast record, and open acts out a
 * link the user follows in the WebView.
 */
package com.syrarel.patient;

import static com.syrarel.patient.DoctorJobsTest.header;
import static com.syrarel.patient.DoctorJobsTest.main;
import static com.syrarel.patient.DoctorJobsTest.pull;
import static com.syrarel.patient.DoctorJobsTest.row;
import static com.syrarel.patient.DoctorJobsTest.rows;
import static com.syrarel.patient.DoctorJobsTest.search;
import static com.syrarel.patient.AppDriver.second;
import static com.syrarel.patient.DoctorJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.library.ConfigURL;
import com.syrarel.library.chat.ChatPriority;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.patient.ui.MainActivity;
import com.syrarel.patient.ui.SecondActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Rules of the doctor screens: paging, the stand-in's error replies, and the branches the buttons rest on. */
@RunWith(RobolectricTestRunner.class)
public class DoctorRulesTest {

	@After
	public void settle() {
		// Uses the same after-test wait as DoctorJobsTest, so no reply or picture batch reaches
		// the next test.
		DoctorJobsTest.settleRequests();
	}

	/** Waits for the n-th tip since the test began and returns its text. */
	static String tip(int n) {
		// Robolectric's toast record starts empty for each test. Once n toasts are shown, the
		// latest text is returned, which is the n-th only if no later toast has already appeared.
		AppDriver.waitFor(() -> ShadowToast.shownToastCount() >= n, 15000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void homeDoctorPagesEndWithATipAndRefreshStartsOver() {
		TestSupport.signIn();
		MainActivity main = main(0);
		main.findViewById(R.id.header_1).performClick();
		PullToRefreshListView doctors = (PullToRefreshListView) main.findViewById(R.id.lv_doctor);
		AppDriver.waitFor(() -> rows(doctors) == 4, 15000);
		pull(doctors, true); // startNo 10
		assertEquals("没有更多医生了", tip(1));
		// The end-of-list tip leaves the four rows in place.
		assertEquals(4, rows(doctors));
		// Refreshing sets a new adapter with the same four rows, so the refresh is detected by
		// adapter identity rather than by count.
		Object before = DoctorJobsTest.adapter(doctors);
		pull(doctors, false); // 从0开始
		AppDriver.waitFor(() -> DoctorJobsTest.adapter(doctors) != before, 15000);
		assertEquals(4, rows(doctors));
	}

	@Test
	public void doctorSearchKeepsItsTextWhilePagingAndShowsEmpty() {
		TestSupport.signIn();
		SecondActivity page = second(601, "添加医生");
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.lv_doctor);
		EditText text = (EditText) page.findViewById(R.id.et_search);
		AppDriver.waitFor(() -> rows(list) == 6, 15000);
		search(text, "李明");
		AppDriver.waitFor(() -> rows(list) == 2, 15000);
		// Paging keeps the search text: the next page is requested for the same text, ends with
		// the tip and leaves two rows.
		pull(list, true);
		assertEquals("没有更多医生了", tip(1));
		assertEquals(2, rows(list));
		Object before = DoctorJobsTest.adapter(list);
		pull(list, false);
		AppDriver.waitFor(() -> DoctorJobsTest.adapter(list) != before, 15000);
		assertEquals(2, rows(list));

		// A text with no match hides the list and shows the empty view.
		search(text, "无此医生");
		AppDriver.waitFor(() -> list.getVisibility() == View.GONE, 15000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_empty).getVisibility());
		text.setText(""); // 清空即重新查询全部
		AppDriver.waitFor(() -> list.getVisibility() == View.VISIBLE, 15000);
		assertEquals(6, rows(list));
		assertEquals(View.GONE, page.findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void consultDetailPagesSearchesAndLocksSearchForOtherDoctors() {
		TestSupport.signIn();
		SecondActivity page = second(203, "咨询详细", "doctor_id", "1001");
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.lv_symptom);
		AppDriver.waitFor(() -> rows(list) == 3, 15000);
		// The search box sits in a list header, so it is found through header.
		EditText text = (EditText) header(list, R.id.et_search).findViewById(R.id.et_search);
		assertTrue(text.isEnabled());
		assertEquals("输入症状，搜索问答", text.getHint().toString());
		pull(list, true);
		assertEquals("没有更多问答了", tip(1));
		assertEquals(3, rows(list));
		// A search with no results shows its own tip, the second of this test, and leaves no rows.
		search(text, "无此症状");
		assertEquals("没有找到相关问答", tip(2));
		assertEquals(0, rows(list));
		text.setText("");
		AppDriver.waitFor(() -> rows(list) == 3, 15000);

		// 未添加的非值班医生：不能搜索
		SecondActivity other = second(203, "咨询详细", "doctor_id", "1003");
		PullToRefreshListView otherList = (PullToRefreshListView) other.findViewById(R.id.lv_symptom);
		EditText otherText = (EditText) header(otherList, R.id.et_search).findViewById(R.id.et_search);
		// The hint changes only after the reply about this doctor arrives, so the disabled box is
		// checked after waiting for it.
		AppDriver.waitFor(() -> "成为会员后可搜索问答".equals(otherText.getHint().toString()), 15000);
		assertFalse(otherText.isEnabled());
	}

	@Test
	public void addingADoctorWithNoPlacesLeftShowsTheServiceError() {
		TestSupport.signIn();
		SecondActivity page = second(602, "医生详细", "doctor_id", "1003"); // 名额0
		AppDriver.waitFor(() -> "李明".equals(text(page, R.id.tv_name)), 15000);
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_add).getVisibility());
		page.findViewById(R.id.btn_add).performClick();
		// The service's refusal text is shown as a tip; the page stays open and no activity is
		// started.
		assertEquals("该医生名额已满", tip(1));
		assertFalse(page.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void detailButtonsFollowTheServerAndTheExtras() {
		TestSupport.signIn();
		// 值班医生从值班列表打开（VD）可直接发消息，否则要先添加
		SecondActivity duty = second(602, "医生详细", "doctor_id", "1005", "dp_flg", "VD");
		AppDriver.waitFor(() -> "陈志强".equals(text(duty, R.id.tv_name)), 15000);
		assertEquals(View.VISIBLE, duty.findViewById(R.id.btn_send).getVisibility());
		assertEquals(View.GONE, duty.findViewById(R.id.btn_add).getVisibility());
		SecondActivity plain = second(602, "医生详细", "doctor_id", "1005");
		AppDriver.waitFor(() -> "陈志强".equals(text(plain, R.id.tv_name)), 15000);
		assertEquals(View.VISIBLE, plain.findViewById(R.id.btn_add).getVisibility());
		assertEquals(View.GONE, plain.findViewById(R.id.rl_ontop).getVisibility());
		// 从咨询详细打开：不显示按钮区
		SecondActivity fromConsult = second(602, "医生详细", "doctor_id", "1001", "from", "4");
		AppDriver.waitFor(() -> "王建国".equals(text(fromConsult, R.id.tv_name)), 15000);
		assertEquals(View.GONE, fromConsult.findViewById(R.id.ll_doctor_extra).getVisibility());
		// 从聊天打开：医生详细和会员详细都不显示发消息
		SecondActivity fromChat = second(602, "医生详细", "doctor_id", "1001", "not_show_send_message_button", true);
		AppDriver.waitFor(() -> "王建国".equals(text(fromChat, R.id.tv_name)), 15000);
		assertEquals(View.VISIBLE, fromChat.findViewById(R.id.rl_ontop).getVisibility());
		assertEquals(View.GONE, fromChat.findViewById(R.id.btn_send).getVisibility());
		// Member detail (page 202) follows the same extra.
		SecondActivity member = second(202, "会员详细", "not_show_send_message_button", true);
		AppDriver.waitFor(() -> "张三".equals(text(member, R.id.tv_user_name)), 15000);
		assertTrue(text(member, R.id.tv_health_info_base).startsWith("性别：男"));
		assertEquals(View.GONE, member.findViewById(R.id.btn_send).getVisibility());
	}

	@Test
	public void deleteRefusedByTheServiceKeepsTheRowAndTheChat() {
		TestSupport.signIn();
		String thread = PatientConst.userInfo.getJid() + "#d1001";
		ChatThread.setChatThreadPriority(thread, ChatPriority.Low.ordinal(), "王建国", "", 1, "1", "", "1001");
		MainActivity main = main(1);
		ListView mine = (ListView) main.findViewById(R.id.lv_doctor);
		AppDriver.waitFor(() -> rows(mine) == 1, 15000);
		// The doctor is deleted through the service first, so the page's own delete is refused.
		TestSupport.post("consultManage/deleteDoctor", "token", PatientConst.userInfo.getToken(), "doctorId", "1001");
		row(mine, 0).findViewById(R.id.tv_delete).performClick();
		assertEquals("您未添加该医生", tip(1));
		assertEquals(1, rows(mine));
		// The refused delete also leaves the local chat in place.
		assertNotNull(ChatThread.getChatThread(thread));
	}

	@Test
	public void myDoctorsFollowTwoQuickDeletesAndAReloadThatEmptiedTheList() {
		TestSupport.signIn(); // 医生1001
		String token = PatientConst.userInfo.getToken();
		// Doctor 1001 was added at sign-up, so adding 1004 gives two rows.
		TestSupport.post("consultManage/addDoctor", "token", token, "doctorId", "1004");
		ActivityController<MainActivity> main = ChatJobsTest.openMain(1);
		ListView mine = (ListView) main.get().findViewById(R.id.lv_doctor);
		View empty = main.get().findViewById(R.id.ll_empty);
		// 连续删除两名医生，两次成功各删掉自己那一行
		AppDriver.waitFor(() -> rows(mine) == 2, 15000);
		// Both rows are built before either click, so the second click still acts on the second
		// doctor after the first delete changes the list.
		View first = row(mine, 0), second = row(mine, 1);
		first.findViewById(R.id.tv_delete).performClick();
		second.findViewById(R.id.tv_delete).performClick();
		AppDriver.waitFor(() -> rows(mine) == 0, 15000);
		assertEquals(View.VISIBLE, empty.getVisibility());

		// 在别处删除：回到页面时重新读取为空，切换标签后仍为空
		TestSupport.post("consultManage/addDoctor", "token", token, "doctorId", "1004");
		// pause then resume brings the page back to the front, where it must read the added doctor
		// again.
		main.pause().resume();
		AppDriver.waitFor(() -> rows(mine) == 1 && mine.getVisibility() == View.VISIBLE, 15000);
		TestSupport.post("consultManage/deleteDoctor", "token", token, "doctorId", "1004");
		main.pause().resume();
		AppDriver.waitFor(() -> empty.getVisibility() == View.VISIBLE, 15000);
		main.get().findViewById(R.id.tv_duty).performClick();
		AppDriver.waitFor(() -> rows(main.get().findViewById(R.id.lv_duty)) == 3, 15000);
		// The adapter seen before switching back is kept, because the count stays 0 and only a new
		// adapter shows the re-read.
		Object emptied = DoctorJobsTest.adapter(mine);
		main.get().findViewById(R.id.tv_doctor).performClick();
		AppDriver.waitFor(() -> DoctorJobsTest.adapter(mine) != emptied, 15000); // 列表为空，切回时重新读取
		assertEquals(0, rows(mine));
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, mine.getVisibility());
	}

	@Test
	public void aPagePulledUpBeforeTheFirstPageArrivesStillShowsTheList() {
		TestSupport.signIn();
		PullToRefreshListView search, home;
		// Holding this lock keeps the service from answering, so both pull-ups are issued before
		// either first page arrives.
		synchronized (TestSupport.api()) { // 服务暂不应答
			search = (PullToRefreshListView) second(601, "添加医生").findViewById(R.id.lv_doctor);
			pull(search, true);
			MainActivity main = main(0);
			main.findViewById(R.id.header_1).performClick();
			home = (PullToRefreshListView) main.findViewById(R.id.lv_doctor);
			pull(home, true);
		}
		// Both lists must still show their first page in full: 6 search rows and 4 home rows.
		AppDriver.waitFor(() -> rows(search) == 6 && rows(home) == 4, 15000);
		assertEquals("没有更多医生了", tip(2)); // 上拉的第二页也已到达
	}

	/** A link followed in the page: the client loads it, the engine keeps it in its history and finishes the page. */
	static void open(ShadowWebView shadow, WebView web, String url) {
		// The page loads its first URL itself, so only a URL not yet loaded is passed through the
		// client's override.
		if (shadow.getLastLoadedUrl() == null || !shadow.getLastLoadedUrl().equals(url)) {
			shadow.getWebViewClient().shouldOverrideUrlLoading(web, url);
		}
		// The history entry gives back something to return to, and the finished-load callbacks let
		// the page react to the new URL.
		shadow.pushEntryToHistory(url);
		shadow.performSuccessfulPageLoadClientCallbacks();
		AppDriver.idle();
	}

	@Test
	public void backOnHealthShareWalksTheWebHistoryFirst() {
		TestSupport.signIn();
		String url = ConfigURL.getBaseUrl() + "appWeb/healthShare?doctorId=1001";
		ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
		// Auto-rotation is turned on before the page opens, and the last assert checks that it is
		// still 1 after the page finishes.
		Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 1); // 用户开着自动旋转
		SecondActivity page = second(2031, "健康医疗分享", "doctor_id", "1001", "tourl", url);
		WebView web = (WebView) page.findViewById(R.id.wv_healthshare);
		ShadowWebView shadow = shadowOf(web);
		open(shadow, web, url);
		open(shadow, web, ConfigURL.getBaseUrl() + "appWeb/about");
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two pages in history, back calls goBack on the WebView once and keeps the activity
		// open.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());
		// 搜索列表页不后退网页，直接离开
		open(shadow, web, ConfigURL.getBaseUrl() + "appWeb/list/search?q=1");
		page.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(page.isFinishing());
		assertEquals(1, Settings.System.getInt(settings, Settings.System.ACCELEROMETER_ROTATION, 0));
	}
}

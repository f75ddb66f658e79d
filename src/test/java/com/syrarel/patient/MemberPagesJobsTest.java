package com.syrarel.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.library.BaseApplication;
import com.syrarel.library.component.PullToRefreshSwipeListView;
import com.syrarel.library.component.SelectPicActivity;
import com.syrarel.library.component.ShowBigImageActivity;
import com.syrarel.library.component.SwipeListView;
import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.patient.ui.FreeTreatmentDetailFragment;
import com.syrarel.patient.ui.SecondActivity;
import com.syrarel.patient.ui.UserPersonReportGridFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

/** The member page jobs (health info, tags, fee, sign-up, settings, customer service) through SecondActivity. */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesJobsTest {

	/**
	 * Returns the fragment currently in the content container, which tells which screen of a page
	 * is showing.
	 */
	static Fragment shown(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.content);
	}

	static String token() {
		return PatientConst.userInfo.getToken();
	}

	static JsonArray tags() {
		return TestSupport.post("tagManage/getTagList", "token", token(), "startNo", "0", "loadNum", "100")
				.getAsJsonObject("data").getAsJsonArray("tag_list");
	}

	/** A real PNG file, as SelectPicActivity would hand back. */
	static File pictureFile(String name, int rgb) throws Exception {
		// Makes a 32 by 32 RGB image with one pixel set at (3, 3). The rgb argument makes two
		// files differ in content, so an uploaded picture can later be matched byte for byte.
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, rgb);
		// The file goes into the app's cache directory under the given name, so a later call with
		// the same name overwrites it.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(img, "png", file);
		return file;
	}

	static Intent photo(File file) {
		// The picked picture is handed back as its absolute path under the photo_path extra.
		return new Intent().putExtra("photo_path", file.getAbsolutePath());
	}

	static void clickDialog(int which) {
		// Uses the most recent AlertDialog, so callers must open the dialog first. Idling
		// afterwards lets the click's work run before the next check.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		AppDriver.idle();
	}

	static void toastIs(String text) {
		AppDriver.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 15000);
	}

	/** The texts of the page's fragment. */
	static String texts(Activity activity) {
		return AppDriver.visibleTexts(activity.findViewById(R.id.content));
	}

	/** A finger pressed at (x, y), moved by (dx, dy) in ten steps and lifted. */
	static void drag(View view, float x, float y, float dx, float dy) {
		// All events share the down time t. The moves come 10 ms apart and the up comes at t +
		// 110, so the gesture is a 110 ms swipe. With dx = -300, each move shifts 30 px further
		// left (x-30, x-60 … x-300), and the up lands on (x + dx, y + dy).
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Idling lets the view settle, for example a swiped row opening, before the caller checks
		// it.
		AppDriver.idle();
	}

	@Test
	public void healthInfoShowsBaseInfoAndTagTexts() {
		TestSupport.signIn();
		// The tag is added through the API, not the UI, so the health info page has to fetch and
		// show it by itself.
		TestSupport.post("tagManage/addTag", "token", token(), "conditionState", "头痛三天");
		SecondActivity page = AppDriver.second(402, "医疗健康信息");
		TextView detail = page.findViewById(R.id.tv_health_info_detail);
		// The tag text arrives asynchronously. The base info line is checked only afterwards and
		// reflects the sex=1 sent when the member registered.
		AppDriver.waitFor(() -> detail.getText().toString().contains("头痛三天"), 15000);
		assertTrue(((TextView) page.findViewById(R.id.tv_health_info_base)).getText().toString().contains("性别：男"));
	}

	@Test
	public void tagAddWithPictureListDetailPreviewAndSwipeDelete() throws Exception {
		TestSupport.signIn();
		SecondActivity edit = AppDriver.second(40301, "编辑标签");
		GridView grid = edit.findViewById(R.id.gv_report_detail_pics);
		// the add slot opens SelectPicActivity; its result comes back to the fragment
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_report_detail_pic).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		// receiveResult delivers the file as if SelectPicActivity had returned. The grid grows
		// from the add slot alone to one picture plus the add slot, which makes 2 items.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, photo(pictureFile("knee.png", 0x336699)));
		assertEquals(2, grid.getAdapter().getCount());
		((EditText) edit.findViewById(R.id.et_report_detail)).setText("膝盖疼痛");
		edit.findViewById(R.id.btn_confirm).performClick();
		// The edit page finishing is what marks a successful save.
		AppDriver.waitFor(edit::isFinishing, 15000);

		SecondActivity list = AppDriver.second(403, "标签");
		SwipeListView rows = ((PullToRefreshSwipeListView) list.findViewById(R.id.lv_personreport)).getRefreshableView();
		// Both the text and a laid-out row are awaited, because the row view is needed for the
		// picture check and the tap that follow.
		AppDriver.waitFor(() -> texts(list).contains("膝盖疼痛") && rows.getChildCount() > 0, 15000);
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_pic1).getVisibility());

		// the row opens the detail grid; a picture there opens the preview with the original picture
		rows.getChildAt(0).findViewById(R.id.v_report_item).performClick();
		AppDriver.idle();
		assertTrue(shown(list) instanceof UserPersonReportGridFragment);
		GridView pics = list.findViewById(R.id.gv_report_detail_pics);
		// The detail grid holds only the one stored picture, so its count is 1.
		AppDriver.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 1, 15000);
		assertEquals("膝盖疼痛", ((TextView) list.findViewById(R.id.et_report_detail)).getText().toString());
		pics.getAdapter().getView(0, null, pics).findViewById(R.id.iv_report_detail_pic).performClick();
		Activity big = AppDriver.follow(5000);
		assertTrue(big instanceof ShowBigImageActivity);
		ImageView image = big.findViewById(R.id.iv_big_image);
		AppDriver.waitFor(() -> image.getDrawable() != null, 15000);

		// back to the list: swipe the row open and delete it
		list.goBack();
		AppDriver.idle();
		SwipeListView again = ((PullToRefreshSwipeListView) list.findViewById(R.id.lv_personreport)).getRefreshableView();
		AppDriver.waitFor(() -> again.getChildCount() > 0 && texts(list).contains("膝盖疼痛"), 15000);
		View row = again.getChildAt(0);
		// The press is 10 px inside the right edge at the row's vertical middle, followed by a 300
		// px drag left. This swipes the row open to show its delete view, and the opened count
		// then becomes 1.
		drag(again, again.getWidth() - 10, row.getTop() + row.getHeight() / 2f, -300, 0);
		assertEquals(1, again.getOpenedCount());
		again.getChildAt(0).findViewById(R.id.tv_delete).performClick();
		AppDriver.waitFor(() -> !texts(list).contains("膝盖疼痛"), 15000);
		assertEquals(0, tags().size());
	}

	@Test
	public void membershipFeePayEndsUnpaidAndShowsRecordsAndRules() {
		TestSupport.signIn();
		SecondActivity fee = AppDriver.second(404, "会员费");
		((EditText) fee.findViewById(R.id.ed_money)).setText("150");
		fee.findViewById(R.id.btn_pay_fees).performClick();
		Activity pay = AppDriver.follow(5000);
		// The typed 150 reaches the pay page and is shown as 150.0 with the currency suffix, so
		// the amount is carried as a decimal.
		assertEquals("150.0元", ((TextView) pay.findViewById(R.id.tv_fees)).getText().toString());
		RadioGroup types = pay.findViewById(R.id.rg_member_type);
		// The member types come from the server. Two are expected, and the first one is
		// preselected.
		AppDriver.waitFor(() -> types.getChildCount() == 2, 15000);
		assertEquals("银卡会员\n金卡会员\n", AppDriver.visibleTexts(types));
		assertEquals(types.getChildAt(0).getId(), types.getCheckedRadioButtonId());

		pay.findViewById(R.id.btn_pay).performClick();
		toastIs(pay.getString(R.string.wx_not_supported));
		assertEquals(0, TestSupport.post("membershipDues/paymentRecords", "token", token())
				.getAsJsonObject("data").getAsJsonArray("dues_records").size());
		// still an unpaid member
		assertEquals("", TestSupport.post("apiCommonUtils/checkToken", "token", token())
				.getAsJsonObject("data").get("dues_id").getAsString());

		pay.findViewById(R.id.tv_fee_rule).performClick();
		Activity rule = AppDriver.follow(5000);
		assertTrue(shadowOf((WebView) rule.findViewById(R.id.wv_membership_fees_rule)).getLastLoadedUrl()
				.endsWith("appWeb/duesExplain"));

		// With no payments, the record page shows its empty view and hides the history list.
		fee.findViewById(R.id.rl_membership_fees_record).performClick();
		Activity records = AppDriver.follow(5000);
		AppDriver.waitFor(() -> records.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE, 15000);
		assertEquals(View.GONE, records.findViewById(R.id.lv_membership_fee_history).getVisibility());
	}

	@Test
	public void activitySignUpWithAReason() {
		TestSupport.signIn();
		SecondActivity page = AppDriver.second(406, "活动报名");
		// The rows live in the refreshable view inside the pull-to-refresh wrapper.
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.free_reatment_listview)).getRefreshableView();
		AppDriver.waitFor(() -> texts(page).contains("社区心血管义诊"), 15000);
		assertTrue(texts(page).contains("未报名"));
		// position 0 is the pull header
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		AppDriver.waitFor(() -> shown(page) instanceof FreeTreatmentDetailFragment, 15000);
		Button signUp = page.findViewById(R.id.btn_confirm);
		assertEquals("我要报名", signUp.getText().toString());
		assertTrue(signUp.isEnabled());
		// The detail web page is loaded for vdId 501, which ties the tapped first row to that
		// activity.
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_free_treatment_detail_html)).getLastLoadedUrl()
				.endsWith("appWeb/activity?vdId=501"));

		signUp.performClick();
		AppDriver.idle();
		// The first try leaves the reason empty, so confirming is refused with the
		// must_input_cause toast. The dialog is then opened a second time.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(page.getString(R.string.must_input_cause), ShadowToast.getTextOfLatestToast());

		signUp.performClick();
		AppDriver.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("想咨询血压问题");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		toastIs("报名成功");
		AppDriver.waitFor(() -> texts(page).contains("已报名"), 15000);
		assertFalse(shown(page) instanceof FreeTreatmentDetailFragment);
		assertEquals("3", TestSupport.post("freeClinic/activityInfo", "token", token(), "vdId", "501")
				.getAsJsonObject("data").get("vd_disp_type").getAsString());
	}

	/** Stores the service settings of the loading page as the splash does; the server has a newer version. */
	static JsonObject serviceSettings() {
		// Copies service_tel, about_page and path from the loading page reply into preferences.
		// The version is set to the app's own version name plus ".1" so the settings page sees a
		// newer one; a name of 1.0, for example, becomes 1.0.1.
		JsonObject data = TestSupport.post("commonResource/loadingPage").getAsJsonObject("data");
		for (String key : new String[] {"service_tel", "about_page", "path"}) {
			ApplicationPreferences.putString(key, data.get(key).getAsString());
		}
		ApplicationPreferences.putString("version", BaseApplication.getInstance().getApkVersionName() + ".1");
		return data;
	}

	@Test
	public void settingsCallAboutAndVersionUpdate() throws Exception {
		TestSupport.signIn();
		JsonObject data = serviceSettings();
		SecondActivity page = AppDriver.second(405, "设置");
		page.findViewById(R.id.rl_phone_service).performClick();
		AppDriver.idle();
		// The call dialog shows the stored service phone, and confirming it starts ACTION_CALL
		// with that number as a tel: URI.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("400-800-1234"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-800-1234", call.getDataString());

		page.findViewById(R.id.rl_about_us).performClick();
		Activity about = AppDriver.follow(5000);
		assertEquals(data.get("about_page").getAsString(),
				shadowOf((WebView) about.findViewById(R.id.wv_about_us)).getLastLoadedUrl());

		// The newer stored version makes the new-version marker visible. The click on the update
		// row leads to an install intent, which is awaited because it comes only after the
		// download.
		assertEquals(View.VISIBLE, page.findViewById(R.id.tv_hasnew).getVisibility());
		page.findViewById(R.id.rl_version_updating).performClick();
		final Intent[] install = new Intent[1];
		AppDriver.waitFor(() -> (install[0] = shadowOf(page).getNextStartedActivity()) != null, 15000);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		try (ZipFile apk = new ZipFile(install[0].getData().getPath())) {
			assertTrue(apk.getEntry("README.txt") != null);
		}
	}

	@Test
	public void customerServicePage() {
		// No sign-in is needed. The page is checked for its caption and content text, and the add
		// button is not shown.
		SecondActivity page = AppDriver.second(407, "安康医联健康助理");
		assertEquals("安康医联健康助理", ((TextView) page.findViewById(R.id.tv_caption)).getText().toString());
		assertEquals("名医客服", ((TextView) page.findViewById(R.id.txt_content)).getText().toString());
		assertFalse(page.findViewById(R.id.iv_add).isShown());
	}
}

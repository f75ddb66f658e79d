package com.syrarel.patient;

import static com.syrarel.patient.MemberPagesJobsTest.clickDialog;
import static com.syrarel.patient.MemberPagesJobsTest.drag;
import static com.syrarel.patient.AppDriver.second;
import static com.syrarel.patient.MemberPagesJobsTest.photo;
import static com.syrarel.patient.MemberPagesJobsTest.pictureFile;
import static com.syrarel.patient.MemberPagesJobsTest.shown;
import static com.syrarel.patient.MemberPagesJobsTest.tags;
import static com.syrarel.patient.MemberPagesJobsTest.texts;
import static com.syrarel.patient.MemberPagesJobsTest.toastIs;
import static com.syrarel.patient.MemberPagesJobsTest.token;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.library.BaseApplication;
import com.syrarel.library.component.PullToRefreshSwipeListView;
import com.syrarel.library.component.SwipeListView;
import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.patient.responsedto.GetTagListResponseDto;
import com.syrarel.patient.ui.FreeTreatmentDetailFragment;
import com.syrarel.patient.ui.SecondActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The rules and error paths under the member pages: amounts, tag input, tag pages, sign-up, settings. */
@RunWith(RobolectricTestRunner.class)
public class MemberPagesRulesTest {

	@Test
	public void feeAmountIsFilteredAndRefusedWhenBlankOrZeroOrALoneDot() {
		TestSupport.signIn();
		SecondActivity fee = second(404, "会员费");
		EditText money = fee.findViewById(R.id.ed_money);
		String refused = fee.getString(R.string.E011);
		// A blank amount, zero written with decimals and a lone dot each give the E011 toast.
		// Resetting ShadowToast first makes each refusal prove its own toast.
		for (String amount : new String[] {"", "0.00", "."}) {
			ShadowToast.reset();
			money.setText(amount);
			fee.findViewById(R.id.btn_pay_fees).performClick();
			assertEquals(refused, ShadowToast.getTextOfLatestToast());
		}
		// None of the refused clicks started the pay page.
		assertNull(shadowOf(fee).getNextStartedActivity());
		// The amount field filters text as it is set: 123456 is cut to 12345, at most five digits,
		// and 1.234 is cut to 1.23, at most two decimals.
		money.setText("123456");
		assertEquals("12345", money.getText().toString());
		money.setText("1.234");
		assertEquals("1.23", money.getText().toString());
		money.setText("12");
		// A valid 12 starts page 40402 and passes the amount as the string "12.0".
		fee.findViewById(R.id.btn_pay_fees).performClick();
		Intent pay = shadowOf(fee).getNextStartedActivity();
		assertEquals(40402, pay.getIntExtra("pageId", 0));
		assertEquals("12.0", pay.getStringExtra("fees"));
	}

	@Test
	public void payBelowTheChosenTypesMinimumShowsTheRefusal() {
		TestSupport.signIn();
		SecondActivity fee = second(404, "会员费");
		((EditText) fee.findViewById(R.id.ed_money)).setText("150");
		fee.findViewById(R.id.btn_pay_fees).performClick();
		Activity pay = AppDriver.follow(5000);
		RadioGroup types = pay.findViewById(R.id.rg_member_type);
		AppDriver.waitFor(() -> types.getChildCount() == 2, 15000);
		// the second type (金卡会员, from 500) is sent with the amount
		types.check(types.getChildAt(1).getId());
		pay.findViewById(R.id.btn_pay).performClick();
		toastIs("金卡会员的会员费不能低于500元");
		assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
	}

	@Test
	public void tagWithoutTextOrPictureIsRefusedAndPickedSlotsAreReplaced() throws Exception {
		TestSupport.signIn();
		SecondActivity edit = second(40301, "编辑标签");
		((EditText) edit.findViewById(R.id.et_report_detail)).setText("");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertEquals(edit.getString(R.string.E006), ShadowToast.getTextOfLatestToast());
		AppDriver.idle();
		assertFalse(edit.isFinishing());
		assertEquals(0, tags().size());

		GridView grid = edit.findViewById(R.id.gv_report_detail_pics);
		File first = pictureFile("first.png", 0x336699), second = pictureFile("second.png", 0x996633);
		android.app.Fragment page = shown(edit);
		// Calling the fragment's onActivityResult directly lets the request code choose the slot.
		// After the insert, the replace and the cancel, the grid holds one picture plus the add
		// slot, which makes 2 items.
		page.onActivityResult(0, Activity.RESULT_OK, photo(first)); // the add slot: inserted
		page.onActivityResult(0, Activity.RESULT_OK, photo(second)); // the picture's slot: replaced
		page.onActivityResult(1, Activity.RESULT_CANCELED, null); // nothing picked
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) edit.findViewById(R.id.et_report_detail)).setText("");
		edit.findViewById(R.id.btn_confirm).performClick();
		AppDriver.waitFor(edit::isFinishing, 15000);
		JsonObject tag = tags().get(0).getAsJsonObject();
		assertEquals("", tag.get("condition_state").getAsString());
		assertEquals(1, tag.getAsJsonArray("pic_list").size());
		// One stored picture whose bytes equal the second file's shows that the second pick
		// replaced the first rather than adding to it.
		try (InputStream in = new URL(tag.getAsJsonArray("pic_list").get(0).getAsString()).openStream()) {
			assertArrayEquals(Files.readAllBytes(second.toPath()), in.readAllBytes());
		}
	}

	@Test
	public void tagListLoadsTenAPageAgainAfterItFailedAndTellsWhenNoMore() {
		TestSupport.signIn();
		// Eleven tags against pages of ten: the first page shows 10, and the next page holds only
		// the oldest tag.
		for (int i = 1; i <= 11; i++) {
			TestSupport.post("tagManage/addTag", "token", token(), "conditionState", "标签" + i);
		}
		SecondActivity page = second(403, "标签");
		PullToRefreshSwipeListView pull = page.findViewById(R.id.lv_personreport);
		SwipeListView rows = pull.getRefreshableView();
		AppDriver.waitFor(() -> rows.getAdapter() != null && items(rows) == 10, 15000);
		// The pull-up runs while this thread holds the ApiServer's lock, and up to 30 s is allowed
		// for the E010 toast. The lock is released only after that toast is seen.
		synchronized (TestSupport.api()) { // 服务无应答，请求超时
			pullUp(pull, rows);
			AppDriver.waitFor(() -> page.getString(R.string.E010).equals(ShadowToast.getTextOfLatestToast()), 30000);
		}
		// The failed refresh is awaited to end before the list is pulled again.
		AppDriver.waitFor(() -> !pull.isRefreshing(), 15000);
		pullUp(pull, rows); // 失败的一页重新读取
		AppDriver.waitFor(() -> items(rows) == 11, 15000);
		// The item right after the header views plus ten is the first tag added. This shows the
		// list runs newest first and the retried page went on from item 10.
		assertEquals("标签1", ((GetTagListResponseDto.Tag) rows.getItemAtPosition(rows.getHeaderViewsCount() + 10))
				.getConditionState());
		AppDriver.waitFor(() -> !pull.isRefreshing(), 15000);
		pullUp(pull, rows);
		// A third pull gives the no_more_record toast, and the count stays at 11.
		toastIs(page.getString(R.string.no_more_record));
		assertEquals(11, items(rows));
	}

	/** Scrolls to the end of the list and drags it up past the footer. */
	static void pullUp(View pull, ListView list) {
		// Selecting the last position scrolls to the end. The drag then starts 20 px above the
		// wrapper's bottom and moves 400 px up in drag's ten steps.
		list.setSelection(list.getCount() - 1);
		AppDriver.waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1, 5000);
		drag(pull, pull.getWidth() / 2f, pull.getHeight() - 20, 0, -400);
	}

	static int items(ListView list) {
		// Header and footer views are subtracted so only data rows count. For example, 10 tags
		// with one header and one footer give a count of 12 and 10 items.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void signUpForAnActivityFilledMeanwhileIsRefusedAndThenClosed() {
		TestSupport.signIn();
		// The first member's token is kept as "other". The second signIn replaces
		// PatientConst.userInfo, so the page acts as the second member.
		String other = token();
		TestSupport.signIn();
		SecondActivity page = second(406, "活动报名");
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.free_reatment_listview)).getRefreshableView();
		AppDriver.waitFor(() -> texts(page).contains("儿童保健义诊"), 15000);
		// Position 2 is the second activity row after the pull header, the activity with vdId 502
		// that the other member then fills.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		AppDriver.waitFor(() -> shown(page) instanceof FreeTreatmentDetailFragment, 15000);
		Button signUp = page.findViewById(R.id.btn_confirm);
		assertTrue(signUp.isEnabled());

		// another member takes the last place first
		assertEquals("1", TestSupport.post("freeClinic/signUp", "token", other, "vdId", "502", "vdCause", "孩子咳嗽")
				.get("ret").getAsString());
		signUp.performClick();
		AppDriver.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("孩子发育问题");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		toastIs("该活动名额已满");
		// After the refusal, the detail stays open with the button still enabled. The button only
		// shows as disabled once the detail is reloaded, below.
		assertTrue(shown(page) instanceof FreeTreatmentDetailFragment);
		assertTrue(signUp.isEnabled());

		// Going back and opening the same row again reloads the activity. Its full state now
		// disables the button, though the button text is unchanged.
		page.goBack();
		AppDriver.idle();
		ListView again = ((PullToRefreshListView) page.findViewById(R.id.free_reatment_listview)).getRefreshableView();
		AppDriver.waitFor(() -> texts(page).contains("儿童保健义诊"), 15000);
		again.performItemClick(again.getAdapter().getView(2, null, again), 2, 2);
		AppDriver.waitFor(() -> shown(page) instanceof FreeTreatmentDetailFragment, 15000);
		Button full = page.findViewById(R.id.btn_confirm);
		assertEquals("我要报名", full.getText().toString());
		assertFalse(full.isEnabled());
	}

	@Test
	public void settingsWithoutNewVersionCancelledCallAndFailedDownload() {
		TestSupport.signIn();
		MemberPagesJobsTest.serviceSettings();
		// Storing the app's own version name means there is no newer version, so the marker is
		// hidden and the update row has no click listener.
		ApplicationPreferences.putString("version", BaseApplication.getInstance().getApkVersionName());
		SecondActivity same = second(405, "设置");
		assertFalse(same.findViewById(R.id.tv_hasnew).isShown());
		assertFalse(same.findViewById(R.id.rl_version_updating).hasOnClickListeners());
		same.findViewById(R.id.rl_phone_service).performClick();
		AppDriver.idle();
		// Cancelling the call dialog starts no activity.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(same).getNextStartedActivity());

		// a newer version whose download fails
		ApplicationPreferences.putString("version", "9.9.9");
		// The path points at port 1 on this machine. The settings page is opened again to read the
		// new preferences, and the failed download shows its toast without starting an install.
		ApplicationPreferences.putString("path", "http://127.0.0.1:1/AnhePatient.apk");
		SecondActivity newer = second(405, "设置");
		newer.findViewById(R.id.rl_version_updating).performClick();
		toastIs("下载失败");
		assertNull(shadowOf(newer).getNextStartedActivity());
	}
}

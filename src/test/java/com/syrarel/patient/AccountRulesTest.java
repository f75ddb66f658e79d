/*
 * Checks, under Robolectric, the rules behind the account jobs against the test servers that
 * TestSupport reaches. Each test opens a page through AppDriver.second or an ActivityController,
 * types and clicks through the AccountJobsTest helpers, then reads toasts, started intents, view
 * state or what the stub service recorded. Replies arrive asynchronously, so AppDriver.waitFor
 * keeps running the main looper until the expected effect shows or WAIT runs out.
 */
package com.syrarel.patient;

import static com.syrarel.patient.AccountJobsTest.click;
import static com.syrarel.patient.AppDriver.second;
import static com.syrarel.patient.AccountJobsTest.text;
import static com.syrarel.patient.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Spinner;

import com.syrarel.library.component.SelectPicActivity;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.patient.responsedto.LoginResponseDto;
import com.syrarel.patient.ui.LoginActivity;
import com.syrarel.patient.ui.SecondActivity;
import com.syrarel.patient.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The rules the account jobs rest on: the version compare of the loading page, the token error
 * path of every reply, the input refusals of the register, phone and ID card pages, the SMS code
 * countdown, and the picture chooser's camera branch that the ID card photos come through.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/**
	 * Timeout in milliseconds for each wait on a server reply.
	 */
	private static final long WAIT = 15000;

	@Test
	public void onlineVersionIsNewerPartByPartAsNumbers() {
		assertFalse(SplashActivity.isAppNewVersion("1.0.0", "1.0.0"));
		assertTrue(SplashActivity.isAppNewVersion("1.9.0", "1.10.0"));
		assertFalse(SplashActivity.isAppNewVersion("1.10.0", "1.9.0"));
		// A missing part counts as lower, so "1.0.1" beats "1.0" in either position.
		assertTrue(SplashActivity.isAppNewVersion("1.0", "1.0.1"));
		assertFalse(SplashActivity.isAppNewVersion("1.0.1", "1.0"));
	}

	@Test
	public void tokenErrorGoesToLoginOnlyWhenTheTokenIsNeeded() {
		LoginResponseDto member = TestSupport.signIn();
		// Logging out with the member's token makes the service drop it, so every later request
		// carrying it gets the token error.
		TestSupport.post("userCenter/logout", "token", member.getAccessToken());

		// a page's request with a token the service dropped: tip, session cleared, login screen
		Activity page = second(401, "个人信息");
		// Clearing the stored token is the last visible effect of the error path, so the wait ends
		// only once the reply has been fully handled.
		AppDriver.waitFor(() -> PatientConst.userInfo.getToken() == null, WAIT);
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity removes the intent from the application's queue, which lets the
		// check at the end of the test expect null.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		// a listener that needs no token gets the same reply as a failure
		final String[] failure = new String[1];
		// The raw JSON reply is fetched here and handed straight to onResponse, so the listener
		// below parses it without any network step.
		String reply = TestSupport.post("apiCommonUtils/checkToken", "token", member.getAccessToken()).toString();
		new BaseResponseListener<String>(page, false) {
			@Override
			protected void processSuccess(String response) {
				failure[0] = "success";
			}

			@Override
			protected void processFailure(BaseModel model) {
				failure[0] = model.getMsgno();
			}
		}.onResponse(reply);
		// Runs anything the listener posted to the main looper before the result is read.
		AppDriver.idle();
		assertEquals("HD_E042", failure[0]);
		// The login intent was already taken off the queue above, so null here means this listener
		// started nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void registerRefusesBadPhonesAndUnknownDoctors() {
		Activity reg = second(500, "注册");
		String[] ids = TestSupport.newPhoneAndIdCard();
		// too short, and eleven characters that are not a mobile number: no code is sent
		for (String phone : new String[] {ids[0].substring(1), "2" + ids[0].substring(1)}) {
			type(reg, R.id.et_phone, phone);
			// Resetting first makes sure the toast read below comes from this click and not an
			// earlier one.
			ShadowToast.reset();
			click(reg, R.id.btn_get_valid_code);
			assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
			assertNull(TestSupport.api().lastSms(phone));
		}
		// The unchanged caption shows that no countdown started.
		assertEquals("获取验证码", text(reg, R.id.btn_get_valid_code));

		// a doctor with one hospital and department: the lists stay locked on their one choice
		Spinner hospitals = (Spinner) reg.findViewById(R.id.sp_hospital);
		Spinner departments = (Spinner) reg.findViewById(R.id.sp_dept);
		type(reg, R.id.et_doctorname, "王建国");
		click(reg, R.id.iv_confirm);
		// The adapter is set only when the doctor lookup reply arrives.
		AppDriver.waitFor(() -> hospitals.getAdapter() != null, WAIT);
		// Index 0 of each list is the placeholder entry, so the single real choice sits at
		// position 1.
		assertEquals("请选择,第一人民医院", AccountJobsTest.names(hospitals));
		assertFalse(hospitals.isClickable());
		assertEquals(1, hospitals.getSelectedItemPosition());
		assertEquals(1, departments.getSelectedItemPosition());
		// unknown doctor: tip and no choices; blank name: lists cleared
		type(reg, R.id.et_doctorname, "无此人");
		click(reg, R.id.iv_confirm);
		AppDriver.waitFor(() -> "没有找到这位医生".equals(ShadowToast.getTextOfLatestToast()), WAIT);
		assertEquals("请选择", AccountJobsTest.names(hospitals));
		type(reg, R.id.et_doctorname, "");
		click(reg, R.id.iv_confirm);
		// A blank name clears the lists without a server call, so the adapter can be checked right
		// after the click with no wait.
		assertNull(hospitals.getAdapter());

		// submitting without a doctor is refused by the service; the button works again
		type(reg, R.id.et_name, "赵六");
		type(reg, R.id.et_ident, ids[1]);
		type(reg, R.id.et_phone, ids[0]);
		click(reg, R.id.btn_submit);
		AppDriver.waitFor(() -> "医生不能为空".equals(ShadowToast.getTextOfLatestToast()), WAIT);
		// The button is usable again once the refusal reply has been handled.
		assertTrue(reg.findViewById(R.id.btn_submit).isClickable());
	}

	@Test
	public void phoneAndIdCardFormatsAsThePagesCheckThem() throws Exception {
		LoginResponseDto member = TestSupport.signIn();
		Activity mobile = second(40102, "更换手机号");
		// Each pair is an input and its expected toast; the first is ten digits, the second is the
		// number the member already has.
		String[][] phones = {{"1390000000", "请输入正确的11位手机号码"}, {member.getPhone(), "新手机号与当前手机号相同"}};
		for (String[] p : phones) {
			type(mobile, R.id.ed_mobile, p[0]);
			ShadowToast.reset();
			click(mobile, R.id.btn_get_valid_code);
			// The input is passed as the assert message so a failure names its case.
			assertEquals(p[0], p[1], ShadowToast.getTextOfLatestToast());
		}

		Activity idCard = second(40104, "身份证");
		// The page fills the card number from the service, and the checks below must not run
		// before that fill lands.
		AppDriver.waitFor(() -> text(idCard, R.id.ed_id_card).length() > 0, WAIT);
		// A 17-character number fails the format check, while 15 digits or 18 characters ending in
		// x pass it and stop at the missing photo.
		String[][] cards = {{"", "请输入身份证号"}, {"11010119900101123", "身份证号格式不正确"},
				{"110101900101123", "请选择身份证正面照片"}, {"11010119900101123x", "请选择身份证正面照片"}};
		for (String[] c : cards) {
			type(idCard, R.id.ed_id_card, c[0]);
			ShadowToast.reset();
			click(idCard, R.id.btn_confirm);
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// with the front photo only, the back one is asked for
		click(idCard, R.id.iv_id_card_front);
		Intent pick = shadowOf(idCard).getNextStartedActivityForResult().intent;
		// The test answers the picker itself, with the photo_path extra that SelectPicActivity
		// returns.
		shadowOf(idCard).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putExtra("photo_path", AccountJobsTest.photoFile().getPath()));
		click(idCard, R.id.btn_confirm);
		assertEquals("请选择身份证背面照片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twoQuickCodeRequestsLeaveOneCountdownThatStopsWhileThePageIsPaused() {
		String[] member = TestSupport.newMember();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
				.putExtra("pageId", FragmentFactory.FORGET_FRAGMENT_ID).putExtra("title", "忘记密码");
		// A controller is kept so that the page can be paused later.
		ActivityController<SecondActivity> reset = Robolectric.buildActivity(SecondActivity.class, intent).setup();
		type(reset.get(), R.id.ed_mobile, member[0]);
		View codeButton = reset.get().findViewById(R.id.btn_get_valid_code);
		codeButton.performClick();
		codeButton.performClick();
		// Waits until no request to the send-code path is still in the queue, so both replies have
		// been handled.
		AppDriver.waitForReplies(PatientUrls.USERCENTER_SENDSECURITYCODE, WAIT);
		reset.pause();
		String paused = text(reset.get(), R.id.btn_get_valid_code);
		assertTrue(paused, paused.endsWith("秒后重新获取"));
		// Moves the main looper's clock five seconds on; if the text stays the same, no countdown
		// ticked while the page was paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(paused, text(reset.get(), R.id.btn_get_valid_code));
	}

	@Test
	public void pictureChooserReturnsThePhotoTheCameraWrote() throws Exception {
		SelectPicActivity chooser = Robolectric.setupActivity(SelectPicActivity.class);
		click(chooser, R.id.btn_take_photo);
		Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera app writes the photo where it is told, then answers OK
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Files.write(photo.toPath(), new byte[] {1, 2, 3});
		// The result carries no data, so the chooser must take the photo from the file it named.
		shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(chooser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		assertEquals(photo.getPath(), shadowOf(chooser).getResultIntent().getStringExtra("photo_path"));
	}
}

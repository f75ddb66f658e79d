/*
 * Runs each account flow through the app's own activities under Robolectric, while TestSupport
 * calls the service directly for setup and checks. Tests sign in or create members with
 * TestSupport, start screens with Robolectric or AppDriver, and then wait with AppDriver.waitFor,
 * bounded by WAIT, until asynchronous replies reach the views. The static helpers at the end
 * click, type, read text, catch the next started activity or message dialog, and read or pick
 * spinner entries by their shown names. One test sets system properties to change the version
 * reply and clears them in finally so later tests see the defaults.
 */
package com.syrarel.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrarel.library.ConfigURL;
import com.syrarel.library.component.SelectPicActivity;
import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.patient.responsedto.LoginResponseDto;
import com.syrarel.patient.ui.LoginActivity;
import com.syrarel.patient.ui.MainActivity;
import com.syrarel.patient.ui.SecondActivity;
import com.syrarel.patient.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * The account jobs (splash, register, reset password, Me tab, personal info), each through the
 * app's own screens talking to the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Upper bound passed to every AppDriver.waitFor call in this class.
	 */
	private static final long WAIT = 15000;

	@Test
	public void splashStoresSettingsAndChecksTheSavedToken() {
		// signIn leaves a token in userInfo, which the splash screen then checks against the
		// service.
		LoginResponseDto member = TestSupport.signIn();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The splash stores its settings reply in ApplicationPreferences; the register test later
		// reads legal_notice_page from there.
		assertEquals("400-800-1234", ApplicationPreferences.getString("service_tel"));
		assertTrue(ApplicationPreferences.getString("legal_notice_page").endsWith("appWeb/legalNotice"));
		assertEquals("1.0.0", ApplicationPreferences.getString("version"));
		assertEquals(member.getAccessToken(), PatientConst.userInfo.getToken());

		// a token that the service no longer knows sends the member to the login screen
		TestSupport.post("userCenter/logout", "token", member.getAccessToken());
		// A fresh splash instance repeats the token check, now with a token the service has
		// dropped.
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void splashForcesTheUpdateWhenTheServiceHasANewerVersion() throws Exception {
		TestSupport.signIn();
		// These properties make the version reply report 1.2.0 with a forced update, as the dialog
		// assertions below expect.
		System.setProperty("stub.version", "1.2.0");
		System.setProperty("stub.forceUpdate", "1");
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// The update dialog is a DialogFragment tagged "update" that appears only after the
			// version reply, hence the wait.
			AppDriver.waitFor(() -> splash.getFragmentManager().findFragmentByTag("update") != null, WAIT);
			// Idled once more so the dialog's views exist before their texts are read.
			AppDriver.idle();
			Dialog dialog = ((DialogFragment) splash.getFragmentManager().findFragmentByTag("update")).getDialog();
			String texts = AppDriver.visibleTexts(dialog.getWindow().getDecorView());
			assertTrue(texts, texts.contains("版本更新") && texts.contains("1.2.0") && texts.contains("优化聊天体验"));
			// the token is not checked while the update is pending
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

			// confirm downloads the service's APK and hands it to the installer
			dialog.findViewById(R.id.tv_right).performClick();
			// nextStarted waits out the download until the installer intent is started.
			Intent install = nextStarted();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// A non-empty file at the intent's path shows the APK was actually written.
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			System.clearProperty("stub.version");
			System.clearProperty("stub.forceUpdate");
		}
	}

	@Test
	public void registerWithDoctorLookupSmsCodeAndLegalPage() {
		// No sign-in here, so the splash leads to the login screen, which follow picks up.
		TestSupport.api();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Activity login = AppDriver.follow(WAIT);
		click(login, R.id.tv_register);
		Activity reg = AppDriver.follow(WAIT);
		// ids[0] is a fresh phone number and ids[1] a fresh ID card number, so registration does
		// not clash with members from other tests.
		String[] ids = TestSupport.newPhoneAndIdCard();
		type(reg, R.id.et_name, "王五");
		type(reg, R.id.et_ident, ids[1]);

		// two doctors of that name: both hospitals and departments are offered
		type(reg, R.id.et_doctorname, "李明");
		click(reg, R.id.iv_confirm);
		Spinner hospitals = (Spinner) reg.findViewById(R.id.sp_hospital);
		Spinner departments = (Spinner) reg.findViewById(R.id.sp_dept);
		// Both spinners get adapters only after the doctor lookup reply arrives.
		AppDriver.waitFor(() -> hospitals.getAdapter() != null && departments.getAdapter() != null, WAIT);
		assertEquals("请选择,第一人民医院,中心医院", names(hospitals));
		assertEquals("请选择,消化内科,骨科", names(departments));
		assertTrue(hospitals.isClickable() && departments.isClickable());
		// Position 2 picks 中心医院 and 骨科; the final myDoctors check then expects doctor 1003 and not
		// 1002.
		hospitals.setSelection(2);
		departments.setSelection(2);

		// SMS code and its countdown
		type(reg, R.id.et_phone, ids[0]);
		click(reg, R.id.btn_get_valid_code);
		TextView codeButton = (TextView) reg.findViewById(R.id.btn_get_valid_code);
		AppDriver.waitFor(() -> codeButton.getText().toString().endsWith("秒后重新获取"), WAIT);
		assertFalse(codeButton.isClickable());
		// Advancing the main looper 61 seconds runs the whole countdown, after which the button
		// reads 重新获取 and is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("重新获取", codeButton.getText().toString());
		assertTrue(codeButton.isClickable());

		// the legal page shows the service's notice; agreeing ticks the box and allows the submit
		assertFalse(reg.findViewById(R.id.btn_submit).isEnabled());
		click(reg, R.id.tv_agree_legal);
		// The legal page is started for a result; the test builds that SecondActivity itself from
		// the captured intent.
		Intent legalIntent = shadowOf(reg).getNextStartedActivityForResult().intent;
		Activity legal = Robolectric.buildActivity(SecondActivity.class, legalIntent).setup().get();
		assertEquals(ApplicationPreferences.getString("legal_notice_page"),
				shadowOf((WebView) legal.findViewById(R.id.wv_legal)).getLastLoadedUrl());
		click(legal, R.id.btn_agree);
		ShadowActivity legalShadow = shadowOf(legal);
		assertTrue(legal.isFinishing());
		// Handing the legal activity's result code and intent back to the register screen is what
		// ticks the checkbox.
		shadowOf(reg).receiveResult(legalIntent, legalShadow.getResultCode(), legalShadow.getResultIntent());
		assertTrue(((CheckBox) reg.findViewById(R.id.chk_argee_legal)).isChecked());
		assertTrue(reg.findViewById(R.id.btn_submit).isEnabled());
		click(reg, R.id.chk_argee_legal); // 取消同意即不能提交
		assertFalse(reg.findViewById(R.id.btn_submit).isEnabled());
		click(reg, R.id.chk_argee_legal);
		assertTrue(reg.findViewById(R.id.btn_submit).isEnabled());

		// smsCode returns the code the service issued for this phone number.
		type(reg, R.id.et_valid_code, TestSupport.smsCode(ids[0]));
		click(reg, R.id.btn_submit);
		AlertDialog done = waitForMessageDialog();
		// Success shows a message dialog titled 注册成功, whose positive button leads back to the
		// login screen.
		assertEquals("注册成功", shadowOf(done).getTitle().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

		// the member can log in with the SMS password and is the chosen doctor's patient
		JsonObject reply = TestSupport.post("userCenter/login", "loginId", ids[0], "password",
				TestSupport.smsCode(ids[0]), "deviceType", "3");
		String token = reply.getAsJsonObject("data").get("access_token").getAsString();
		String doctors = TestSupport.post("consultManage/myDoctors", "token", token).toString();
		assertTrue(doctors, doctors.contains("\"doctor_id\":\"1003\"") && !doctors.contains("\"1002\""));
	}

	@Test
	public void resetPasswordWithSmsCode() {
		// newMember gives the phone number as member[0] and the current password as member[1].
		String[] member = TestSupport.newMember();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forget_password);
		Activity reset = AppDriver.follow(WAIT);
		type(reset, R.id.ed_mobile, member[0]);
		click(reset, R.id.btn_get_valid_code);
		TextView codeButton = (TextView) reset.findViewById(R.id.btn_get_valid_code);
		AppDriver.waitFor(() -> codeButton.getText().toString().endsWith("秒后重新获取"), WAIT);
		type(reset, R.id.ed_valid_code, TestSupport.smsCode(member[0]));
		type(reset, R.id.ed_new_password, "new-pass-1");
		type(reset, R.id.ed_confirm_password, "new-pass-1");
		click(reset, R.id.btn_confirm);
		// A successful reset starts the login screen and finishes the reset screen.
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(reset.isFinishing());

		// The new password must log in with ret "1", while the old one must get message number
		// HD_E007.
		assertEquals("1", loginWith(member[0], "new-pass-1").get("ret").getAsString());
		assertEquals("HD_E007", loginWith(member[0], member[1]).get("msgno").getAsString());
	}

	@Test
	public void meTabShowsTheMemberAndLogsOut() {
		LoginResponseDto member = TestSupport.signIn();
		// The login id is set on the service and copied into userInfo, so the Me tab has one to
		// show.
		String loginId = "me" + member.getUserId();
		TestSupport.post("userCenter/setLoginId", "token", member.getAccessToken(), "loginUserId", loginId);
		PatientConst.userInfo.setUserLoginId(loginId);
		ApplicationPreferences.putString("version", "1.2.0"); // as the loading page stores it

		AppDriver.bindChatService();
		// The tab_id extra selects the tab whose views tv_user_name and tv_login_id are checked
		// below.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("tab_id", 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		AppDriver.idle();
		assertEquals("张三", text(main, R.id.tv_user_name));
		assertEquals(loginId, text(main, R.id.tv_login_id));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tv_hasnew).getVisibility());

		click(main, R.id.btn_logout);
		AlertDialog confirm = waitForMessageDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// The app-side token is gone as soon as the login screen has started.
		assertNull(PatientConst.userInfo.getToken());
		// the service drops the token too
		AppDriver.waitFor(() -> "HD_E042".equals(TestSupport.post("apiCommonUtils/checkToken", "token",
				member.getAccessToken()).get("msgno").getAsString()), WAIT);
	}

	@Test
	public void personalInfoLoginIdPasswordAndPhone() {
		LoginResponseDto member = TestSupport.signIn();
		// The SMS code serves as this member's current password in the password change below.
		String password = TestSupport.smsCode(member.getPhone());
		Activity info = AppDriver.second(401, "个人信息");
		AppDriver.waitFor(() -> member.getPhone().equals(text(info, R.id.tv_mobile_no_value)), WAIT);
		// 未设置 is shown while no login id has been set.
		assertEquals("未设置", text(info, R.id.tv_user_login_id_value));

		// login id: set once, then the row is locked
		String loginId = "id" + member.getUserId();
		click(info, R.id.rl_user_login_id);
		type(info, R.id.ed_login_id, loginId);
		click(info, R.id.btn_confirm);
		AppDriver.waitFor(() -> loginId.equals(text(info, R.id.tv_user_login_id_value)), WAIT);
		// After the save the row loses its click listener and its arrow is hidden, so the id
		// cannot be set a second time.
		assertFalse(info.findViewById(R.id.rl_user_login_id).hasOnClickListeners());
		assertEquals(View.INVISIBLE, info.findViewById(R.id.iv_user_login_id_arrow).getVisibility());
		assertEquals(loginId, PatientConst.userInfo.getUserLoginId());

		// password
		click(info, R.id.rl_change_password);
		type(info, R.id.ed_current_password, password);
		type(info, R.id.ed_new_password, "pass-2");
		type(info, R.id.ed_confirm_password, "pass-2");
		click(info, R.id.btn_confirm);
		// Password success shows only as a toast, so the test waits on the latest toast text.
		AppDriver.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()), WAIT);
		// Logging in with the new login id and password shows both changes reached the service.
		assertEquals("1", loginWith(loginId, "pass-2").get("ret").getAsString());

		// phone, after confirming the number in a dialog
		String phone = TestSupport.newPhoneAndIdCard()[0];
		click(info, R.id.rl_mobile_no);
		type(info, R.id.ed_mobile, phone);
		click(info, R.id.btn_get_valid_code);
		// Asking for a code for a new phone first shows a confirmation dialog, whose message must
		// quote the number.
		AlertDialog confirm = waitForMessageDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains(phone));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.waitFor(() -> text(info, R.id.btn_get_valid_code).endsWith("秒后重新获取"), WAIT);
		type(info, R.id.ed_valid_code, TestSupport.smsCode(phone));
		click(info, R.id.btn_confirm);
		AppDriver.waitFor(() -> phone.equals(text(info, R.id.tv_mobile_no_value)), WAIT);
		assertEquals(phone, PatientConst.userInfo.getPhone());
		// The password carries over to the new phone number.
		assertEquals("1", loginWith(phone, "pass-2").get("ret").getAsString());
	}

	@Test
	public void personalInfoIdCardPhotosAndAddress() throws Exception {
		LoginResponseDto member = TestSupport.signIn();
		Activity info = AppDriver.second(401, "个人信息");
		// The ID card row gets its click listener only after the user info has loaded.
		AppDriver.waitFor(() -> info.findViewById(R.id.rl_id_card).hasOnClickListeners(), WAIT);

		// ID card: the number comes from the service, the two photos from the picture picker
		click(info, R.id.rl_id_card);
		// The ID number is filled from the service before the name is typed.
		AppDriver.waitFor(() -> text(info, R.id.ed_id_card).length() > 0, WAIT);
		type(info, R.id.et_name, "张三丰");
		for (int id : new int[] {R.id.iv_id_card_front, R.id.iv_id_card_behind}) {
			click(info, id);
			// Each image view starts SelectPicActivity for a result; the test answers with
			// photo_path pointing at a real PNG file.
			Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
			assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
			shadowOf(info).receiveResult(pick, Activity.RESULT_OK,
					new Intent().putExtra("photo_path", photoFile().getPath()));
			AppDriver.idle();
			// A BitmapDrawable shows the picked file was decoded and set on the view.
			assertTrue(((ImageView) info.findViewById(id)).getDrawable() instanceof BitmapDrawable);
		}
		click(info, R.id.btn_confirm);
		AppDriver.waitFor(() -> "审核中".equals(text(info, R.id.tv_id_card_value)), WAIT);
		// Once submitted for review the ID card row is no longer clickable.
		assertFalse(info.findViewById(R.id.rl_id_card).hasOnClickListeners());
		assertEquals("张三丰", PatientConst.userInfo.getName());

		// address: province, then its cities, then their regions, and the street
		click(info, R.id.rl_address);
		// pick waits for each list, as cities appear only after a province is chosen and regions
		// only after a city.
		pick(info, R.id.sp_province, "广东省");
		pick(info, R.id.sp_city, "广州市");
		pick(info, R.id.sp_region, "天河区");
		type(info, R.id.ed_street, "体育西路1号");
		click(info, R.id.btn_confirm);
		AppDriver.waitFor(() -> "广东省广州市天河区体育西路1号".equals(text(info, R.id.tv_address_value)), WAIT);
		// The region id must reach the service, not just the displayed address text.
		assertEquals("440106", TestSupport.post("userCenter/getUserInfo", "token", member.getAccessToken())
				.getAsJsonObject("data").get("area_id").getAsString());

		// reopened, the page shows all four; a new street keeps the province, city and region
		click(info, R.id.rl_address);
		// Waiting on the region covers the whole chain, since province, city and region are
		// restored one after another from the saved address.
		AppDriver.waitFor(() -> "天河区".equals(selected(info, R.id.sp_region)), WAIT);
		assertEquals("广东省", selected(info, R.id.sp_province));
		assertEquals("广州市", selected(info, R.id.sp_city));
		assertEquals("体育西路1号", text(info, R.id.ed_street));
		// Only the street changes; the save must still send the same region id.
		type(info, R.id.ed_street, "体育东路2号");
		click(info, R.id.btn_confirm);
		AppDriver.waitFor(() -> "广东省广州市天河区体育东路2号".equals(text(info, R.id.tv_address_value)), WAIT);
		assertEquals("440106", TestSupport.post("userCenter/getUserInfo", "token", member.getAccessToken())
				.getAsJsonObject("data").get("area_id").getAsString());
	}

	// helpers

	static void click(Activity activity, int id) {
		// Idling before and after lets pending callbacks settle and the click's own work run
		// before the next step.
		AppDriver.idle();
		activity.findViewById(id).performClick();
		AppDriver.idle();
	}

	static void type(Activity activity, int id, String text) {
		AppDriver.idle();
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing view reads as "", so waitFor conditions can poll a screen that is still
		// loading.
		return view == null ? "" : ((TextView) view).getText().toString();
	}

	static Intent nextStarted() {
		// A one-element array lets the lambda keep the intent it found, since lambdas cannot
		// assign local variables.
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so successive calls see successive
		// starts.
		AppDriver.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
				WAIT);
		return next[0];
	}

	/** The latest shown message dialog (not the progress dialog). */
	static AlertDialog waitForMessageDialog() {
		AppDriver.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// ProgressDialog extends AlertDialog, hence the extra check that skips loading
			// dialogs.
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
		}, WAIT);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static JsonObject loginWith(String loginId, String password) {
		return TestSupport.post("userCenter/login", "loginId", loginId, "password", password, "deviceType", "3");
	}

	static String names(Spinner spinner) {
		StringBuilder sb = new StringBuilder();
		Adapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rendering each row through the adapter's getView yields the names exactly as
			// displayed.
			View item = adapter.getView(i, null, spinner);
			// Descends through first children until it reaches a TextView, in case a row layout
			// wraps its text.
			while (!(item instanceof TextView)) {
				item = ((ViewGroup) item).getChildAt(0);
			}
			// For rows 请选择, A and B the result is "请选择,A,B".
			sb.append(i == 0 ? "" : ",").append(((TextView) item).getText());
		}
		return sb.toString();
	}

	/** The name the spinner shows as selected, or "" before it has a list. */
	static String selected(Activity activity, int id) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		if (spinner == null || spinner.getAdapter() == null) {
			return "";
		}
		// Splits the same comma-joined names and indexes them by the selected position.
		return names(spinner).split(",")[spinner.getSelectedItemPosition()];
	}

	/** Waits until the spinner offers the name, and selects it. */
	static void pick(Activity activity, int id, String name) {
		AppDriver.waitFor(() -> {
			Spinner spinner = (Spinner) activity.findViewById(id);
			return spinner != null && spinner.getAdapter() != null && names(spinner).contains(name);
		}, WAIT);
		Spinner spinner = (Spinner) activity.findViewById(id);
		// The position is the name's index in the rendered list, placeholder included: with rows
		// 请选择,广东省 the name 广东省 gives 1.
		spinner.setSelection(Arrays.asList(names(spinner).split(",")).indexOf(name));
		AppDriver.idle();
	}

	/** A PNG file in a temp folder, as a picture picker would leave it. */
	static File photoFile() throws Exception {
		File file = File.createTempFile("photo", ".png");
		// The temporary file is removed when the JVM exits.
		file.deleteOnExit();
		// The bytes come from the service's file endpoint, giving the app a real PNG it can
		// decode.
		try (InputStream in = new URL(ConfigURL.getBaseUrl()
				+ "commonResource/getFile?fileName=welcome.png").openStream()) {
			Files.write(file.toPath(), in.readAllBytes());
		}
		return file;
	}
}

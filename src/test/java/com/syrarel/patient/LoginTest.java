package com.syrarel.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syrarel.patient.ui.LoginActivity;
import com.syrarel.patient.ui.MainActivity;
import com.syrarel.patient.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void splashWithoutTokenLandsOnLogin() {
		TestSupport.api();
		Robolectric.buildActivity(SplashActivity.class).setup();
		// AppDriver.follow is given up to 15000 ms for the splash to move on to its next activity.
		Activity landed = AppDriver.follow(15000);
		assertTrue(landed instanceof LoginActivity);
	}

	@Test
	public void loginOpensMainAndRemembersTheLoginId() {
		// member holds {phone, password}, and the password is the last six-digit SMS code, as
		// TestSupport.newMember builds it.
		String[] member = TestSupport.newMember();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.ed_login_id)).setText(member[0]);
		((EditText) login.findViewById(R.id.ed_password)).setText(member[1]);
		login.findViewById(R.id.btn_login).performClick();
		// the first login of a member without an ID card shows the notice once
		AppDriver.waitFor(() -> PatientConst.userInfo.getToken() != null, 15000);
		AppDriver.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000);
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
				.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		// The started intent is read straight from the login activity's shadow, so this check does
		// not depend on AppDriver.follow.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		// A fresh LoginActivity showing the phone just used shows that the login ID was stored
		// after the successful login.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(member[0], ((EditText) again.findViewById(R.id.ed_login_id)).getText().toString());
	}

	@Test
	public void blankPasswordIsRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.ed_login_id)).setText("13900000000");
		// Only the login ID is filled. The refusal toast is already there right after the click,
		// and the null token shows that no login went through.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertTrue(PatientConst.userInfo.getToken() == null);
	}
}

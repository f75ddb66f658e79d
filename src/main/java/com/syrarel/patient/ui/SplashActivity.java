/*
 * Runs the startup sequence. The base splash calls gotoLogIn, which requests the loading-page
 * data. On success that data is cached in preferences and the server version is compared with the
 * installed one. A newer version flagged "1" triggers a non-cancellable forced-update dialog.
 * Every other outcome, including request failure or error, moves on to checkToken. checkToken
 * sends the stored token to be verified and opens MainActivity on success, otherwise
 * LoginActivity. isAppNewVersion is static and is also used by SettingFragment.
 */
package com.syrarel.patient.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.BaseApplication;
import com.syrarel.library.component.AlertDialogFragment;
import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.requestdto.CheckTokenRequestDto;
import com.syrarel.library.ui.AbstractSplashScreen;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.library.utils.UpdateManager;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.LoadingPageRequestDto;
import com.syrarel.patient.responsedto.LoadingPageResponseDto;
import com.syrarel.patient.responsedto.LoginResponseDto;

/**
 * 初始化应用程序 检测用户是否登录。用户已登录：显示主页面，未登录：显示登录页面
 */
public class SplashActivity extends AbstractSplashScreen implements PatientConst {

	@Override
	protected int getSplashViewResId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void gotoLogIn() {
		loadingPage();
	}

	/**
	 * 检查token，判断是否是合法用户
	 */
	private void checkToken() {
		// The same empty bundle is passed to whichever screen comes next.
		final Bundle bundle = new Bundle();
		String token = userInfo.getToken();
		if (StringUtils.isBlank(token)) {
			// With a blank token no request is sent and the user goes straight to login, so
			// onAfterResponse never runs on this path.
			gotoActivity(LoginActivity.class, bundle);
		} else {
			CheckTokenRequestDto checkTokenRequestDto = new CheckTokenRequestDto();
			checkTokenRequestDto.setToken(token);
			RequestUtils.sendRequest(PatientUrls.APICOMMONUTILS_CHECKTOKEN, checkTokenRequestDto, new BaseResponseListener<String>(this, false) {
				@Override
				protected void processSuccess(String responseText) {
					BaseModel<LoginResponseDto> baseModel = GsonUtils.fromJson(responseText, new TypeToken<BaseModel<LoginResponseDto>>() {
					}.getType());
					LoginResponseDto responseDto = baseModel.getData();

					// Data is saved only if present, but a successful reply leads to MainActivity
					// either way.
					if (responseDto != null) {
						// The reply's token is overwritten with the one stored locally, so the
						// saved user info keeps the current token.
						responseDto.setAccessToken(userInfo.getToken());
						userInfo.saveResponseDto(responseDto);
					}

					gotoActivity(MainActivity.class, bundle);
				}

				@Override
				protected void processFailure(BaseModel model) {
					gotoActivity(LoginActivity.class, bundle);
				}

				@Override
				protected void processError(Exception error) {
					gotoActivity(LoginActivity.class, bundle);
				}

				@Override
				protected void onAfterResponse() {
					// Closes the splash after the token reply has been handled.
					ApplicationUtils.finish(SplashActivity.this);
				}
			});

		}
	}

	private void loadingPage() {
		LoadingPageRequestDto loadingPageRequestDto = new LoadingPageRequestDto();
		loadingPageRequestDto.setDeviceType("3"); // 设备类型

		RequestUtils.sendRequest(PatientUrls.COMMONRESOURCE_LOADINGPAGE, loadingPageRequestDto, new BaseResponseListener<String>(this) {
			@Override
			protected void processSuccess(String responseText) {
				BaseModel<LoadingPageResponseDto> baseModel = GsonUtils.fromJson(responseText, new TypeToken<BaseModel<LoadingPageResponseDto>>() {
				}.getType());

				LoadingPageResponseDto data = baseModel.getData();

				// Runs before the version check, because forceUpdate reads the version and update
				// text back from preferences.
				saveLoadingInfo(data);

				String version = data == null ? null : data.getVersion();

				String clientVersion = BaseApplication.getInstance().getApkVersionName();
				boolean isNew = false;
				// Both strings must be non-null, because isAppNewVersion calls equals and split on
				// them.
				if ((version != null) && (clientVersion != null)) {
					isNew = isAppNewVersion(clientVersion, version);
				}

				// Example: installed "2.0", server "2.1" and flag "1" call forceUpdate. The same
				// versions with any other flag continue to checkToken, and the update stays
				// optional from the settings page.
				if ((version != null) && isNew && "1".equals(data.getForceUpdateFlg())) {
					forceUpdate();
				} else {
					checkToken();
				}

			}

			@Override
			protected void processFailure(BaseModel model) {
				// A failed or broken loading-page request does not block startup; it only skips
				// caching and the version check.
				checkToken();
			}

			@Override
			protected void processError(Exception error) {
				checkToken();
			}

		});
	}

	private void forceUpdate() {
		AlertDialogFragment dialog = new AlertDialogFragment();

		String updateInfo = ApplicationPreferences.getString("update_info");
		String version = ApplicationPreferences.getString("version");

		dialog.setTitle(getString(R.string.update_title)).setMessage(updateInfo).setMessage2(version).setOnButtonClickListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (which == R.id.tv_right) {

					// Confirm starts the download with doUpdate(false). Any other button finishes
					// the splash and asks ActivityManager to kill this package's background
					// processes.
					final UpdateManager updateManager = new UpdateManager(SplashActivity.this, ApplicationPreferences.getString("path"), "AnhePatient.apk");
					updateManager.doUpdate(false);
				} else {
					ApplicationUtils.finish(SplashActivity.this);
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					am.killBackgroundProcesses(getPackageName());
				}

			}

		}).setCanCancel(false);

		dialog.setButtons(getString(R.string.confirm), getString(R.string.cancel));

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// This makes the splash activity's own window 90% opaque, not the dialog.
		params.alpha = 0.9f; // 设置本身透明度
		window.setAttributes(params);

		dialog.show(getFragmentManager(), "update");
	}

	// 保存加载页面返回的信息
	public static void saveLoadingInfo(LoadingPageResponseDto data) {
		// A null reply leaves all previously cached values in place. These keys are read
		// elsewhere, for example "legal_notice_page", "service_tel", "version" and "path".
		if (data != null) {
			ApplicationPreferences.putString("legal_notice_page", data.getLegalNoticePage());
			ApplicationPreferences.putString("about_page", data.getAboutPage());

			ApplicationPreferences.putString("version", data.getVersion());
			ApplicationPreferences.putString("path", data.getPath());
			ApplicationPreferences.putString("force_update_flg", data.getForceUpdateFlg());
			ApplicationPreferences.putString("update_info", data.getUpdateInfo());

			ApplicationPreferences.putString("service_tel", data.getServiceTel());

			ApplicationPreferences.putString("service_name", data.getServiceName());
			ApplicationPreferences.putString("service_head_pic", data.getServiceHeadPic());

			ApplicationPreferences.putString("service_doctor_name", data.getServiceDoctorName());
			ApplicationPreferences.putString("service_doctor_head_pic", data.getServiceDoctorHeadPic());

			ApplicationPreferences.putString("sys_msg_head_pic", data.getSysMsgHeadPic());

		}
	}

	/**
	 * Equal strings give false. Otherwise both versions are split on dots and the common segments
	 * are compared as integers, and the first difference decides. If all common segments match,
	 * the version with more segments counts as newer. Examples: "1.2" vs "1.10" is true (numeric,
	 * not text order); "1.2" vs "1.2.1" is true; "1.3" vs "1.2.5" is false; "1.2" vs "1.2.0" is
	 * true. A non-numeric segment makes parseInt throw NumberFormatException.
	 */
	public static boolean isAppNewVersion(String localversion, String onlineversion) {
		boolean isNewVersion = false;
		if (!localversion.equals(onlineversion)) {
			String[] localVersionArr = localversion.split("\\.");
			String[] onlineVersionArr = onlineversion.split("\\.");

			// The loop only runs over the segments both versions have.
			int i = localVersionArr.length < onlineVersionArr.length ? localVersionArr.length : onlineVersionArr.length;

			// 前面各段相同时，段数多的版本较新
			isNewVersion = onlineVersionArr.length > localVersionArr.length;
			for (int j = 0; j < i; j++) {
				if (Integer.parseInt(onlineVersionArr[j]) > Integer.parseInt(localVersionArr[j])) {
					isNewVersion = true;
					break;
				} else if (Integer.parseInt(onlineVersionArr[j]) < Integer.parseInt(localVersionArr[j])) {
					isNewVersion = false;
					break;
				}
			}
		}
		return isNewVersion;
	}
}

/*
 * Settings page with three rows. The service-phone row asks for confirmation and then dials the
 * number cached under "service_tel". The about-us row opens SecondActivity on ABOUT_US_ID. The
 * version row always shows the installed version. It gets a "new" marker and a click listener only
 * when the cached "version" is non-empty and newer according to SplashActivity.isAppNewVersion.
 * Tapping it then starts an UpdateManager download from the cached "path".
 */
package com.syrarel.patient.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.library.utils.UpdateManager;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.R;

public class SettingFragment extends PatientBaseFragment {

	/**
	 * Kept between taps so that a second tap cancels the running update before starting a new one.
	 */
	UpdateManager updateManager = null;

	/**
	 * Kept as a field because callPhone later reads the number back from this view's text.
	 */
	private TextView tv_phone_service_value;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_setting;
	}

	@Override
	protected void onCreateViewDone(View rootView) {
		setAddVisible(false);
		// 服务电话
		RelativeLayout rl_phone_service = (RelativeLayout) findViewById(rootView, R.id.rl_phone_service);

		// 关于我们
		View v_about_us = rootView.findViewById(R.id.rl_about_us);
		rl_phone_service.setOnClickListener(this);
		v_about_us.setOnClickListener(this);

		// 版本更新
		RelativeLayout rl_version_updating = (RelativeLayout) findViewById(rootView, R.id.rl_version_updating);
		TextView tv_version_updating_value = (TextView) findViewById(rootView, R.id.tv_version_updating_value);
		String apkVersion = BaseApplication.getInstance().getApkVersionName();
		String version = ApplicationPreferences.getString("version");
		tv_version_updating_value.setText(BaseApplication.getInstance().getApkVersionName());
		TextView tv_hasnew = (TextView) findViewById(rootView, R.id.tv_hasnew);
		// Example: installed "1.2" with cached "1.3" shows the marker and makes the row clickable.
		// With cached "1.2" the row gets no listener, so tapping it does nothing. The emptiness
		// check keeps null or "" away from isAppNewVersion, where split or parseInt would throw.
		if (!TextUtils.isEmpty(version) && SplashActivity.isAppNewVersion(apkVersion, version)) {
			tv_hasnew.setVisibility(View.VISIBLE);
			rl_version_updating.setOnClickListener(this);
		}

		tv_phone_service_value = (TextView) findViewById(rootView, R.id.tv_phone_service_value);
		tv_phone_service_value.setText(ApplicationPreferences.getString("service_tel"));
	}

	@Override
	public String initContent() {
		return "设置页面";
	}

	@Override
	protected void onClickEvent(int id) {
		switch (id) {
		// 服务电话
			case R.id.rl_phone_service:
				callPhone();
				break;
			// 关于我们
			case R.id.rl_about_us:
				gotoSecondActivity(FragmentFactory.ABOUT_US_ID, "安和名医声明");
				break;
			// 版本更新
			case R.id.rl_version_updating:
				// 初始化更新
				if (updateManager != null) {
					updateManager.cancelUpdate();
				}
				// A fresh manager is built on every tap, using the download path and apk file name
				// as given.
				updateManager = new UpdateManager(mActivity, ApplicationPreferences.getString("path"), "AnhePatient.apk");
				updateManager.doUpdate(true);
				break;
			default:
				showMessageTip("没有实现这个button的点击事件");
				break;
		}
	}

	private void callPhone() {
		DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog passes the tapped button's view id in which. Only tv_right places the
				// call; any other button just closes the dialog.
				if (which == R.id.tv_right) {
					// ACTION_CALL dials straight away without the dialer screen, which Android
					// allows only with the CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tv_phone_service_value.getText().toString()));
					startActivity(callIntent);
				}

			}

		};

		showDefaultChoiceMessageDialog(getString(R.string.label_phone_service),
				getString(R.string.I003).concat(tv_phone_service_value.getText().toString()), "", onClickListener);
	}
}

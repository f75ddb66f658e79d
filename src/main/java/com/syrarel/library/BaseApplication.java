/*
 * Holds process-wide state for the app. onCreate stores the running object in a static field that
 * other classes reach through getInstance, which returns null until then. The object also carries
 * the login and conflict flags, the started-Activity counter, and helpers for the version name and
 * broadcast action strings.
 */
package com.syrarel.library;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Application父类
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	// 刚登录时为true，首页据此回到第一个Tab
	private boolean justLogin = false;

	// 帐号在别处登录时为true
	private boolean confilt = false;

	// 处于前台（已start未stop）的Activity数，为0时在后台运行
	public int startedActivityCount = 0;

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any caller uses getInstance; ConfigURL, ImageCacheManager and
		// ChatReceiver all read it.
		instance = this;
	}

	/**
	 * 清单中的版本名
	 */
	public String getApkVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("BaseApplication", "", e);
			return null;
		}
	}

	/**
	 * 生成广播的Action，子类按客户端区分
	 */
	public String makeAction(String prefex) {
		return prefex == null ? getPackageName() : prefex;
	}

	public boolean isJustLogin() {
		return justLogin;
	}

	public void setJustLogin(boolean justLogin) {
		this.justLogin = justLogin;
	}

	public boolean isConfilt() {
		return confilt;
	}

	public void setConfilt(boolean confilt) {
		this.confilt = confilt;
	}
}

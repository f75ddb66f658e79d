/*
 * Splash activity base. It reuses BaseActivity's layout hook to show the subclass's splash layout,
 * and on creation it posts gotoLogIn to run once on the main thread after SPLASH_TIME; clicks are
 * ignored.
 */
package com.syrarel.library.ui;

import android.os.Handler;

/**
 * 启动画面：显示getSplashViewResId()的布局，稍后调用gotoLogIn()
 */
public abstract class AbstractSplashScreen extends BaseActivity {

	/**
	 * Delay in milliseconds before gotoLogIn runs.
	 */
	private static final long SPLASH_TIME = 1000;

	protected abstract int getSplashViewResId();

	protected abstract void gotoLogIn();

	@Override
	protected int getLayoutId() {
		return getSplashViewResId();
	}

	@Override
	protected void onCreateDone() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				gotoLogIn();
			}
		}, SPLASH_TIME);
	}

	@Override
	protected void onClickEvent(int viewId) {
	}
}

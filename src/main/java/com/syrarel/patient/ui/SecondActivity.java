package com.syrarel.patient.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.OnPatientPageChangeListener;
import com.syrarel.patient.PatientBaseActivity;
import com.syrarel.patient.R;

public class SecondActivity extends PatientBaseActivity implements OnPatientPageChangeListener {

	private Fragment mFragment;

	private int mPageID;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_second;
	}

	@Override
	protected void onCreateDone() {
		// 初始化头部
		bundle = getIntent().getExtras();
		mPageID = bundle.getInt("pageId");
		String title = bundle.getString("title");

		isLogin = mPageID == 500 || mPageID == 502 || mPageID == 501;

		initBack();

		switchFragment(mPageID, title);
	}

	private String getTitleText() {
		return tv_title.getText().toString();
	}

	protected void switchFragment(int pageId, String title) {
		setTileText(title);
		titleStack.add(title);
		setTitleAdd(pageId);
		mFragment = FragmentFactory.getSecondFragment(pageId);
		gotoSubFragment(mFragment, R.id.content);
	}

	protected void switchFragment(int pageId, String title, Bundle bundle) {

		if (bundle == null) {
			bundle = new Bundle();
		}

		setTileText(title);
		titleStack.add(title);
		setTitleAdd(pageId);
		mFragment = FragmentFactory.getSecondFragment(pageId);
		mFragment.setArguments(bundle);
		gotoSubFragment(mFragment, R.id.content);
	}

	// 校验页面ID是否合法，不合法时抛出异常
	private void setTitleAdd(int pageId) {
		switch (pageId) {
			case 1:
			case 202:
			case 203:
			case 301:
			case 401:
			case 402:
			case 403:
			case 404:
			case 405:
			case 406:
			case 407:
			case 500:
			case 501:
			case 502:
			case 601:
			case 602:
			case 2031:
			case 40101:
			case 40102:
			case 40103:
			case 40104:
			case 40105:
			case 40301:
			case 40302:
			case 40401:
			case 40402:
			case 40403:
			case 40501:
			case 40601:
				break;
			default:
				throw new IllegalArgumentException("不合法的FragmentId ： " + pageId);
		}
	}

	@Override
	protected void onClickEvent(int id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					if (mPageID == 2031) {
						// 处理Webview页面的返回和回到主页面
						HealthShareFragment mHealthShareFragment = (HealthShareFragment) mFragment;
						if (mHealthShareFragment.canGoBack()) {
							mHealthShareFragment.goBack();

						} else {
							goBack();
						}
					} else {
						goBack();
					}

					return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageChange(int pageId, String pageTitle) {
		switchFragment(pageId, pageTitle);
	}

	@Override
	public void onPageChange(int pageId, String pageTitle, Bundle bundle) {
		switchFragment(pageId, pageTitle, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 仅将返回结果转交给页面40402的Fragment
		if (mFragment != null) {
			if (mPageID == 40402) {
				mFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}

/*
 * Hosts one sub-page at a time in R.id.content, starting from the "pageId" and "title" extras of
 * the launching intent. Hosted fragments move to another page by calling onPageChange. Each switch
 * sets the header title, pushes it onto the inherited titleStack, checks the id and builds the
 * fragment through FragmentFactory. The back key and activity results are handled by looking at
 * the page id the activity was started with.
 */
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

	/**
	 * Holds the fragment shown most recently; every switchFragment call replaces it.
	 */
	private Fragment mFragment;

	/**
	 * Set only from the launch intent and never changed by later switches. The back-key and
	 * result-forwarding checks therefore depend on the first page shown.
	 */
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

		// Flags the register, forgot-password and legal pages, which together make up the
		// registration flow.
		isLogin = mPageID == FragmentFactory.REGISTER_FRAGMENT_ID || mPageID == FragmentFactory.FORGET_FRAGMENT_ID || mPageID == FragmentFactory.REGISTER_LEGAL_FRAGMENT_ID;

		initBack();

		switchFragment(mPageID, title);
	}

	private String getTitleText() {
		return tv_title.getText().toString();
	}

	protected void switchFragment(int pageId, String title) {
		// The title is set and pushed before checkPageId runs. An invalid id therefore throws only
		// after the header and titleStack have already changed.
		setTileText(title);
		titleStack.add(title);
		checkPageId(pageId);
		mFragment = FragmentFactory.getSecondFragment(pageId);
		gotoSubFragment(mFragment, R.id.content);
	}

	protected void switchFragment(int pageId, String title, Bundle bundle) {

		// A null bundle becomes an empty Bundle, so the new fragment always gets non-null
		// arguments.
		if (bundle == null) {
			bundle = new Bundle();
		}

		setTileText(title);
		titleStack.add(title);
		checkPageId(pageId);
		mFragment = FragmentFactory.getSecondFragment(pageId);
		mFragment.setArguments(bundle);
		gotoSubFragment(mFragment, R.id.content);
	}

	// 校验页面ID是否合法，不合法时抛出异常
	private void checkPageId(int pageId) {
		// This list is the full set of ids the activity accepts. A new page added to
		// FragmentFactory needs a case here, or switchFragment throws IllegalArgumentException for
		// it.
		switch (pageId) {
			case FragmentFactory.USER_INFO_PAGE:
			case FragmentFactory.MANAGER_PATIENTDETAIL_FRAGMENT_ID:
			case FragmentFactory.MANAGER_CONSULTDETAIL_FRAGMENT_ID:
			case FragmentFactory.SYS_MSG_FRAGMENT_ID:
			case FragmentFactory.USER_INFO_FRAGMENT_ID:
			case FragmentFactory.HEALTH_FRAGMENT_ID:
			case FragmentFactory.REPORT_FRAGMENT_ID:
			case FragmentFactory.FEE_FRAGMENT_ID:
			case FragmentFactory.SETTING_FRAGMENT_ID:
			case FragmentFactory.FREE_TREATMENT_FRAGMENT_ID:
			case FragmentFactory.CUSTOMER_SERVICE_FRAGMENT_ID:
			case FragmentFactory.REGISTER_FRAGMENT_ID:
			case FragmentFactory.REGISTER_LEGAL_FRAGMENT_ID:
			case FragmentFactory.FORGET_FRAGMENT_ID:
			case FragmentFactory.MANAGER_DOCTORLIST_FRAGMENT_ID:
			case FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_ID:
			case FragmentFactory.MANAGER_HEALTHSHARE_FRAGMENT_ID:
			case FragmentFactory.USER_INFO_LOGIN_ID_FRAGMENT_ID:
			case FragmentFactory.USER_INFO_CHANGE_PHONE_FRAGMENT_ID:
			case FragmentFactory.USER_INFO_CHANGE_PASSWORD_FRAGMENT_ID:
			case FragmentFactory.USER_INFO_ID_CARD_FRAGMENT_ID:
			case FragmentFactory.USER_INFO_LOCATION_FRAGMENT_ID:
			case FragmentFactory.REPORT_EDIT_FRAGMENT_ID:
			case FragmentFactory.REPORT_DETAIL_GRID_FRAGMENT_ID:
			case FragmentFactory.FEE_HISTORY_FRAGMENT_ID:
			case FragmentFactory.FEE_ADD_FRAGMENT_ID:
			case FragmentFactory.FEE_RULE_FRAGMENT_ID:
			case FragmentFactory.ABOUT_US_ID:
			case FragmentFactory.FREE_TREATMENT_DETAIL_FRAGMENT_ID:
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

		// Only the ACTION_DOWN of the back key is handled here.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:

					if (mPageID == FragmentFactory.MANAGER_HEALTHSHARE_FRAGMENT_ID) {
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

					// Returning true consumes the key, so the default back handling in super does
					// not also run.
					return true;
			}
		}

		// Every other key, and every non-down action, falls through to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageChange(int pageId, String pageTitle) {
		// Hosted fragments call this, and the three-argument overload, to navigate within this
		// activity.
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
			if (mPageID == FragmentFactory.FEE_ADD_FRAGMENT_ID) {
				mFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}

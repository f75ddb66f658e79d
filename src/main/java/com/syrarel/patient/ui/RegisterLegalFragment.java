/*
 * Shows the legal notice in a web view and reports agreement back to whoever opened this screen.
 * The page address is read from the "legal_notice_page" preference, which
 * SplashActivity.saveLoadingInfo stores at startup. Tapping agree sets RESULT_OK on the host
 * activity and then finishes it.
 */
package com.syrarel.patient.ui;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.R;

public class RegisterLegalFragment extends PatientBaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_registerlegal;
	}

	@Override
	protected void onCreateViewDone(View rootView) {
		setBackVisible(true);
		setAddVisible(false);
		
		WebView webView = (WebView) rootView.findViewById(R.id.wv_legal);
		// The address is cached from the startup loading-page reply, not fetched here.
		webView.loadUrl(ApplicationPreferences.getString("legal_notice_page"));

		Button mAgreeBTN = (Button) rootView.findViewById(R.id.btn_agree);
		mAgreeBTN.setOnClickListener(this);
	}

	@Override
	public String initContent() {
		return "注册- 法律页面";
	}

	@Override
	protected void onClickEvent(int id) {
		switch (id) {
			case R.id.btn_agree:
				// 关闭当前页面，并返回目标页面
				getActivity().setResult(Activity.RESULT_OK);
				ApplicationUtils.finish(getActivity());
				break;

			default:
				// Any other clicked id only shows a tip.
				showMessageTip("没有实现这个button的点击事件");
				break;
		}

	}

}

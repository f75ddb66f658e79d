/*
 * Shows a web page in the wv_about_us WebView and hides the add control. The page address is read
 * from the about_page application preference each time the view is created.
 */
package com.syrarel.patient.ui;

import android.view.View;
import android.webkit.WebView;

import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.R;

public class AboutUsFragment extends PatientBaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_about_us;
	}

	@Override
	protected void onCreateViewDone(View view) {
		this.setAddVisible(false);
		WebView webView = (WebView) view.findViewById(R.id.wv_about_us);
		
		webView.loadUrl(ApplicationPreferences.getString("about_page"));
	}

	/**
	 * No click handling: this fragment registers no clickable views.
	 */
	@Override
	protected void onClickEvent(int id) {
	}

	@Override
	public String initContent() {
		return "示例名医声明";
	}

}

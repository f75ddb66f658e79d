/*
 * Smallest example page: it inflates R.layout.fragment and shows its own initContent() text in
 * txt_content, and ignores clicks.
 */
package com.syrarel.patient.ui;

import android.view.View;
import android.widget.TextView;

import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.R;

public class SampleFragment extends PatientBaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment;
	}

	@Override
	protected void onCreateViewDone(View rootView) {
		TextView textView = (TextView) rootView.findViewById(R.id.txt_content);
		// This reuses the same string the fragment returns from initContent().
		textView.setText(initContent());
	}

	@Override
	public String initContent() {
		return "这里是Fragment范例";
	}

	@Override
	protected void onClickEvent(int id) {

	}
}

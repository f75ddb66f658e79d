/*
 * Shows a fixed text screen with the back control visible and the add control hidden. The generic
 * layout's txt_content view is filled from initContent(), so changing that string changes the body
 * text.
 */
package com.syrarel.patient.ui;

import android.view.View;
import android.widget.TextView;

import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.R;

public class CustomerServiceFragment extends PatientBaseFragment {
	@Override
	protected int getLayoutId() {
		return R.layout.fragment;
	}

	@Override
	protected void onCreateViewDone(View view) {
		this.setAddVisible(false);
		this.setBackVisible(true);
		TextView textView = (TextView) view.findViewById(R.id.txt_content);
		textView.setText(initContent());
	}

	@Override
	protected void onClickEvent(int id) {
	}

	@Override
	public String initContent() {
		return "名医客服";
	}
}

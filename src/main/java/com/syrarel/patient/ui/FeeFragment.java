/*
 * Membership-fee screen: the user enters an amount and taps pay to open the fee-add screen with
 * it, or opens the fee history. A text watcher keeps the amount to at most 5 characters without a
 * decimal point and at most 2 digits after one. Before opening the add screen, the fragment stores
 * itself in the static instance so that closeSelf can later finish its activity; onDestroy and
 * closeSelf clear that reference. A view holder and list adapter for membership types bind each
 * row's radio button into radioButtonHolder.
 */
package com.syrarel.patient.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syrarel.library.ui.BaseListViewAdapter;
import com.syrarel.library.ui.RadioButtonHolder;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.R;
import com.syrarel.patient.responsedto.MemberTypeResponseDto;

import java.util.List;

public class FeeFragment extends PatientBaseFragment {
	/**
	 * Set only when setFees opens the fee-add screen; onDestroy and closeSelf set it back to null.
	 */
	private static Fragment instance = null;
	private RadioButtonHolder radioButtonHolder;
	private EditText edMoney = null;
	private String dues_explain_page = "";

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_membership_fees;
	}

	@Override
	protected void onCreateViewDone(View view) {
		setBackVisible(true);
		setAddVisible(false);
		setOnClickListener(view, R.id.rl_membership_fees_record);
		setOnClickListener(view, R.id.btn_pay_fees);
		edMoney = (EditText) findViewById(view, R.id.ed_money);
		edMoney.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			// Removes at most one character per edit. With no dot, text longer than 5 loses its
			// sixth character, so "123456" becomes "12345". With a dot, more than two digits after
			// it lose the third one, so "1.234" becomes "1.23".
			public void afterTextChanged(Editable edt) {
				String temp = edt.toString();
				int posDot = temp.indexOf(".");
				if (posDot < 0) {
					if (temp.length() > 5) {
						edt.delete(5, 6);
						return;
					}
				} else {
					if (temp.length() - posDot - 1 > 2) {
						edt.delete(posDot + 3, posDot + 4);
					}
				}
			}
		});
	}

	@Override
	public String initContent() {
		return "会员费";
	}
	
	@Override
	protected void onClickEvent(int id) {
		switch (id) {
		case R.id.rl_membership_fees_record:
			gotoSecondActivity(FragmentFactory.FEE_HISTORY_FRAGMENT_ID,FragmentFactory.FEE_HISTORY_FRAGMENT_TITLE);
			break;
		case R.id.btn_pay_fees:
			setFees();
			break;
		}
	}

	private void setFees() {
		// A blank amount, a lone dot or one that is zero or below shows message E011, and nothing
		// is sent.
		if (StringUtils.isBlank(edMoney.getText().toString().replace(".", ""))
				|| Float.parseFloat(edMoney.getText().toString()) <= 0) {
			MessageUtils.showMessageTip(MessageUtils.getMessage(R.string.E011));
			return;
		} else {
			// Rewrites the amount in Float's form before it is sent, for example "5" becomes "5.0"
			// and "05.50" becomes "5.5"; this rewritten text goes into the "fees" extra.
			edMoney.setText(String.valueOf(Float.parseFloat(edMoney.getText()
					.toString())));
		}

		Bundle bundle = new Bundle();
		bundle.putString("fees", edMoney.getText().toString());
		// Stored before navigating, so a later closeSelf call can finish this screen's activity.
		instance = this;
		gotoSecondActivity(FragmentFactory.FEE_ADD_FRAGMENT_ID,FragmentFactory.FEE_ADD_FRAGMENT_TITLE,bundle);
	}

	/**
	 * Holds one row's views and is kept as the row view's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	protected class ViewTag {
		View rl_membership_type;

		TextView tv_membership_type_name;

		TextView tv_membership_type_value;

		RadioButton rb_membership_type;

		View tv_membership_type_day;

		public ViewTag(View view) {
			rl_membership_type = view.findViewById(R.id.rl_membership_type);
			tv_membership_type_name = (TextView) view
					.findViewById(R.id.tv_membership_type_name);
			tv_membership_type_value = (TextView) view
					.findViewById(R.id.tv_membership_type_value);
			rb_membership_type = (RadioButton) view
					.findViewById(R.id.rb_membership_type);
			tv_membership_type_day = (View) view
					.findViewById(R.id.tv_membership_type_day);
		}
	}

	private class MembershipTypeAdapter extends
			BaseListViewAdapter<MemberTypeResponseDto> {
		/**
		 * Becomes true once position 0 has been checked, so later binds never check it again.
		 */
		private boolean init = false;

		public MembershipTypeAdapter(Context ctxt,
				List<MemberTypeResponseDto> list) {
			super(ctxt, list);
		}

		/**
		 * Reuses the holder tagged on a recycled row or inflates and tags a new row, then fills it
		 * from the item at position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewTag holder;
			if (convertView != null) {
				holder = (ViewTag) convertView.getTag();
			} else {
				convertView = myInflater.inflate(
						R.layout.fragment_membership_fees_item, parent, false);
				holder = new ViewTag(convertView);
				convertView.setTag(holder);
			}

			MemberTypeResponseDto memberType = getItem(position);
			holder.tv_membership_type_name.setText(memberType.getDuesLevel());
			// A remaining-days value of -1 hides both the number and its day label; any other
			// value is shown. Integer.valueOf throws on a non-numeric value.
			if (Integer.valueOf(memberType.getRemainingDays()) == -1) {
				holder.tv_membership_type_value.setVisibility(View.INVISIBLE);
				holder.tv_membership_type_day.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_membership_type_value.setText(memberType
						.getRemainingDays());
				holder.tv_membership_type_value.setVisibility(View.VISIBLE);
				holder.tv_membership_type_day.setVisibility(View.VISIBLE);
			}
			// Checks the first row's radio button the first time position 0 is bound, so one
			// membership type starts out selected.
			if (!init) {
				if (position == 0) {
					holder.rb_membership_type.setChecked(true);
					init = true;
				}
			}
			// Registers the radio button, the dues id and the row view on every bind, recycled
			// rows included.
			radioButtonHolder.add(holder.rb_membership_type,
					memberType.getDuesId(), holder.rl_membership_type);
			return convertView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Finishes the activity of the stored fragment and clears the reference; it does nothing when
	 * no fragment is stored.
	 */
	public static void closeSelf() {
		if (instance != null) {
			ApplicationUtils.finish(instance.getActivity());
			instance = null;
		}
	}
}

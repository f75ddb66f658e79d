/*
 * Shows one stored system message. The message id comes from the "id" extra of the host activity's
 * intent, and the page displays the message body and its timestamp as "yyyy-MM-dd kk:mm". It
 * handles no clicks.
 */
package com.syrarel.patient.ui;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.syrarel.library.chat.model.SystemMessage;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.R;

@Deprecated
public class SystemMessageDetailFragment extends PatientBaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_system_message_detail;
	}

	@Override
	protected void onCreateViewDone(View rootView) {
		setBackVisible(true);
		setAddVisible(false);

		// Bundle.getLong returns 0 when the "id" key is absent, so the lookup then runs with id 0.
		long id = getActivity().getIntent().getExtras().getLong("id");
		// 拿到对应ID的系统消息的详细内容，在内容界面中显示
		SystemMessage systemMessage = SystemMessage.getSystemMessageById(id);

		TextView tv_message_content = (TextView) rootView.findViewById(R.id.tv_message_content);
		TextView tv_message_date = (TextView) rootView.findViewById(R.id.tv_message_date);

		// The message found by id is used directly, with no null check before it is read.
		tv_message_content.setText(systemMessage.getMessageBody());
		tv_message_date.setText(DateFormat.format("yyyy-MM-dd kk:mm", systemMessage.getTimeStamp()));
	}

	@Override
	public String initContent() {
		return "系统消息详细页面！";
	}

	@Override
	protected void onClickEvent(int id) {

	}

}

/*
 * A compound view inflated from chat_input_box. The picture button goes to
 * OnSendListener.onSelectPicture, and the send button goes to onSendText with the typed text.
 * Clicks do nothing until a listener is set, and blank text is never passed on.
 */
package com.syrarel.library.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.syrarel.library.R;
import com.syrarel.library.utils.StringUtils;

/**
 * 聊天输入框：图片按钮、文字输入、发送按钮。初始为不可用，由setEnable()打开
 */
public class MessageInputBox extends LinearLayout implements View.OnClickListener {

	public interface OnSendListener {
		/**
		 * 发送文字，成功时返回true（输入框随之清空）
		 */
		boolean onSendText(String text);

		void onSelectPicture();
	}

	private EditText et_content;
	private Button btn_pic;
	private Button btn_send;
	private OnSendListener listener;

	public MessageInputBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.chat_input_box, this, true);
		et_content = (EditText) findViewById(R.id.et_chat_content);
		btn_pic = (Button) findViewById(R.id.btn_chat_pic);
		btn_send = (Button) findViewById(R.id.btn_chat_send);
		btn_pic.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		// Because the box starts disabled, the owner must call setEnable, as ChatActivity
		// subclasses may do in initChatMessageBox, before the user can type.
		setDisable();
	}

	public void setOnSendListener(OnSendListener listener) {
		this.listener = listener;
	}

	public void setEnable() {
		et_content.setEnabled(true);
		btn_pic.setEnabled(true);
		btn_send.setEnabled(true);
	}

	public void setDisable() {
		et_content.setEnabled(false);
		btn_pic.setEnabled(false);
		btn_send.setEnabled(false);
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.btn_chat_pic) {
			listener.onSelectPicture();
		} else {
			String text = et_content.getText().toString();
			if (!StringUtils.isBlank(text) && listener.onSendText(text)) {
				// The text stays in place when the listener returns false, so the user can retry
				// without retyping.
				et_content.setText("");
			}
		}
	}
}

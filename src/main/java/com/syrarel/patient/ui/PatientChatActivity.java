/*
 * Patient-side chat screen built on the shared ChatActivity. It supplies the current user's
 * identity from userInfo, asks the server through a consult-init request whether text input is
 * allowed, and locks the input box when a relieve-relationship broadcast names the user being
 * chatted with. The receiver is registered in onCreateDone and unregistered in onDestroy, so those
 * two calls stay paired. Tapping an avatar opens a doctor or patient detail page through
 * SecondActivity, and gotoLogin clears the session before returning to LoginActivity.
 */
package com.syrarel.patient.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.BaseApplication;
import com.syrarel.library.chat.MessageInputBox;
import com.syrarel.library.chat.model.ChatMessage;
import com.syrarel.library.chat.ui.ChatActivity;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.xmpp.ChatService;
import com.syrarel.library.xmpp.XMPPConnectionManager;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.InitConsultRequestDto;
import com.syrarel.patient.responsedto.InitConsultResponseDto;
import com.syrarel.patient.service.PatientChatService;

/**
 * 
 * 用户端聊天界面
 * 
 */
public class PatientChatActivity extends ChatActivity implements PatientConst {

	/**
	 * Set in onCreateDone; onDestroy unregisters this same instance.
	 */
	private BroadcastReceiver mRelieveReceiver;


	@Override
	protected void onCreateDone() {
		super.onCreateDone();
		/**
		 * 注册解除关系消息监听
		 */
		IntentFilter mIntentFilter = new IntentFilter();
		// The filter matches only broadcasts whose action equals what makeAction returns for this
		// constant, so the sender has to build its action the same way.
		String action = BaseApplication.getInstance().makeAction(PatientChatService.FRIENDS_RELIEVE_MESSAGE);
		mIntentFilter.addAction(action);
		// Priority only affects ordered broadcasts: it lets an open chat window see the notice
		// before lower-priority receivers, which the abortBroadcast call below relies on.
		mIntentFilter.setPriority(ChatService.RECEIVE_MESSAGE_UI_PRIORITY);

		/**
		 * 在当前聊天窗口中处理解除关系消息
		 */
		mRelieveReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					Bundle b = intent.getExtras();
					if (b != null) {
						String jid = b.getString("friendsRelieveJid");
						String messageTip = b.getString("friendsRelieveMessageTip");
						// Only a notice for the jid this window is chatting with (toUser) is
						// handled; an empty or missing jid is skipped before equals is reached.
						if (!TextUtils.isEmpty(jid) && jid.equals(toUser)) {
							// The box is locked first, then the server-supplied tip is shown as
							// the state line.
							box.setDisable();
							setStateMessage(messageTip);
							// 停止广播; a notice for anyone else goes on to the lower-priority receivers
							abortBroadcast();
						}
					}
				}
			}
		};

		registerReceiver(mRelieveReceiver, mIntentFilter);

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mRelieveReceiver);
		super.onDestroy();
	}

	/**
	 * Asks the server whether text consulting with this doctor (toUserId) is open and sets the box
	 * to match. Both the failure path and the error path leave the box disabled.
	 */
	@Override
	public void initChatMessageBox(final MessageInputBox box) {
		InitConsultRequestDto requestDto = new InitConsultRequestDto();
		requestDto.setToken(userInfo.getToken());
		requestDto.setDoctorId(toUserId);
		sendRequest(PatientUrls.CONSULTMANAGE_INITCONSULT, requestDto, new BaseResponseListener<String>(this) {

			@Override
			protected void processSuccess(String responseText) {
				BaseModel<InitConsultResponseDto> baseModel = GsonUtils.fromJson(responseText,
						new TypeToken<BaseModel<InitConsultResponseDto>>() { }.getType());
				// Text is enabled only when the flag equals InitConsultResponseDto.ENABLED; any
				// other value, including null, disables the box.
				if (!InitConsultResponseDto.ENABLED.equals(baseModel.getData().getIsTextEnabled())) {
					box.setDisable();
				} else {
					box.setEnable();
				}

				// A message sent along with a success, such as the reason text is off, is shown in
				// the state line; an empty one is skipped.
				if (!"".equals(baseModel.getMsg())) {
					setStateMessage(baseModel.getMsg());
				}
			}

			@Override
			protected void processFailure(BaseModel model) {
				box.setDisable();
				setStateMessage(model.getMsg());
			}

			@Override
			protected void processError(Exception error) {
				box.setDisable();
				setStateMessage(getString(R.string.E010));
			}

			// Nothing to do after the response, because every branch above has already set the box
			// state.
			@Override
			public void onAfterResponse() {
				// ignore
			}
		});
	}

	@Override
	protected String getCurUserJid() {
		return userInfo.getJid();
	}

	@Override
	protected String getCurUserName() {
		return userInfo.getName();
	}
	@Override
	protected String getCurUserImage() {
		return userInfo.getHeadPic();
	}
	/**
	 * A fixed type "3" rather than a value read from userInfo.
	 */
	@Override
	protected String getCurUserType() {
		return String.valueOf(3);
	}

	@Override
	protected String getCurUserTypeImage() {
		return userInfo.getDuesLevelPic();
	}

	@Override
	protected String getCurUserId() {
		return userInfo.getUserId();
	}

	@Override
	protected String getToken() {
		return userInfo.getToken();
	}

	/**
	 * Returns the same values as getCurUserId and getCurRealUserImage's counterpart
	 * getCurUserImage: on this side the real user and the current user are one record.
	 */
	@Override
	protected String getCurRealUserId() {
		return userInfo.getUserId();
	}

	@Override
	protected String getCurRealUserImage() {
		return userInfo.getHeadPic();
	}

	/**
	 * When isSend is false, the tapped avatar is the other side's, so the doctor detail for
	 * toUserId opens; otherwise the patient's own detail opens. Both set
	 * not_show_send_message_button, which PatientDetailFragment reads to hide its send button.
	 */
	@Override
	public void showUserInfo(boolean isSend, ChatMessage chatMessage) {
		if (!isSend) {
			Bundle bundle = new Bundle();
			bundle.putString("doctor_id", toUserId);
			bundle.putBoolean("not_show_send_message_button", true);
			gotoSecondActivity(FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_ID, FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_TITLE, bundle);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("patient_id", getCurUserId());
			bundle.putBoolean("not_show_send_message_button", true);
			gotoSecondActivity(FragmentFactory.MANAGER_PATIENTDETAIL_FRAGMENT_ID, FragmentFactory.MANAGER_PATIENTDETAIL_FRAGMENT_TITLE, bundle);
		}
	}

	/**
	 * Creates a bundle when given null, then adds pageId and title so SecondActivity can choose
	 * the page. These keys overwrite any the caller set.
	 */
	public void gotoSecondActivity(int pageId, String title, Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("pageId", pageId);
		bundle.putString("title", title);
		gotoActivity(SecondActivity.class, bundle);
	}

	/**
	 * The stored user is cleared and the XMPP session logged out before every activity is
	 * finished; only then does the login screen start.
	 */
	@Override
	public void gotoLogin() {
		userInfo.clear();
		XMPPConnectionManager.getInstance().logout();
		ApplicationUtils.finishAllActivities();
		gotoActivity(LoginActivity.class, new Bundle());
	}

}

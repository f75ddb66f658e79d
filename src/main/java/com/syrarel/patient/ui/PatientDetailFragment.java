/*
 * Shows a patient's profile fetched from the server and, optionally, lets the viewer start a chat
 * with them. onCreateViewDone binds the views and immediately requests the detail. The success
 * callback stores the response in patientInfo and fills the views. startChat depends on that
 * stored response, so the send button does nothing until the request has succeeded. The launching
 * intent's not_show_send_message_button extra decides whether that button is shown.
 */
package com.syrarel.patient.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.PatientDetailRequestDto;
import com.syrarel.patient.responsedto.PatientDetailResponseDto;

/**
 * 
 * 用户详细信息界面
 * 
 */
public class PatientDetailFragment extends PatientBaseFragment {

	private TextView tvUserName = null;
	private TextView tvAddress = null;
	private TextView tvHealthInfoBase = null;
	private TextView tvHealthInfoDetail = null;
	private ImageView ivType = null;
	private Button btnSend = null;
	private RoundedImageView mAvatarIV;
	
	/**
	 * Read from the hosting activity's extras in getPatientInfo. When true, the send button is
	 * hidden; PatientChatActivity sets it.
	 */
	private boolean mNotShowSendMessageButton = false;

	/**
	 * Null until the detail request succeeds; startChat checks it before using any field.
	 */
	private PatientDetailResponseDto patientInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_patient_detail;
	}

	@Override
	protected void onCreateViewDone(View view) {
		setBackVisible(true);
		setAddVisible(false);
		mAvatarIV = (RoundedImageView) view.findViewById(R.id.iv_avatar);
		tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		tvAddress = (TextView) view.findViewById(R.id.tv_address);
		tvHealthInfoBase = (TextView) view.findViewById(R.id.tv_health_info_base);
		tvHealthInfoDetail = (TextView) view.findViewById(R.id.tv_health_info_detail);
		ivType = (ImageView) view.findViewById(R.id.iv_type);
		btnSend = (Button) view.findViewById(R.id.btn_send);
		// Must run after the views are bound, because it sets btnSend's visibility and its
		// callback writes to every view above.
		getPatientInfo();
	}

	@Override
	public String initContent() {
		return "会员端-会员详细";
	}

	@Override
	protected void onClickEvent(int viewId) {
		switch (viewId) {
		case R.id.btn_send:
			startChat();
			break;
		default:
			break;
		}
	}

	private void getPatientInfo() {
		PatientDetailRequestDto requestDto = new PatientDetailRequestDto();
		// 设置Token
		requestDto.setToken(userInfo.getToken());

		// getExtras() has to be non-null here. A missing key defaults to false, so the button is
		// shown.
		mNotShowSendMessageButton = mActivity.getIntent().getExtras().getBoolean("not_show_send_message_button", false);
		if (mNotShowSendMessageButton) {
			btnSend.setVisibility(View.GONE);
		} else {
			btnSend.setVisibility(View.VISIBLE);
		}

		sendRequest(PatientUrls.CONSULTMANAGE_PATIENTDETAIL, requestDto, new BaseResponseListener<String>(this) {

			@Override
			protected void processSuccess(String responseText) {
				// gson
				BaseModel<PatientDetailResponseDto> baseModel = GsonUtils.fromJson(responseText,
						new TypeToken<BaseModel<PatientDetailResponseDto>>() { }.getType());
				// 设置会员信息
				patientInfo = baseModel.getData();

				// 设置头像
				String headPic = patientInfo.getHeadPic();
				// A blank picture URL uses the bundled default image; otherwise the same drawable
				// is passed to showImage along with the URL.
				if (StringUtils.isBlank(headPic)) {
					mAvatarIV.setImageDrawable(getResources().getDrawable(R.drawable.user_header));
				} else {
					RequestUtils.showImage(mAvatarIV, headPic, R.drawable.user_header);
				}
	
				// 设置name
				tvUserName.setText(patientInfo.getName());
				
				// 设置地址
				tvAddress.setText(patientInfo.getAddress());
				
				// 设置基础信息
				tvHealthInfoBase.setText(patientInfo.getHealthInfoBase());
				
				// 详细信息
				tvHealthInfoDetail.setText(patientInfo.getHealthInfoDetail());

				String duesLevelPic = patientInfo.getDuesLevelPic();
				// Without a level picture the icon is hidden but still takes up its space
				// (INVISIBLE, not GONE).
				if (StringUtils.isBlank(duesLevelPic)) {
					ivType.setVisibility(View.INVISIBLE);
				} else {
					RequestUtils.showImage(ivType, duesLevelPic);
				}
			}

		});

	}

	/**
	 * patientInfo is set only by a successful detail request, so until then this does nothing.
	 * The current activity is finished before the chat is opened.
	 */
	private void startChat() {
		if (patientInfo == null) {
			return;
		}
		ApplicationUtils.finish(mActivity);
		// 启动聊天
		Bundle bundle = new Bundle();
		String jid = patientInfo.getJid();
		// The thread id comes from the patient's jid through getChatThreadId, and the same jid
		// becomes to_user, so both refer to one peer.
		bundle.putString("threadId", getChatThreadId(jid));
		bundle.putString("to_user", jid);
		bundle.putString("to_user_name", patientInfo.getName());
		bundle.putString("to_user_image", patientInfo.getHeadPic());
		bundle.putString("userId", patientInfo.getPatientId());
		// Business type 3 and the empty userType and userTypeImage are fixed values for every chat
		// opened from this page.
		bundle.putInt("businessType", 3);
		bundle.putString("userType", "");
		bundle.putString("userTypeImage", "");
		gotoActivity(PatientChatActivity.class, bundle);
	}
}

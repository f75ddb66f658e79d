/*
 * Shows the signed-in user's name, login id and avatar, together with menu rows that open other
 * screens, and handles logout. onCreateViewDone registers each row for clicks, and onClickEvent
 * routes each click by view id: most rows open a second activity by FragmentFactory id. The header
 * row is opened for a result, so onActivityResult can refresh the name and login id from userInfo
 * afterwards. Customer service opens a chat only when the XMPP manager allows chat. Logout asks
 * for confirmation first, then tears down the session and returns to the login screen.
 */
package com.syrarel.patient.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.library.BaseApplication;
import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.library.dao.CustomerServiceDao;
import com.syrarel.library.net.SilentResponseListener;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.library.xmpp.XMPPConnectionManager;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.LogoutRequestDto;

/**
 * 用户中心
 */
public class UserCenterFragment extends PatientBaseFragment {

	/**
	 * Kept as fields so onActivityResult can rewrite them after the profile screen returns.
	 */
	private TextView tvUserName;
	private TextView tvLoginId;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_patient_user_center;
	}

	@Override
	protected void onCreateViewDone(View view) {
		setBackVisible(false);
		setAddVisible(false);
		setOnClickListener(view, R.id.rl_user_header);
		setOnClickListener(view, R.id.rl_health_care_info);
		setOnClickListener(view, R.id.rl_tag);
		setOnClickListener(view, R.id.rl_membership_fees);
		setOnClickListener(view, R.id.rl_activity_register);
		setOnClickListener(view, R.id.rl_customer_service);
		setOnClickListener(view, R.id.rl_setting);
		setOnClickListener(view, R.id.btn_logout);
		
		tvUserName = (TextView) view.findViewById(R.id.tv_user_name);
		tvUserName.setText(userInfo.getName());
		
		tvLoginId = (TextView) view.findViewById(R.id.tv_login_id);
		// When the login id is blank, the view keeps whatever text the layout gives it at creation
		// time.
		if(! StringUtils.isBlank(userInfo.getUserLoginId())) {
			tvLoginId.setText(userInfo.getUserLoginId());
		}
		
		// 版本不一致时显示新版本提示
		String apkVersion = BaseApplication.getInstance().getApkVersionName();
		String version = ApplicationPreferences.getString("version");
		TextView tvHasNew = (TextView) findViewById(view, R.id.tv_hasnew);
		// Shows the new-version badge whenever the stored "version" preference differs from the
		// running APK's version name.
		if(! version.equals(apkVersion)) {
			tvHasNew.setVisibility(View.VISIBLE);
		}
		//头像
		RoundedImageView iv_avatar = (RoundedImageView) view.findViewById(R.id.iv_avatar);
		RequestUtils.showImage(iv_avatar, userInfo.getHeadPic(), R.drawable.user_header);
	}

	@Override
	public String initContent() {
		return "用户中心";
	}

	@Override
	protected void onClickEvent(int viewId) {
		switch (viewId) {
		case R.id.rl_user_header:
			// Opened for a result so that edits made on the profile screen reach onActivityResult
			// here.
			gotoSecondActivityForResult(FragmentFactory.USER_INFO_FRAGMENT_ID, FragmentFactory.USER_INFO_FRAGMENT_TITLE);
			break;
		case R.id.rl_health_care_info:
			gotoSecondActivity(FragmentFactory.HEALTH_FRAGMENT_ID, FragmentFactory.HEALTH_FRAGMENT_TITLE);
			break;
		case R.id.rl_tag:
			gotoSecondActivity(FragmentFactory.REPORT_FRAGMENT_ID, FragmentFactory.REPORT_FRAGMENT_TITLE);
			break;
		case R.id.rl_membership_fees:
			gotoSecondActivity(FragmentFactory.FEE_FRAGMENT_ID, FragmentFactory.FEE_FRAGMENT_TITLE);
			break;
		case R.id.rl_activity_register:
			gotoSecondActivity(FragmentFactory.FREE_TREATMENT_FRAGMENT_ID, FragmentFactory.FREE_TREATMENT_FRAGMENT_TITLE);
			break;
		case R.id.rl_customer_service:
			// When chat is not allowed, a tip is shown instead of opening the chat screen.
			if(XMPPConnectionManager.getInstance().allowChat()) {
				//打开chat页面
				Bundle bundle = CustomerServiceDao.makeChatBundle(userInfo.getJid());
				Intent i = new Intent(getActivity(), PatientChatActivity.class);
				i.putExtras(bundle);
				getActivity().startActivity(i);
			} else {
				MessageUtils.showMessageTip(R.string.I004);
			}
			break;
		case R.id.rl_setting:
			gotoSecondActivity(FragmentFactory.SETTING_FRAGMENT_ID, FragmentFactory.SETTING_FRAGMENT_TITLE);
			break;
		case R.id.btn_logout:
			showDefaultChoiceMessageDialog(getString(R.string.button_logout), getString(R.string.I005), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the button whose id is tv_right logs the user out; any other choice
					// leaves them signed in.
					if(which == R.id.tv_right) {
						logout();
					}
				}
			});
			break;
		}
	}
	
	/**
	 * 执行登出处理
	 */
	public void logout() {
		// 发送登出请求
		LogoutRequestDto requestDto = new LogoutRequestDto();
		requestDto.setToken(userInfo.getToken());
		// The logout request is sent with a silent listener, and the local teardown below runs
		// without waiting for the server to reply.
		RequestUtils.sendRequest(PatientUrls.USERCENTER_LOGOUT, requestDto, new SilentResponseListener());
		
		// The token is read into the request above before this clear, so the order of these steps
		// matters.
		userInfo.clear();
		XMPPConnectionManager.getInstance().logout();
		// Opens the login screen and then finishes the current activity, so back navigation does
		// not return to the signed-in screens.
		gotoActivity(LoginActivity.class, null);
		ApplicationUtils.finish(getActivity());
	}
	
	/**
	 * Refreshes on any result, since the request and result codes are ignored; unlike the first
	 * render, a blank login id here shows the "not set" string.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 姓名
		tvUserName.setText(userInfo.getName());
		//loginId
		if(! StringUtils.isBlank(userInfo.getUserLoginId())) {
			tvLoginId.setText(userInfo.getUserLoginId());
		} else {
			tvLoginId.setText(getString(R.string.login_id_no_set));
		}
	}
}

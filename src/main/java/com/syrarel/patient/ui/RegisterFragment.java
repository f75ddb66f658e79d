/*
 * Patient registration form. The user enters a name, an ID number and a sex, looks up a doctor by
 * name to fill the department and hospital spinners, requests an SMS code for an 11-digit phone,
 * agrees to the terms and submits. Submit is enabled only through the agreement checkbox or an OK
 * result from the legal page. A 60-second TimeCount governs the SMS button. Because a
 * CountDownTimer cannot be paused, its remaining time is saved in mTimeRemain on pause and a new
 * timer is started from it on resume. A successful registration shows a dialog that leads to
 * LoginActivity.
 */
package com.syrarel.patient.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.entity.Department;
import com.syrarel.library.entity.Doctor;
import com.syrarel.library.entity.Hospital;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.library.utils.TokenUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.adapter.DepartmentAdapter;
import com.syrarel.patient.adapter.HospitalAdapter;
import com.syrarel.patient.requestdto.DoctorSelectRequestDto;
import com.syrarel.patient.requestdto.RegisterRequestDto;
import com.syrarel.patient.requestdto.SendSecurityCodeRequestDto;
import com.syrarel.patient.responsedto.DoctorSelectResponseDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 注册页面
 * 
 */
public class RegisterFragment extends PatientBaseFragment {

	private final String TAG = "RegisterFragment";
	private EditText mNameET;
	private EditText mIdentET;
	private RadioGroup mSexRG;
	private EditText mDocNameET;
	private ImageView mConfirmIV;
	private Spinner mDeptSP;
	private Spinner mHospitalSP;
	private EditText mPhoneET;
	private EditText mValidCodeET;
	private Button mValidBTN;
	private CheckBox mAgreeCHK;
	private Button mSubmitBTN;
	/**
	 * Doctors matching the last looked-up name; null until a lookup succeeds. All their ids are
	 * sent with the register request.
	 */
	private Doctor[] mDoctors;
	/**
	 * A cooldown of 60 000 ms that ticks every 1 000 ms, so the button counts down about 60
	 * seconds.
	 */
	public final static int MILLIS_IN_FUTURE = 60000;
	public final static int COUNT_DOWN_INTERVAL = 1000;
	private TimeCount mTimeCount;
	/**
	 * Remaining cooldown, saved on pause. A value equal to MILLIS_IN_FUTURE means there is no
	 * countdown to resume.
	 */
	private long mTimeRemain = MILLIS_IN_FUTURE;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_register;
	}

	@Override
	protected void onCreateViewDone(View view) {

		setBackVisible(true);
		setAddVisible(false);
		// 获取名字控件
		mNameET = (EditText) view.findViewById(R.id.et_name);
		mIdentET = (EditText) view.findViewById(R.id.et_ident);
		mSexRG = (RadioGroup) view.findViewById(R.id.rg_sex);
		mDocNameET = (EditText) view.findViewById(R.id.et_doctorname);
		mConfirmIV = (ImageView) view.findViewById(R.id.iv_confirm);
		mConfirmIV.setOnClickListener(this);
		mDeptSP = (Spinner) view.findViewById(R.id.sp_dept);
		mHospitalSP = (Spinner) view.findViewById(R.id.sp_hospital);
		mPhoneET = (EditText) view.findViewById(R.id.et_phone);
		mValidCodeET = (EditText) view.findViewById(R.id.et_valid_code);
		mValidBTN = (Button) view.findViewById(R.id.btn_get_valid_code);
		mValidBTN.setOnClickListener(this);
		mAgreeCHK = (CheckBox) view.findViewById(R.id.chk_argee_legal);
		mAgreeCHK.setOnClickListener(this);
		TextView mAgreeTV = (TextView) view.findViewById(R.id.tv_agree_legal);
		mAgreeTV.setOnClickListener(this);
		mSubmitBTN = (Button) view.findViewById(R.id.btn_submit);
		mSubmitBTN.setOnClickListener(this);

		// Created but not started, so onPause always has a timer to read and cancel. It starts
		// only after an SMS code has been sent.
		mTimeCount = new TimeCount(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
	}

	/*
	 * (non-Javadoc)
	 * @see com.syrarel.library.BaseFragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Example: paused with 42 000 ms left, a new 42 000 ms timer starts here. After a
		// countdown has ended, mTimeRemain is 0, so a zero-length timer fires onFinish at once and
		// restores the resend label.
		if (mTimeRemain < MILLIS_IN_FUTURE) {
			mTimeCount = new TimeCount(mTimeRemain, COUNT_DOWN_INTERVAL);
			mTimeCount.start();
		}
	};

	/*
	 * (non-Javadoc)
	 * @see com.syrarel.library.BaseFragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Saves the last ticked value before cancelling; once cancelled, the old timer no longer
		// calls onTick or onFinish.
		mTimeRemain = mTimeCount.getRemain();
		mTimeCount.cancel();
	};

	@Override
	public String initContent() {
		return "注册页面";
	}

	@Override
	protected void onClickEvent(int viewId) {
		switch (viewId) {
		case R.id.btn_get_valid_code:
			Log.d(TAG, "SMS");
			getValidCode();
			break;
		case R.id.iv_confirm:
			Log.d(TAG, "Confirm");
			getDoctorInfo();
			break;
		case R.id.chk_argee_legal:
			// The submit button follows the checkbox state on every tap.
			mSubmitBTN.setEnabled(mAgreeCHK.isChecked());
			break;
		case R.id.tv_agree_legal:
			Log.d(TAG, "Legal");
			gotoSecondActivityForResult(FragmentFactory.REGISTER_LEGAL_FRAGMENT_ID, FragmentFactory.REGISTER_LEGAL_FRAGMENT_TITLE);
			break;
		case R.id.btn_submit:
			Log.d(TAG, "Submit");
			submitRegInfo();
			break;
		default:
			Log.d(TAG, "Other:" + viewId);
			break;
		}
	}

	/**
	 * 注册
	 */
	private void submitRegInfo() {
		// Blocks repeat taps while the request is in flight; onAfterResponse makes the button
		// clickable again.
		mSubmitBTN.setClickable(false);
		RegisterRequestDto requestDto = new RegisterRequestDto();
		// 会员姓名
		requestDto.setName(mNameET.getText().toString());
		// 证件号
		requestDto.setIdentityCardNo(mIdentET.getText().toString());
		// 性別
		requestDto.setSex(getSex());
		// 医生ID
		requestDto.setDoctorId(getDoctorId());
		// 科室ID
		requestDto.setDepartmentId(getDeptmentId());
		// 医院ID
		requestDto.setHostpitalId(getHospitalId());
		// 手机号
		requestDto.setPhone(mPhoneET.getText().toString());
		// 验证码
		requestDto.setSecurityCode(mValidCodeET.getText().toString());
		// Values are sent as typed. When a spinner has no selection, its id is sent as "".
		sendRequest(PatientUrls.USERCENTER_REGISTER, requestDto, new BaseResponseListener<String>(this) {

			@Override
			protected void processSuccess(String responseText) {

				showMessageDialog(getString(R.string.register_success_title), getString(R.string.register_success_alert), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						// Opens login and finishes this activity, so pressing back does not return
						// to the filled-in form.
						startActivity(new Intent(mActivity, LoginActivity.class));
						ApplicationUtils.finish(mActivity);
					}
				});
			}

			@Override
			public void onAfterResponse() {
				mSubmitBTN.setClickable(true);
			}

		});
	}

	/**
	 * 获取医生ID，拼接成字符串
	 * @return
	 */
	private String getDoctorId() {
		// Returns "" when no lookup has succeeded; otherwise it returns all matched doctor ids,
		// joined by StringUtils.join.
		String docId = "";
		if (mDoctors != null) {
			String[] doctId = new String[mDoctors.length];
			for (int i = 0; i < mDoctors.length; i++) {
				doctId[i] = mDoctors[i].getDoctorId();
			}
			docId = StringUtils.join(doctId);
		}
		return docId;
	}

	/**
	 * 获取选中的医院ID
	 * @return
	 */
	private String getHospitalId() {
		Hospital hospital = (Hospital) mHospitalSP.getSelectedItem();
		return hospital == null ? "" : hospital.getHospitalId();
	}

	/**
	 * 获取科室ID
	 * @return
	 */
	private String getDeptmentId() {
		Department department = (Department) mDeptSP.getSelectedItem();
		return department == null ? "" : department.getDepartmentId();
	}

	/**
	 * 通过医生姓名 添外科室及医院列表
	 */
	private void getDoctorInfo() {
		// A non-empty name starts the lookup. An empty one clears both spinners and locks them.
		final String docName = mDocNameET.getText().toString();
		if (!TextUtils.isEmpty(docName)) {
			// The spinners stay locked during the request and are unlocked in the success path
			// only when more than one choice comes back.
			mConfirmIV.setEnabled(false);
			mDeptSP.setClickable(false);
			mHospitalSP.setClickable(false);
			DoctorSelectRequestDto requestDto = new DoctorSelectRequestDto();
			requestDto.setDoctorName(docName);
			sendRequest(PatientUrls.USERCENTER_DOCTORSELECT, requestDto, new BaseResponseListener<String>(this) {

				@Override
				protected void processSuccess(String responseText) {
					BaseModel<DoctorSelectResponseDto> baseModel = GsonUtils.fromJson(responseText,
							new TypeToken<BaseModel<DoctorSelectResponseDto>>() { }.getType());
					DoctorSelectResponseDto data = baseModel.getData();
					// A zero-length doctor array only shows a tip; both lists are still rebuilt
					// from the response.
					mDoctors = data.getDoctorId();
					Department[] departmentList = data.getDepartmentList();
					Hospital[] hospitalList = data.getHospitalList();
					if (mDoctors.length == 0) {
						showMessageTip(getString(R.string.no_this_doctor));
					}
					// 科室列表
					List<Department> departments = new ArrayList<Department>();
					// A placeholder entry with id "" heads the list, so leaving it selected makes
					// getDeptmentId return "". Example: one returned department gives a two-entry
					// list, and position 1 is selected.
					Department department = new Department();
					department.setDepartmentId("");
					department.setDepartmentName(getString(R.string.please_select));
					departments.add(department);
					Collections.addAll(departments, departmentList);
					DepartmentAdapter departmentAdapter = new DepartmentAdapter(getActivity(), departments);
					mDeptSP.setAdapter(departmentAdapter);
					// The department spinner is unlocked only when more than one real department
					// came back. With just one it shows that one, with none the first entry.
					if (departmentList.length > 1) {
						mDeptSP.setClickable(true);
					}
					mDeptSP.setSelection(departmentList.length == 1 ? 1 : 0);
					// 医院列表
					List<Hospital> hospitals = new ArrayList<Hospital>();
					Hospital hospital = new Hospital();
					hospital.setHospitalId("");
					hospital.setHospitalName(getString(R.string.please_select));
					hospitals.add(hospital);
					Collections.addAll(hospitals, hospitalList);
					HospitalAdapter hospitalAdapter = new HospitalAdapter(getActivity(), hospitals);
					mHospitalSP.setAdapter(hospitalAdapter);
					// Same rule as for departments: three hospitals give four entries, the spinner
					// unlocks and position 0, the placeholder, stays selected.
					if (hospitalList.length > 1) {

						mHospitalSP.setClickable(true);
					}
					mHospitalSP.setSelection(hospitalList.length == 1 ? 1 : 0);
				}

				@Override
				public void onAfterResponse() {
					// Only the confirm icon is re-enabled here. Spinner clickability is set in the
					// success path, so on failure the spinners stay locked.
					mConfirmIV.setEnabled(true);
				}
			});
		} else {
			mDeptSP.setAdapter(null);
			mDeptSP.setClickable(false);
			mHospitalSP.setClickable(false);
			mHospitalSP.setAdapter(null);
		}
	}

	/**
	 * 获取验证码
	 */
	private void getValidCode() {
		// 电话号码
		String phone = mPhoneET.getText().toString();
		// 11位
		if (phone.length() != 11) {
			MessageUtils.showMessageTip(MessageUtils.getMessage(R.string.E002));
		} else if (!StringUtils.isBlank(phone) && StringUtils.isPhoneNo(phone)) {
			SendSecurityCodeRequestDto requestDto = new SendSecurityCodeRequestDto();
			requestDto.setPhone(phone);
			requestDto.setDeviceToken(TokenUtils.getDeviceToken());
			// Fixed template and code-type values are sent with every code request from this form.
			requestDto.setTemplateId("1");
			requestDto.setCodeType("3");
			sendRequest(PatientUrls.USERCENTER_SENDSECURITYCODE, requestDto, new BaseResponseListener<String>(this) {

				@Override
				protected void processSuccess(String responseText) {
					// Restarts the cooldown at the full 60 s even if one was already running. The
					// old timer is cancelled first so that two timers never update the button.
					mTimeRemain = MILLIS_IN_FUTURE;
					mTimeCount.cancel();
					mTimeCount = new TimeCount(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
					mTimeCount.start();
				}

			});
		} else {
			MessageUtils.showMessageTip(MessageUtils.getMessage(R.string.E002));
		}
	}

	/**
	 * 获取性别
	 * @return 1:男 2:女
	 */
	private String getSex() {
		// Only the group's first child counts as "1". Any other state, including nothing checked
		// (-1), gives "2".
		int checkedRadioButtonId = mSexRG.getCheckedRadioButtonId();
		int id = mSexRG.getChildAt(0).getId();
		return checkedRadioButtonId == id ? "1" : "2";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "requestCode=" + requestCode + " resultCode=" + resultCode);
		switch (requestCode) {
		case FragmentFactory.REGISTER_LEGAL_FRAGMENT_ID:
			if (resultCode == Activity.RESULT_OK) {
				mAgreeCHK.setChecked(true);
			}
			// Returning without OK leaves the checkbox as it was, and the submit button follows
			// the checkbox either way.
			mSubmitBTN.setEnabled(mAgreeCHK.isChecked());
			break;
		default:
			break;
		}
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	class TimeCount extends CountDownTimer {
		/**
		 * The last millisUntilFinished seen. It is set to the full length at construction and to 0
		 * on finish, and onPause reads it.
		 */
		private long remain = 0;

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔

			remain = millisInFuture;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Shows the resend label and makes the button clickable. Setting remain to 0 lets
			// onResume replay an immediate finish.
			mValidBTN.setText(getString(R.string.revalid));
			remain = 0;
			mValidBTN.setClickable(true);// 可以重新点击获取
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button stays unclickable for the whole countdown. The shown value is whole
			// seconds, truncated: 42 500 ms shows 42.
			mValidBTN.setClickable(false);
			remain = millisUntilFinished;
			mValidBTN.setText(String.format(getString(R.string.timecount), millisUntilFinished / 1000));
		}

		public long getRemain() {
			return remain;
		}
	}

}

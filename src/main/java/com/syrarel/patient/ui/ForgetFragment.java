/*
 * Runs the forgotten-password flow: the user asks for an SMS security code for an 11-digit mobile
 * number, then submits that code with a new password to reset it. A successful code request starts
 * a 60-second TimeCount, which disables the get-code button and shows the seconds left. The
 * countdown follows the fragment's lifecycle: onPause saves the remaining milliseconds and cancels
 * the timer, and onResume restarts a timer from the saved value. A successful reset opens
 * LoginActivity and finishes the current activity.
 */
package com.syrarel.patient.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.library.utils.TokenUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.ResetPwdRequestDto;
import com.syrarel.patient.requestdto.SendSecurityCodeRequestDto;

public class ForgetFragment extends PatientBaseFragment {
    /**
     * Length of the resend countdown in milliseconds (60 seconds). When mTimeRemain equals this
     * value, onResume starts no timer.
     */
    public static final int MILLIS_IN_FUTURE = 60 * 1000;
    public static final int COUNT_DOWN_INTERVAL = 1000;
    private EditText edMobile = null;
    private EditText edVerifyCode = null;
    private EditText edNewPassword = null;
    private EditText edConfirmPassword = null;

    private Button mValidBTN;

    private TimeCount mTimeCount;
    /**
     * Milliseconds left when the fragment was last paused. It starts at the full 60000, so the
     * first onResume starts no timer.
     */
    private long mTimeRemain = MILLIS_IN_FUTURE;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setOnClickListener(view, R.id.btn_confirm);

        edMobile = (EditText) findViewById(view, R.id.ed_mobile);
        edVerifyCode = (EditText) findViewById(view, R.id.ed_valid_code);
        edNewPassword = (EditText) findViewById(view, R.id.ed_new_password);
        edConfirmPassword = (EditText) findViewById(view, R.id.ed_confirm_password);

        mValidBTN = (Button) view.findViewById(R.id.btn_get_valid_code);
        mValidBTN.setOnClickListener(this);
        mValidBTN.setText(getString(R.string.get_valid_code));
        mValidBTN.setClickable(true);
        // Created here but not started, so onPause has a timer to read and cancel even if no code
        // was ever requested.
        mTimeCount = new TimeCount(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);

        setBackVisible(true);
        setAddVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes an interrupted countdown. For example, if the fragment was paused with 42000 ms
        // left, a new 42000 ms timer starts and the button counts down from 42.
        if (mTimeRemain < MILLIS_IN_FUTURE) {
            mTimeCount = new TimeCount(mTimeRemain, COUNT_DOWN_INTERVAL);
            mTimeCount.start();
        }
    }

    @Override
    public String initContent() {
        return "忘记密码页面";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reads the remaining time before cancelling. The value is the one from the last tick, so
        // it can lag the true remainder by up to one interval.
        mTimeRemain = mTimeCount.getRemain();
        mTimeCount.cancel();
    }

    @Override
    protected void onClickEvent(int viewId) {
        switch (viewId) {
            case R.id.btn_get_valid_code:
                getValidCode();
                break;
            case R.id.btn_confirm:
                confirm();
                break;

            default:
                break;
        }
    }

    private void confirm() {
        // Empty bundle handed to LoginActivity; nothing is put into it.
        final Bundle bundle = new Bundle();
        ResetPwdRequestDto requestDto = new ResetPwdRequestDto();
        // The four fields are sent exactly as typed, and the endpoint's response decides whether
        // the reset succeeds.
        requestDto.setPhone(edMobile.getText().toString());// 电话号码
        requestDto.setPwd(edNewPassword.getText().toString());// 密码

        requestDto.setConfirmPwd(edConfirmPassword.getText().toString());// 确认密码
        requestDto.setSecurityCode(edVerifyCode.getText().toString());// 短信校验码

        sendRequest(PatientUrls.USERCENTER_RESETPWD, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String responseText) {
                // On success the user goes to login and this activity is finished, so back does
                // not return to the form.
                gotoActivity(LoginActivity.class, bundle);
                ApplicationUtils.finish(getActivity());
            }
        });

    }

    private void getValidCode() {
        String phoneNum = edMobile.getText().toString();

        // Any input that is not exactly 11 characters is rejected with message E002, before the
        // fuller phone-number check below.
        if (phoneNum.length() != 11) {
            MessageUtils.showMessageTip(MessageUtils.getMessage(R.string.E002));
            return;
        }

        // Input that is 11 characters long but fails isPhoneNo is dropped without a message.
        if (!StringUtils.isBlank(phoneNum) && StringUtils.isPhoneNo(phoneNum)) {
            SendSecurityCodeRequestDto requestDto = new SendSecurityCodeRequestDto();
            requestDto.setPhone(phoneNum);

            requestDto.setDeviceToken(TokenUtils.getDeviceToken());// 设备号

            requestDto.setTemplateId("2");
            requestDto.setCodeType("1");
            sendRequest(PatientUrls.USERCENTER_SENDSECURITYCODE, requestDto, new BaseResponseListener<String>(this) {
                @Override
                protected void processSuccess(String responseText) {
                    // Resets the saved remainder and replaces the timer with a fresh 60-second
                    // one. Cancelling first keeps an older countdown from still ticking on the
                    // same button.
                    mTimeRemain = MILLIS_IN_FUTURE;
                    mTimeCount.cancel();
                    mTimeCount = new TimeCount(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
                    mTimeCount.start();
                }
            });
        }
    }

    /**
     * 倒计时
     * 
     * */
    class TimeCount extends CountDownTimer {
        /**
         * Milliseconds left on this timer: the full duration until the first tick, then each
         * tick's value, and 0 after it finishes.
         */
        private long remain = 0;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            remain = millisInFuture;
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button gets the resend label and is made clickable
            // again.
            mValidBTN.setText(getString(R.string.revalid));
            remain = 0;
            mValidBTN.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, and its text shows whole seconds. For example,
            // 42500 ms left displays 42 through the timecount format.
            mValidBTN.setClickable(false);
            remain = millisUntilFinished;
            mValidBTN.setText(String.format(getString(R.string.timecount), millisUntilFinished / 1000));
        }

        public long getRemain() {
            return remain;
        }

    }
}

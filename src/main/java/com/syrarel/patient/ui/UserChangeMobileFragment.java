/*
 * Lets the user replace their phone number in two server steps: first request an SMS code for a
 * new number, then submit the number together with that code. The get-code button runs a format
 * check and a same-number check, then asks for confirmation in a dialog. Only after the code is
 * sent successfully does a TimeCount start, which locks the button and shows the seconds left.
 * onPause stores the timer's remaining time in mTimeRemain and cancels it, and onResume restarts a
 * timer for that time, so the lockout carries across a pause. A successful change writes the new
 * number into PatientConst.userInfo and goes back.
 */
package com.syrarel.patient.ui;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.library.utils.TokenUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.ChangePhoneNoRequestDto;
import com.syrarel.patient.requestdto.SendSecurityCodeRequestDto;

/**
 * @Description:电话号码修改表
 */

public class UserChangeMobileFragment extends PatientBaseFragment {

    private EditText edNewPhoneNo = null;
    private EditText edVerifyCode = null;
    private View btnConfirm = null;


    private Button mValidBTN;
    private TimeCount mTimeCount;
    public static final int MILLIS_IN_FUTURE = 60000;
    public static final int COUNT_DOWN_INTERVAL = 1000;
    /**
     * Starts at the full 60,000 ms, which onResume treats as no countdown pending; any smaller
     * value makes onResume start a timer for that many milliseconds.
     */
    private long mTimeRemain = MILLIS_IN_FUTURE;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_mobile;
    }


    @Override
    protected void onCreateViewDone(View rootView) {
        setOnClickListener(rootView, R.id.btn_confirm);
        btnConfirm = findViewById(rootView, R.id.btn_confirm);
        edNewPhoneNo = (EditText) findViewById(rootView, R.id.ed_mobile);
        edVerifyCode = (EditText) findViewById(rootView, R.id.ed_valid_code);
        mValidBTN = (Button) rootView.findViewById(R.id.btn_get_valid_code);
        mValidBTN.setOnClickListener(this);
        mValidBTN.setText(getString(R.string.get_valid_code));
        mValidBTN.setClickable(true);
        // Built but not started, so onPause and getCode always have a timer to read or cancel; the
        // button stays clickable until a code has actually been sent.
        mTimeCount = new TimeCount(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);

    }

    @Override
    public String initContent() {
        return  "这里是用户信息-修改电话号码页面！";
    }

    @Override
    public void onResume() {
        super.onResume();
        // A timer that ran out saved 0, so resuming starts a zero-length timer whose onFinish
        // restores the re-send label and makes the button clickable.
        if (mTimeRemain < MILLIS_IN_FUTURE) {
            mTimeCount = new TimeCount(mTimeRemain, COUNT_DOWN_INTERVAL);
            mTimeCount.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: pausing with 42 s left stores 42000, and the next onResume starts a 42000 ms
        // timer.
        mTimeRemain = mTimeCount.getRemain();
        mTimeCount.cancel();
    }

    @Override
    protected void onClickEvent(int id) {
        switch (id) {
            case R.id.btn_get_valid_code:
                Log.d("BaseFragment", "SMS");
                getValidCode();
                break;
            case R.id.btn_confirm:
                Log.d("BaseFragment", "CONFIRM");
                confirm();
                break;
            default:
                Log.d("BaseFragment", "Other:" + id);
        }
    }

    private void confirm(){

        ChangePhoneNoRequestDto requestDto = new ChangePhoneNoRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setPhone(edNewPhoneNo.getText().toString());
        requestDto.setSecurityCode(edVerifyCode.getText().toString());

        // Disabled while the request is pending to stop repeat submits; onAfterResponse turns it
        // back on.
        btnConfirm.setEnabled(false);
        sendRequest(PatientUrls.USERCENTER_CHANGEPHONENO, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String t) {
                // Reads the field again at success time and stores that text as the user's phone
                // before leaving the screen.
                PatientConst.userInfo.setPhone(edNewPhoneNo.getText().toString());
                goBack();
            }

            @Override
            protected void onAfterResponse() {
                btnConfirm.setEnabled(true);
            }
        });
    }

    private void getValidCode() {
        if( !StringUtils.isPhoneNo(edNewPhoneNo.getText().toString())){
            MessageUtils.showMessageTip(MessageUtils.getMessage(R.string.E002));
        } else if( userInfo.getPhone().equals(edNewPhoneNo.getText().toString())){
            MessageUtils.showMessageTip(MessageUtils.getMessage(R.string.E003));
        }else{
            DialogInterface.OnClickListener occl = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the dialog's right-hand choice sends the code; any other choice does
                    // nothing here.
                    if (which == R.id.tv_right) {
                        getCode();
                    }
                }
            };

            showDefaultChoiceMessageDialog(getString(R.string.input_new_mobile_confirm), getString(R.string.W001), edNewPhoneNo.getText().toString(), occl);
        }
    }

    private void getCode() {
        String phoneNo = edNewPhoneNo.getText().toString();
        // Checks the field again and returns without a message if it is blank or malformed.
        if (StringUtils.isBlank(phoneNo) || !StringUtils.isPhoneNo(phoneNo)) {
            return;
        }

        SendSecurityCodeRequestDto requestDto = new SendSecurityCodeRequestDto();
        requestDto.setPhone(phoneNo);
        requestDto.setDeviceToken(TokenUtils.getDeviceToken());
        requestDto.setTemplateId("1");
        requestDto.setCodeType("2");
        requestDto.setOldPhone(userInfo.getPhone());

        sendRequest(PatientUrls.USERCENTER_SENDSECURITYCODE, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String t) {
                // Each successful send restarts the full 60-second lockout and replaces any timer
                // still running.
                mTimeRemain = MILLIS_IN_FUTURE;
                mTimeCount.cancel();
                mTimeCount = new TimeCount(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
                mTimeCount.start();
            }
        });
    }

    class TimeCount extends CountDownTimer {

        /**
         * Last known milliseconds left: the full duration until the first tick, then each tick's
         * value, and 0 after onFinish.
         */
        private long remain = 0;

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // 参数依次为总时长,和计时的时间间隔
            remain = millisInFuture;
        }

        @Override
        public void onFinish() {
            mValidBTN.setText(getString(R.string.revalid));
            remain = 0;
            mValidBTN.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mValidBTN.setClickable(false);
            remain = millisUntilFinished;
            // Integer division shows whole seconds, so 59,500 ms left displays as 59.
            mValidBTN.setText(String.format(getString(R.string.timecount), millisUntilFinished / 1000));
        }

        public long getRemain() {
            return remain;
        }
    }
}

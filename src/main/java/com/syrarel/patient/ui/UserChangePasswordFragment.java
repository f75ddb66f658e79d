/*
 * Submits a password change by sending the current, new and confirmation passwords from three
 * fields, together with the session token, to the change-password endpoint. No check is made on
 * the device, so all validation rests with the server's reply. On success the reply is parsed so
 * its message can be shown as a tip, and then the screen goes back. The confirm button is disabled
 * while the request is pending and is turned on again in onAfterResponse.
 */
package com.syrarel.patient.ui;

import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.ChangePwdRequestDto;
import com.syrarel.patient.responsedto.ChangePwdResponseDto;

/**
 * @Description:密码修改表
 */

public class UserChangePasswordFragment extends PatientBaseFragment{

    private EditText edCurrentPassword = null;
    private EditText edNewPassword = null;
    private EditText edConfirmPassword = null;
    private View btnConfirm = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_change_password;
    }


    @Override
    protected void onCreateViewDone(View rootView) {
        btnConfirm = findViewById(rootView, R.id.btn_confirm);

        setOnClickListener(rootView, R.id.btn_confirm);
        edCurrentPassword = (EditText) findViewById(rootView, R.id.ed_current_password);
        edNewPassword = (EditText) findViewById(rootView, R.id.ed_new_password);
        edConfirmPassword = (EditText) findViewById(rootView, R.id.ed_confirm_password);

        // Shows the back control and hides the add control for this screen.
        setBackVisible(true);
        setAddVisible(false);
    }

    @Override
    public String initContent() {
        return "用户-修改密码";
    }

    @Override
    protected void onClickEvent(int id) {
        switch (id) {
            case R.id.btn_confirm:
                confirm();
                break;
            default:
        }
    }

    private void confirm(){

        ChangePwdRequestDto requestDto = new ChangePwdRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setCurrentPwd(edCurrentPassword.getText().toString());
        requestDto.setNewPwd(edNewPassword.getText().toString());
        requestDto.setConfirmPwd(edConfirmPassword.getText().toString());

        btnConfirm.setEnabled(false);
        sendRequest(PatientUrls.USERCENTER_CHANGEPWD, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String data) {
                // The raw response string is parsed into BaseModel<ChangePwdResponseDto> to read
                // the message shown in the tip.
                BaseModel<ChangePwdResponseDto> result = GsonUtils.fromJson(data, new TypeToken<BaseModel<ChangePwdResponseDto>>(){}.getType());
                MessageUtils.showMessageTip(result.getMsg());
                goBack();
            }

            @Override
            protected void onAfterResponse() {
                btnConfirm.setEnabled(true);
            }
        });
    }
}

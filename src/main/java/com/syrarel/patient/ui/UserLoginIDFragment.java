/*
 * Lets the user set a login ID: confirm trims the input, rejects a blank value with a tip, sends
 * it with the token, and on success stores the ID returned by the server in userInfo before going
 * back.
 */
package com.syrarel.patient.ui;

import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.SetLoginIdRequestDto;
import com.syrarel.patient.responsedto.SetLoginIdResponseDto;

/**
 * @Description:设置登录ID（只能设置一次）
 */

public class UserLoginIDFragment extends PatientBaseFragment {

    private EditText edLoginId = null;
    private View btnConfirm = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_login_id;
    }

    @Override
    protected void onCreateViewDone(View rootView) {
        btnConfirm = findViewById(rootView, R.id.btn_confirm);
        setOnClickListener(rootView, R.id.btn_confirm);
        edLoginId = (EditText) findViewById(rootView, R.id.ed_login_id);

        setBackVisible(true);
        setAddVisible(false);
    }

    @Override
    public String initContent() {
        return "用户-设置登录ID";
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

    private void confirm() {
        // Trimmed, so input of only spaces counts as blank and surrounding spaces are not sent.
        String loginId = edLoginId.getText().toString().trim();
        if (StringUtils.isBlank(loginId)) {
            // The tip text comes from the E001 string with "登录ID" as its argument.
            MessageUtils.showMessageTip(R.string.E001, "登录ID");
            return;
        }

        SetLoginIdRequestDto requestDto = new SetLoginIdRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setLoginUserId(loginId);

        // 请求中禁止重复提交
        btnConfirm.setEnabled(false);
        sendRequest(PatientUrls.USERCENTER_SETLOGINID, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String data) {
                BaseModel<SetLoginIdResponseDto> result = GsonUtils.fromJson(data, new TypeToken<BaseModel<SetLoginIdResponseDto>>(){}.getType());
                // 保存服务器返回的登录ID
                userInfo.setUserLoginId(result.getData().getUserLoginId());
                // Going back follows only a successful save; on failure the user stays on the page
                // to change the ID.
                goBack();
            }

            @Override
            protected void onAfterResponse() {
                // Runs once the reply is handled, so the button works again after a rejected ID.
                btnConfirm.setEnabled(true);
            }
        });
    }
}

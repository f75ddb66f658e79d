/*
 * Shows one free-clinic activity and lets the user sign up for it. Its arguments bundle, filled by
 * the activity list screen, supplies three values: the activity id, the detail page URL loaded
 * into a WebView, and a display type that sets the confirm button's label and enabled state.
 * Tapping confirm opens an input dialog for a sign-up reason. onActivityResult reads that reason
 * and posts it, with the token and activity id, to the sign-up endpoint, then shows the server
 * message and goes back.
 */
package com.syrarel.patient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.SignUpRequestDto;
import com.syrarel.patient.responsedto.ActivityListResponseDto;

public class FreeTreatmentDetailFragment extends PatientBaseFragment {

    /**
     * Replaced by getArguments() in onCreateViewDone; the initial empty bundle is only in use
     * until then.
     */
    private Bundle freeTreatmentInfoBundle = new Bundle();
    private TextView tv_free_treatment_title;
    private TextView tv_free_treatment_apply_date;
    private TextView tv_free_treatment_detail;
    private Button btnConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_treatment_detail;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setAddVisible(false);
        setBackVisible(true);
        btnConfirm = (Button) findViewById(view, R.id.btn_confirm);
        // Made visible before the page load, so it stays visible unless the page fails to load.
        btnConfirm.setVisibility(View.VISIBLE);
        setOnClickListener(view, R.id.btn_confirm);
        freeTreatmentInfoBundle = getArguments();
        final String html = freeTreatmentInfoBundle.getString("tv_free_treatment_vd_detail_html");
        WebView webView = (WebView) view.findViewById(R.id.wv_free_treatment_detail_html);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("FreeTreatmentDetail", html + " load error, errorCode=" + errorCode);
                btnConfirm.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(html);

        // Display type "1" gives an enabled sign-up button, and "2" gives the same label but
        // disabled. Any other value, including a missing key, gives the signed label, disabled.
        if ("1".equals(freeTreatmentInfoBundle.getString("tv_free_treatment_vd_disp_type"))) {
            btnConfirm.setText(getString(R.string.button_sign_up));
            btnConfirm.setEnabled(true);
            btnConfirm.setClickable(true);
        } else if ("2".equals(freeTreatmentInfoBundle.getString("tv_free_treatment_vd_disp_type"))) {
            btnConfirm.setText(getString(R.string.button_sign_up));
            btnConfirm.setEnabled(false);
            btnConfirm.setClickable(false);
        } else {
            btnConfirm.setText(getString(R.string.button_signed));
            btnConfirm.setEnabled(false);
            btnConfirm.setClickable(false);
        }
    }

    @Override
    public String initContent() {
        return "报名活动详细页面！";
    }

    @Override
    protected void onClickEvent(int viewId) {
        switch (viewId) {
            case R.id.btn_confirm:
                confirm();
                break;
            default:
                break;
        }
    }

    private void confirm() {
        // Opens a reason dialog with confirm and cancel labels; the sign-up request itself is sent
        // from onActivityResult.
        showInputContentDialog(this, getString(R.string.label_free_treatment_reason_title), getString(R.string.confirm),
                getString(R.string.cancel));
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Only results with the request_code value are handled. An empty reason shows a prompt and
        // sends nothing.
        if (requestCode == R.integer.request_code) {
            String cause = data.getStringExtra(KEY_DATA);

            if (TextUtils.isEmpty(cause)) {
                MessageUtils.showMessageTip(getString(R.string.must_input_cause));
            } else {

                SignUpRequestDto requestDto = new SignUpRequestDto();
                requestDto.setToken(userInfo.getToken());
                requestDto.setVdId(freeTreatmentInfoBundle.getString("tv_free_treatment_vd_id"));
                requestDto.setVdCause(cause);
                // Disabled while the request is in flight to block a second submission;
                // onAfterResponse enables it again.
                btnConfirm.setEnabled(false);
                sendRequest(PatientUrls.FREECLINIC_SIGNUP, requestDto, new BaseResponseListener<String>(this) {
                    @Override
                    protected void processSuccess(String json) {
                        // The response is parsed only for its message, which is shown before going
                        // back.
                        BaseModel<ActivityListResponseDto> baseModel = GsonUtils.fromJson(json,
                                new TypeToken<BaseModel<ActivityListResponseDto>>() {
                                }.getType());

                        MessageUtils.showMessageTip(baseModel.getMsg());
                        goBack();
                    }

                    @Override
                    protected void onAfterResponse() {
                        btnConfirm.setEnabled(true);
                    }
                });
            }
        }
    }
}

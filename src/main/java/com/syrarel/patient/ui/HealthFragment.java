/*
 * Shows the signed-in user's medical health information. Once the view is ready, it posts the
 * user's token to the check-health-info endpoint and puts the returned base and detail texts into
 * two TextViews.
 */
package com.syrarel.patient.ui;

import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.CheckHealthInfoRequestDto;
import com.syrarel.patient.responsedto.CheckHealthInfoResponseDto;

public class HealthFragment extends PatientBaseFragment {

    private TextView tvHealthInfoBase;
    private TextView tvHealthInfoDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_health_care_info;
    }

    @Override
    protected void onCreateViewDone(View view) {
        tvHealthInfoBase = (TextView) findViewById(view, R.id.tv_health_info_base);
        // The text views are bound before the request because the success callback writes into
        // them.
        tvHealthInfoDetail = (TextView) findViewById(view, R.id.tv_health_info_detail);
        setBackVisible(true);
        setAddVisible(false);
        getHealthInfo();
    }

    @Override
    public String initContent() {
        return "医疗健康信息";
    }

    @Override
    protected void onClickEvent(int viewId) {

    }

    private void getHealthInfo() {
        CheckHealthInfoRequestDto requestDto = new CheckHealthInfoRequestDto();
        requestDto.setToken(userInfo.getToken());
        sendRequest(PatientUrls.USERCENTER_CHECKHEALTHINFO, requestDto, new BaseResponseListener<String>(this) {
            protected void processSuccess(String json) {
                // Parses the response into a BaseModel wrapping CheckHealthInfoResponseDto, and
                // only its data part is used.
                BaseModel<CheckHealthInfoResponseDto> baseModel = GsonUtils.fromJson(json,
                        new TypeToken<BaseModel<CheckHealthInfoResponseDto>>() {
                        }.getType());
                CheckHealthInfoResponseDto rp = baseModel.getData();
                // Each text view takes one field of the data exactly as returned.
                tvHealthInfoBase.setText(rp.getHealthInfoBase());
                tvHealthInfoDetail.setText(rp.getHealthInfoDetail());
            }
        });
    }
}

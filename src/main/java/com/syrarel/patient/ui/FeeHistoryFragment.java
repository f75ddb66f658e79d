/*
 * Shows the signed-in user's membership dues payment records. When the view is ready it binds an
 * empty-state layout and a list, then posts the user's token to the payment-records endpoint. The
 * success callback parses the JSON into a BaseModel wrapping PaymentRecordsResponseDto. It then
 * either fills the list through FeeHistoryAdapter or swaps in the empty layout.
 */
package com.syrarel.patient.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.adapter.FeeHistoryAdapter;
import com.syrarel.patient.requestdto.PaymentRecordsRequestDto;
import com.syrarel.patient.responsedto.PaymentRecordsResponseDto;

import java.util.Arrays;
import java.util.List;

public class FeeHistoryFragment extends PatientBaseFragment {

    /**
     * Empty-state layout, shown instead of the list when the server returns no records.
     */
    private LinearLayout mEmptyLL;

    private ListView duesView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_membership_fees_history;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setAddVisible(false);

        mEmptyLL = (LinearLayout) view.findViewById(R.id.ll_empty);
        duesView = (ListView) view.findViewById(R.id.lv_membership_fee_history);
        // Both views are bound before the request is sent, because the callback toggles their
        // visibility.
        getFeeHistory();
    }

    @Override
    public String initContent() {
        return "会费记录";
    }

    @Override
    protected void onClickEvent(int viewId) {

    }

    private void getFeeHistory() {

        PaymentRecordsRequestDto requestDto = new PaymentRecordsRequestDto();
        requestDto.setToken(userInfo.getToken());
        sendRequest(PatientUrls.MEMBERSHIPDUES_PAYMENTRECORDS, requestDto, new BaseResponseListener<String>(this) {
            protected void processSuccess(String json) {
                BaseModel<PaymentRecordsResponseDto> baseModel = GsonUtils.fromJson(json, new TypeToken<BaseModel<PaymentRecordsResponseDto>>() {
                }.getType());
                PaymentRecordsResponseDto rp = baseModel.getData();
                // Wraps the returned array as a fixed-size list, so the adapter cannot add or
                // remove rows from it.
                List<PaymentRecordsResponseDto.Dues> duesList = Arrays.asList(rp.getDuesRecords());

                // Zero records hides the list and shows the empty layout, and any other count does
                // the reverse. After a response only one of the two is visible.
                if (duesList.size() == 0) {
                    duesView.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.VISIBLE);
                } else {
                    duesView.setVisibility(View.VISIBLE);
                    mEmptyLL.setVisibility(View.GONE);
                    // A new adapter is built for each response and replaces any adapter set
                    // earlier.
                    FeeHistoryAdapter adpter = new FeeHistoryAdapter(mActivity, duesList);
                    duesView.setAdapter(adpter);
                }
            }

            // Overridden with an empty body, so nothing extra runs once the response has been
            // handled.
            @Override
            public void onAfterResponse() {
            }
        });

    }
}

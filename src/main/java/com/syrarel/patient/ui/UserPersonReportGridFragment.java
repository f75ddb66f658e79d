/*
 * Shows the detail of one report, fetched once by the id passed in the fragment arguments under
 * "reportId". onCreateViewDone finds the views, builds the image click listener and sends the
 * request. On success it sets the condition text and fills the grid with the pictures, or hides
 * the grid when there are none. Tapping a picture opens a large preview with both the shown
 * image's URL and the original's.
 */
package com.syrarel.patient.ui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.ConfigURL;
import com.syrarel.library.component.ShowBigImageActivity;
import com.syrarel.library.listener.ImagePreviewOnClickListener;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.adapter.UserPersonReportGridAdapter;
import com.syrarel.patient.requestdto.TagDetailRequestDto;
import com.syrarel.patient.responsedto.TagDetailResponseDto;

public class UserPersonReportGridFragment extends PatientBaseFragment {

    private TextView et_report_detail;
    private GridView gv_report_detail_pics;
    private UserPersonReportGridAdapter mAdpter;
    private ImagePreviewOnClickListener imagePreviewOnClickListener;
    private String paramReportId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_report_detail_grid;
    }

    @Override
    protected void onCreateViewDone(View view) {

        setBackVisible(true);
        setAddVisible(false);

        // 取得传过来的报告ID
        paramReportId = getArguments().getString("reportId");

        et_report_detail = (TextView) findViewById(view, R.id.et_report_detail);
        gv_report_detail_pics = (GridView) findViewById(view, R.id.gv_report_detail_pics);

        imagePreviewOnClickListener = new ImagePreviewOnClickListener() {

            @Override
            public void onClick(String s) {

                // filePath is the URL form that ConfigURL.toOriginalImageUrl gives for s; s itself
                // stays the default path shown first.
                String filePath = ConfigURL.toOriginalImageUrl(s);

                // 點擊圖片放大功能，取出圖片原檔，即type為originnal
                Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
                intent.putExtra("default_remote_path", ConfigURL.makeGetFileUrl(s));
                intent.putExtra("remote_path", ConfigURL.makeGetFileUrl(filePath));
                getActivity().startActivity(intent);
            }

        };

        // 设置标签详细消息
        TagDetailRequestDto mRequestDto = new TagDetailRequestDto();
        mRequestDto.setToken(userInfo.getToken());
        mRequestDto.setReportId(paramReportId);

        sendRequest(PatientUrls.TAGMANAGE_TAGDETAIL, mRequestDto, new BaseResponseListener<String>(this) {

            @Override
            protected void processSuccess(String data) {

                BaseModel<TagDetailResponseDto> model = GsonUtils.fromJson(data, new TypeToken<BaseModel<TagDetailResponseDto>>() {
                }.getType());

                TagDetailResponseDto tagDto = model.getData();
                // When the response has no data, the text and grid stay as laid out.
                if (tagDto != null) {
                    et_report_detail.setText(tagDto.getConditionState());

                    if (tagDto.getPicList() != null && tagDto.getPicList().size() > 0) {
                        mAdpter = new UserPersonReportGridAdapter(UserPersonReportGridFragment.this, tagDto.getPicList(), imagePreviewOnClickListener);
                        gv_report_detail_pics.setAdapter(mAdpter);
                        mAdpter.notifyDataSetChanged();
                    } else {
                        // INVISIBLE rather than GONE, so the grid still takes its space in the
                        // layout.
                        gv_report_detail_pics.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public String initContent() {
        return "标签详细！";
    }

    @Override
    protected void onClickEvent(int viewId) {

    }

}

/*
 * Lets the user write a condition note and attach photos, then posts both as a new tag, with the
 * photos uploaded as files. reportDetailPicPathList backs the photo grid and is kept ending with
 * one empty entry that acts as the add slot. Each grid slot's index is used as the request code
 * when SelectPicActivity is opened. onActivityResult puts the chosen path at that index. confirm
 * sends the text plus every non-blank path that comes before the trailing slot.
 */
package com.syrarel.patient.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.syrarel.library.component.AutoHeightGridView;
import com.syrarel.library.component.SelectPicActivity;
import com.syrarel.library.listener.ImageChoiceOnClickListener;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.requestdto.UploadFileRequestDto;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.adapter.UserPersonReportGridEditAdapter;
import com.syrarel.patient.requestdto.AddTagRequestDto;

import java.io.File;
import java.util.ArrayList;

/**
 * @Description:编辑标签
 */
public class UserChangePersonReportFragment extends PatientBaseFragment {

    private EditText et_report_detail;
    private AutoHeightGridView gv_report_detail_pics;

    private UserPersonReportGridEditAdapter mAdapter;


    /**
     * 标签图片
     */
    private ArrayList<String> reportDetailPicPathList = new ArrayList<>();
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_report_detail;
    }

    @Override
    protected void onCreateViewDone(View rootView) {

            setBackVisible(true);
            setAddVisible(false);

            setOnClickListener(rootView, R.id.btn_confirm);

            et_report_detail = (EditText) rootView.findViewById(R.id.et_report_detail);
            gv_report_detail_pics = (AutoHeightGridView) rootView.findViewById(R.id.gv_report_detail_pics);

            ImageChoiceOnClickListener imageChoiceOnClickListener = new ImageChoiceOnClickListener() {
                @Override
                public void onClick(int index) {
                    startActivityForResult(new Intent(getActivity(), SelectPicActivity.class), index);
                }
            };

            // The empty entry is the trailing add slot; the checks in confirm and onActivityResult
            // treat the last item as that slot rather than as a photo.
            reportDetailPicPathList.add("");

            mAdapter = new UserPersonReportGridEditAdapter(this,reportDetailPicPathList,imageChoiceOnClickListener);
            gv_report_detail_pics.setAdapter(mAdapter);

    }


    @Override
    public String initContent() {
        return "这是编辑标签画面！";
    }

    @Override
    protected void onClickEvent(int id) {
        if(id == R.id.btn_confirm) {
            confirm();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == Activity.RESULT_OK) {
            String photoPath = data.getStringExtra("photo_path");
            // Choosing a photo for the add slot inserts it before the slot so the empty entry
            // stays last: ["a", ""] with requestCode 1 becomes ["a", "b", ""]; any other index
            // replaces that photo in place.
            if(requestCode == reportDetailPicPathList.size()-1){
                reportDetailPicPathList.add(requestCode,photoPath);
            }else{
                reportDetailPicPathList.set(requestCode,photoPath);
            }
            mAdapter.setList(reportDetailPicPathList);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void confirm() {
        String reportDetail = et_report_detail.getText().toString();
        // A size of 1 means only the add slot is present, so the tip appears when there is neither
        // text nor a photo.
        if(StringUtils.isBlank(reportDetail) && reportDetailPicPathList.size() <= 1){
            MessageUtils.showMessageTip(R.string.E006);
        }else {
            AddTagRequestDto requestDto = new AddTagRequestDto();
            requestDto.setToken(userInfo.getToken());
            requestDto.setConditionState(reportDetail);

            UploadFileRequestDto uploadFileRequestDto = new UploadFileRequestDto();
            // Stops one short of the end so the add slot is never uploaded.
            for (int i = 0; i < reportDetailPicPathList.size() - 1; i++) {
                String picPath = reportDetailPicPathList.get(i);
                if (StringUtils.isBlank(picPath)) {
                    continue;
                }
                // The same 1-based name goes into the tag's picture list and keys the uploaded
                // file, which ties each file to its entry; index 0 gives iv_report_detail_pic1.
                String controlName = "iv_report_detail_pic" + (i + 1);
                requestDto.addTagPic(controlName);
                uploadFileRequestDto.addFile(controlName, new File(picPath));
            }

            sendRequest(PatientUrls.TAGMANAGE_ADDTAG, requestDto, uploadFileRequestDto, new BaseResponseListener<String>(this) {
                @Override
                protected void processSuccess(String t) {
                    goBack();
                }
            });
        }

    }

}

/*
 * Collects the user's real name, ID card number and photos of both sides of the card, then submits
 * them with the two images as file uploads. When the view is created, the name field is filled
 * from userInfo and the stored card number is fetched from the server into its field. Tapping
 * either card image opens SelectPicActivity with a request code for that side. onActivityResult
 * then keeps the chosen path and shows a scaled preview. confirm checks the inputs in order and
 * stops at the first failure; on success the name is written into PatientConst.userInfo and the
 * screen goes back.
 */
package com.syrarel.patient.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.component.SelectPicActivity;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.requestdto.UploadFileRequestDto;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.MediaUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.CompIdCardInfoRequestDto;
import com.syrarel.patient.requestdto.GetIdCardNoRequestDto;
import com.syrarel.patient.responsedto.GetIdCardNoResponseDto;

import java.io.File;

/**
 * @Description:真实姓名+身份证信息
 */
public class UserIDCardFragment extends PatientBaseFragment {

    private EditText et_name;
    private EditText ed_id_card;
    private ImageView iv_id_card_front;
    private ImageView iv_id_card_behind;

    /**
     * 身份证正面
     */
    private static final int TO_SELECT_ID_CARD_FRONT = 1;
    /**
     * 身份证背面
     */
    private static final int TO_SELECT_ID_CARD_BEHIND = 2;

    /**
     * 身份证正面图片路径
     */
    private String frontIdCardPath;
    /**
     * 身份证背面图片路径
     */
    private String behindIdCardPath;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_id_card;
    }

    @Override
    protected void onCreateViewDone(View rootView) {
        setOnClickListener(rootView, R.id.iv_id_card_front);
        setOnClickListener(rootView, R.id.iv_id_card_behind);
        setOnClickListener(rootView, R.id.btn_confirm);

        et_name = (EditText) rootView.findViewById(R.id.et_name);
        et_name.setText(userInfo.getName());
        ed_id_card = (EditText) rootView.findViewById(R.id.ed_id_card);

        iv_id_card_front = (ImageView) rootView.findViewById(R.id.iv_id_card_front);
        iv_id_card_behind = (ImageView) rootView.findViewById(R.id.iv_id_card_behind);

        GetIdCardNoRequestDto requestDto = new GetIdCardNoRequestDto();
        requestDto.setToken(userInfo.getToken());

        // Runs each time the view is created, so a number typed before this response arrives is
        // overwritten by the server's value.
        sendRequest(PatientUrls.USERCENTER_GETIDCARDNO, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String data) {
                BaseModel<GetIdCardNoResponseDto> result = GsonUtils.fromJson(data, new TypeToken<BaseModel<GetIdCardNoResponseDto>>() {
                }.getType());

                GetIdCardNoResponseDto responseDto = result.getData();

                // Only the number comes from the server; the name field was filled from local
                // userInfo above.
                ed_id_card.setText(responseDto.getIdentityCard());
            }
        });

    }


    @Override
    public String initContent() {
        return "个人信息-身份证";
    }

    @Override
    protected void onClickEvent(int id) {
        switch (id) {
            case R.id.iv_id_card_front:
                // Request codes 1 and 2 tell onActivityResult which side's path and preview to
                // update.
                startActivityForResult(new Intent(getActivity(), SelectPicActivity.class), TO_SELECT_ID_CARD_FRONT);
                break;
            case R.id.iv_id_card_behind:
                startActivityForResult(new Intent(getActivity(), SelectPicActivity.class), TO_SELECT_ID_CARD_BEHIND);
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            // A result that is not OK, or that carries another request code, leaves both stored
            // paths unchanged.
            switch (requestCode) {
                case TO_SELECT_ID_CARD_FRONT:
                    frontIdCardPath = data.getStringExtra("photo_path");
                    // The preview uses this scaled bitmap, while the upload in confirm uses the
                    // file at the stored path, not this bitmap.
                    Bitmap bm = MediaUtils.compressImageByScale(frontIdCardPath);
                    iv_id_card_front.setImageBitmap(bm);
                    break;
                case TO_SELECT_ID_CARD_BEHIND:
                    behindIdCardPath = data.getStringExtra("photo_path");
                    bm = MediaUtils.compressImageByScale(behindIdCardPath);
                    iv_id_card_behind.setImageBitmap(bm);
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void confirm() {
        String name = et_name.getText().toString();

        // Checks run in a fixed order: name, blank number, number format, front photo, back photo.
        // The first failure shows its message and returns, so each tap shows only one tip.
        if (StringUtils.isBlank(name)) {
            MessageUtils.showMessageTip(R.string.E001, "真实姓名");
            return;
        }

        String idCardNo = ed_id_card.getText().toString();

        if(StringUtils.isBlank(idCardNo)){
            MessageUtils.showMessageTip(R.string.E001, "身份证号");
            return;
        }
        if (!StringUtils.isIdCard(idCardNo)) {
            MessageUtils.showMessageTip(R.string.E009);
            return;
        }
        if (StringUtils.isBlank(frontIdCardPath)) {
            MessageUtils.showMessageTip(R.string.E004);
            return;
        }
        if (StringUtils.isBlank(behindIdCardPath)) {
            MessageUtils.showMessageTip(R.string.E005);
            return;
        }

        CompIdCardInfoRequestDto requestDto = new CompIdCardInfoRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setName(name);
        requestDto.setIdentityCard(idCardNo);
        // These names match the upload keys below, which links each uploaded file to the
        // card-picture list sent in the request.
        requestDto.addIdentityCardPic("iv_id_card_front");
        requestDto.addIdentityCardPic("iv_id_card_behind");

        UploadFileRequestDto uploadFileRequestDto = new UploadFileRequestDto();
        uploadFileRequestDto.addFile("iv_id_card_front", new File(frontIdCardPath));
        uploadFileRequestDto.addFile("iv_id_card_behind", new File(behindIdCardPath));

        sendRequest(PatientUrls.USERCENTER_COMPIDCARDINFO, requestDto, uploadFileRequestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String t) {
                // Stores the name as it is in the field when the success arrives.
                PatientConst.userInfo.setName(et_name.getText().toString());
                goBack();
            }
        });
    }
}

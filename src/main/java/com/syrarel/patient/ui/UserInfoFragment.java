/*
 * Shows the signed-in patient's profile (login ID, phone, ID card state, address) and opens an
 * edit screen for each tapped row. onCreateViewDone binds the views, wires the rows that are
 * always editable, marks the activity result OK and starts the profile request. The response
 * callback fills the text views, updates the shared PatientConst.userInfo and decides whether the
 * login ID and ID card rows respond to taps, so those two rows stay inert until data arrives.
 */
package com.syrarel.patient.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.GetUserInfoRequestDto;
import com.syrarel.patient.responsedto.GetUserInfoResponseDto;

/**
 * 个人中心资料
 */
public class UserInfoFragment extends PatientBaseFragment {

    /**
     * Row that receives a click listener only when the response allows the login ID to be changed.
     */
    private View        rlUserLoginId  = null;
    /**
     * Row that receives a click listener only when the identity state matches neither audit
     * constant.
     */
    private View        rlIdCard       = null;
    private TextView    tvUserLoginId  = null;                               // 登录ID
    private TextView    tvMobileNo     = null;                               // 手机号
    private TextView    tvIdCard       = null;                               // 身份证
    private TextView    tvAddress      = null;                               // 现居住地
    private ImageView   ivUserLoginIdArrow   = null;                         // 登录ID图标
    private ImageView   ivIdCardArrow  = null;                               // 身份证图标

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_patient_user_info;
    }

    @Override
    protected void onCreateViewDone(View view) {
        // Views must be bound here, before getUserInfo runs, because the response callback writes
        // to these fields.
        rlUserLoginId = findViewById(view, R.id.rl_user_login_id);
        ivUserLoginIdArrow = (ImageView)findViewById(view, R.id.iv_user_login_id_arrow);
        rlIdCard = findViewById(view, R.id.rl_id_card);
        ivIdCardArrow = (ImageView)findViewById(view, R.id.iv_id_card_arrow);
        tvUserLoginId = (TextView) findViewById(view, R.id.tv_user_login_id_value);
        tvMobileNo = (TextView) findViewById(view, R.id.tv_mobile_no_value);
        tvIdCard = (TextView) findViewById(view, R.id.tv_id_card_value);
        tvAddress = (TextView) findViewById(view, R.id.tv_address_value);

        // Mobile, password and address rows are clickable at once; the login ID and ID card rows
        // are wired later in processSuccess.
        setOnClickListener(view, R.id.rl_mobile_no);
        setOnClickListener(view, R.id.rl_change_password);
        setOnClickListener(view, R.id.rl_address);

        setBackVisible(true);
        setAddVisible(false);

        Intent intent = new Intent();

        // The activity result is set to OK with an empty intent as soon as the view is built,
        // whether or not the request later succeeds.
        getActivity().setResult(Activity.RESULT_OK, intent);

        getUserInfo();
    }

    @Override
    public String initContent() {
        return "用户信息";
    }

    @Override
    protected void onClickEvent(int clickId) {
        // Each row id maps to a FragmentFactory id and title passed to switchFragment; ids with no
        // registered listener never reach this method.
        switch (clickId) {
            case R.id.rl_user_login_id: // 登录ID
                switchFragment(FragmentFactory.USER_INFO_LOGIN_ID_FRAGMENT_ID, FragmentFactory.USER_INFO_LOGIN_ID_FRAGMENT_TITLE);
                break;
            case R.id.rl_mobile_no: // 手机号
                switchFragment(FragmentFactory.USER_INFO_CHANGE_PHONE_FRAGMENT_ID, FragmentFactory.USER_INFO_CHANGE_PHONE_FRAGMENT_TITLE);
                break;
            case R.id.rl_change_password:   // 修改密码
                switchFragment(FragmentFactory.USER_INFO_CHANGE_PASSWORD_FRAGMENT_ID, FragmentFactory.USER_INFO_CHANGE_PASSWORD_FRAGMENT_TITLE);
                break;
            case R.id.rl_id_card:   // 身份证
                switchFragment(FragmentFactory.USER_INFO_ID_CARD_FRAGMENT_ID, FragmentFactory.USER_INFO_ID_CARD_FRAGMENT_TITLE);
                break;
            case R.id.rl_address:   // 现居住地
                switchFragment(FragmentFactory.USER_INFO_LOCATION_FRAGMENT_ID, FragmentFactory.USER_INFO_LOCATION_FRAGMENT_TITLE);
                break;
            default:
                break;
        }
    }

    private void getUserInfo() {
        GetUserInfoRequestDto dto = new GetUserInfoRequestDto();
        // The token comes from the inherited userInfo, so a user must already be signed in before
        // this screen opens.
        dto.setToken(userInfo.getToken());

        sendRequest(PatientUrls.USERCENTER_GETUSERINFO, dto,
                new BaseResponseListener<String>(this) {
                    @Override
                    protected void processSuccess(String response) {
                        // The body is parsed as a BaseModel wrapping the response DTO, and getData
                        // yields the profile fields used below.
                        BaseModel<GetUserInfoResponseDto> baseModel = GsonUtils.fromJson(
                                response, new TypeToken<BaseModel<GetUserInfoResponseDto>>() {
                                }.getType());
                        GetUserInfoResponseDto responseDto = baseModel.getData();

                        String loginIdChangeFlg = responseDto.getLoginIdChangeflg();
                        // Only the exact string "0" enables editing of the login ID; null or any
                        // other value hides the arrow and leaves the row without a listener.
                        if ("0".equals(loginIdChangeFlg)) {
                            rlUserLoginId.setOnClickListener(UserInfoFragment.this);
                            ivUserLoginIdArrow.setVisibility(View.VISIBLE);
                        }else {
                            ivUserLoginIdArrow.setVisibility(View.INVISIBLE);
                        }
                        // 登录ID
                        String loginUserId = responseDto.getUserLoginId();
                        // The shared PatientConst.userInfo is updated with the login ID even when
                        // it is blank, while the screen shows a placeholder string in that case.
                        PatientConst.userInfo.setUserLoginId(loginUserId);
                        if(! StringUtils.isBlank(loginUserId)){
                            tvUserLoginId.setText(loginUserId);
                        }else {
                            tvUserLoginId.setText(getString(R.string.login_id_no_set));
                        }

                        // 手机号
                        tvMobileNo.setText(responseDto.getPhone());

                        // 身份证
                        String identityState = responseDto.getIdentityState();
                        // Both audit constants show a status text and hide the arrow; every other
                        // value leaves the text unchanged and makes the row open the ID card
                        // screen.
                        switch (identityState) {
                            case IDENTITY_STATE_1:
                                tvIdCard.setText(getString(R.string.waiting_audit));
                                ivIdCardArrow.setVisibility(View.INVISIBLE);
                                break;
                            case IDENTITY_STATE_2:
                                tvIdCard.setText(getString(R.string.approved));
                                ivIdCardArrow.setVisibility(View.INVISIBLE);
                                break;
                            default:
                                rlIdCard.setOnClickListener(UserInfoFragment.this);
                                ivIdCardArrow.setVisibility(View.VISIBLE);
                                break;
                        }

                        String phoneNo = responseDto.getPhone();
                        tvMobileNo.setText(phoneNo);
                        // The phone number is also copied into PatientConst.userInfo, so other
                        // screens reading it see the value from this response.
                        PatientConst.userInfo.setPhone(phoneNo);

                        // 现居住地
                        tvAddress.setText(responseDto.getAddress());
                    }
                });
    }
}

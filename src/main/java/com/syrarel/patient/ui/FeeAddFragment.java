/*
 * Drives the membership fee payment. On view creation it reads the fee amount from the hosting
 * activity's intent and loads the member types into radio buttons, each tagged with its dues id.
 * Pressing pay places an order for the checked type, keeps the returned trade number and that dues
 * id in fields, then asks for prepay data and starts the Weixin payment with it. The payment
 * result arrives later through onActivityResult, which acts only once a trade number is stored; it
 * reports the result to the server, closes the fee page and goes back.
 */
package com.syrarel.patient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.payment.PrepayRequest;
import com.syrarel.patient.payment.WeixinAppPay;
import com.syrarel.patient.requestdto.GetUnionPrepayInfoRequestDto;
import com.syrarel.patient.requestdto.MemberPayListRequestDto;
import com.syrarel.patient.requestdto.PayCompleteRequestDto;
import com.syrarel.patient.requestdto.PayingDuesRequestDto;
import com.syrarel.patient.responsedto.MemberPayListResponseDto;
import com.syrarel.patient.responsedto.MemberTypeResponseDto;
import com.syrarel.patient.responsedto.PayingDuesResponseDto;

/**
 * 会员费缴纳：选择会员类型，下单，取得预支付信息后用微信支付；
 * 支付结果由SecondActivity的onActivityResult转交，通知服务器后关闭会员费页面。
 */
public class FeeAddFragment extends PatientBaseFragment {

    /**
     * 支付方式：微信
     */
    public static final String PAYMENT_METHOD_WEIXIN = "1";

    private TextView tvFees;
    private RadioGroup rgMemberType;
    /**
     * Disabled while an order request is pending and re-enabled after its reply, so repeated taps
     * cannot send a second order meanwhile.
     */
    private View btnPay;

    /**
     * Read from the intent extra "fees"; shown in tvFees and sent unchanged as the order price.
     */
    private String mFees;
    /**
     * Filled from the member type list reply; while it is blank, tapping the fee rule link does
     * nothing.
     */
    private String mDuesExplainPage;
    /**
     * 下单后的交易号与会员类型ID，支付开始前为null
     */
    private String mTradeNo;
    /**
     * Set from the checked button only when an order succeeds, so changing the selection
     * afterwards does not alter what getPrepayInfo and the completion report send.
     */
    private String mDuesId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_membership_fees_add;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setBackVisible(true);
        setAddVisible(false);
        setOnClickListener(view, R.id.tv_fee_rule);
        setOnClickListener(view, R.id.btn_pay);
        btnPay = findViewById(view, R.id.btn_pay);
        tvFees = (TextView) findViewById(view, R.id.tv_fees);
        rgMemberType = (RadioGroup) findViewById(view, R.id.rg_member_type);

        // 金额由会员费页面传入
        mFees = getActivity().getIntent().getExtras().getString("fees");
        tvFees.setText(getString(R.string.fee_price, mFees));

        // Until this reply arrives the radio group is empty, and pressing pay only shows the
        // select-member-type tip.
        getMemberPayList();
    }

    @Override
    public String initContent() {
        return "会员费缴纳";
    }

    @Override
    protected void onClickEvent(int id) {
        switch (id) {
            case R.id.tv_fee_rule:
                // 会员费说明
                if (!StringUtils.isBlank(mDuesExplainPage)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("dues_explain_page", mDuesExplainPage);
                    // The explanation page goes in the bundle under "dues_explain_page" to the fee
                    // rule fragment opened in a second activity.
                    gotoSecondActivity(FragmentFactory.FEE_RULE_FRAGMENT_ID, FragmentFactory.FEE_RULE_FRAGMENT_TITLE, bundle);
                }
                break;
            case R.id.btn_pay:
                payingDues();
                break;
            default:
        }
    }

    /**
     * 会员类型与会员费说明页面
     */
    private void getMemberPayList() {
        MemberPayListRequestDto requestDto = new MemberPayListRequestDto();
        requestDto.setToken(userInfo.getToken());
        sendRequest(PatientUrls.MEMBERSHIPDUES_MEMBERPAYLIST, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String json) {
                BaseModel<MemberPayListResponseDto> baseModel = GsonUtils.fromJson(json,
                        new TypeToken<BaseModel<MemberPayListResponseDto>>() {
                        }.getType());
                MemberPayListResponseDto responseDto = baseModel.getData();
                mDuesExplainPage = responseDto.getDuesExplainPage();
                // Cleared first so that a repeated load does not append a second set of buttons.
                rgMemberType.removeAllViews();
                for (MemberTypeResponseDto memberType : responseDto.getMemberTypeList()) {
                    RadioButton rb = new RadioButton(mActivity);
                    // Buttons built at runtime need distinct ids for check and
                    // getCheckedRadioButtonId to tell them apart; the dues id travels in the tag
                    // instead.
                    rb.setId(View.generateViewId());
                    rb.setTag(memberType.getDuesId());
                    // 剩余天数为-1时不显示
                    if ("-1".equals(memberType.getRemainingDays())) {
                        rb.setText(memberType.getDuesLevel());
                    } else {
                        // Any value other than "-1" is shown as remaining days beside the level
                        // through the member_type_remaining format.
                        rb.setText(getString(R.string.member_type_remaining, memberType.getDuesLevel(),
                                memberType.getRemainingDays()));
                    }
                    rgMemberType.addView(rb);
                }
                // 默认选中第一项
                if (rgMemberType.getChildCount() > 0) {
                    // The guard matters because an empty member type list leaves no child, and
                    // getChildAt(0) would return null.
                    rgMemberType.check(rgMemberType.getChildAt(0).getId());
                }
            }
        });
    }

    /**
     * 下单
     */
    private void payingDues() {
        // RadioGroup reports -1 when nothing is checked, for example before the member type list
        // has loaded.
        int checkedId = rgMemberType.getCheckedRadioButtonId();
        if (checkedId == -1) {
            MessageUtils.showMessageTip(R.string.select_member_type);
            return;
        }
        // The tag holds the dues id set when the buttons were built; it is final so the success
        // callback can store it as mDuesId.
        final String duesId = (String) rgMemberType.findViewById(checkedId).getTag();

        PayingDuesRequestDto requestDto = new PayingDuesRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setDuesId(duesId);
        // The price is the amount passed in by the fee page, not a value taken from the chosen
        // member type.
        requestDto.setPrice(mFees);
        requestDto.setPaymentMethod(PAYMENT_METHOD_WEIXIN);

        // 请求中禁止重复提交
        btnPay.setEnabled(false);
        sendRequest(PatientUrls.MEMBERSHIPDUES_PAYINGDUES, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String json) {
                BaseModel<PayingDuesResponseDto> baseModel = GsonUtils.fromJson(json,
                        new TypeToken<BaseModel<PayingDuesResponseDto>>() {
                        }.getType());
                // Storing the trade number is what later lets onActivityResult report the payment;
                // while it is null any result is ignored.
                mTradeNo = baseModel.getData().getTradeNo();
                mDuesId = duesId;
                // Prepay info is requested only after the order succeeds, so a failed order never
                // opens a payment.
                getPrepayInfo();
            }

            @Override
            protected void onAfterResponse() {
                // Re-enables pay once the order reply has been handled, so the user can try again
                // after a failed order.
                btnPay.setEnabled(true);
            }
        });
    }

    /**
     * 取得预支付信息并调用微信支付
     */
    private void getPrepayInfo() {
        GetUnionPrepayInfoRequestDto requestDto = new GetUnionPrepayInfoRequestDto();
        requestDto.setToken(userInfo.getToken());
        // Uses the stored dues id rather than reading the radio group again, so the prepay info
        // matches the placed order.
        requestDto.setDuesId(mDuesId);
        sendRequest(PatientUrls.MEMBERSHIPDUES_GETUNIONPREPAYINFO, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String json) {
                BaseModel<PrepayRequest> baseModel = GsonUtils.fromJson(json,
                        new TypeToken<BaseModel<PrepayRequest>>() {
                        }.getType());
                // Checked first so a device without a supporting Weixin app gets a tip instead of
                // a payment attempt.
                if (WeixinAppPay.isWXAppSupported(mActivity)) {
                    new WeixinAppPay(mActivity, baseModel.getData()).pay();
                } else {
                    // 未安装微信时不能支付
                    MessageUtils.showMessageTip(R.string.wx_not_supported);
                }
            }
        });
    }

    /**
     * 支付结果（由SecondActivity转交），通知服务器后关闭会员费页面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 没有下单或没有支付结果时不处理
        if (mTradeNo == null || data == null || StringUtils.isBlank(data.getStringExtra("pay_result"))) {
            return;
        }

        PayCompleteRequestDto requestDto = new PayCompleteRequestDto();
        requestDto.setToken(userInfo.getToken());
        // The result string is forwarded to the server as received; this code does not interpret
        // it.
        requestDto.setBuyResult(data.getStringExtra("pay_result"));
        requestDto.setTradeNo(mTradeNo);
        requestDto.setBuyId(mDuesId);
        sendRequest(PatientUrls.MEMBERSHIPDUES_PAYCOMPLETE, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String json) {
                // Parsed as a raw BaseModel because only the message is used.
                BaseModel baseModel = GsonUtils.fromJson(json, BaseModel.class);
                MessageUtils.showMessageTip(baseModel.getMsg());
                // closeSelf closes the fee page underneath, and goBack then leaves this one.
                FeeFragment.closeSelf();
                goBack();
            }
        });
    }
}

/*
 * Shows one doctor's profile, fetched from the server, and lets the patient either add that doctor
 * or, for a doctor whose btnDisp is "3", open a chat and pin its thread. onCreateViewDone reads
 * the doctor id and display flags from the host activity's intent extras, binds the views and
 * calls getDoctorInfo. The response is stored in mDoctorInfo, which the pin switch, startChat and
 * the button layout all read afterwards. Which buttons appear depends on the server's btnDisp
 * value and on the "from" and "not_show_send_message_button" extras. Adding a doctor or starting a
 * chat finishes the host activity and opens another screen.
 */
package com.syrarel.patient.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.library.chat.ChatPriority;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.AddDoctorRequestDto;
import com.syrarel.patient.requestdto.DoctorDetailRequestDto;
import com.syrarel.patient.responsedto.DoctorDetailResponseDto;

import java.lang.reflect.Type;

public class DoctorDetailFragment extends PatientBaseFragment {

    // region property
    private RoundedImageView mAvatarIV;

    private TextView mNameTV;

    private ImageView mTypeIV;

    private TextView mDepartmentTV;

    private TextView mTitleTV;

    private TextView mHospitalTV;

    private TextView mLastPlanTV;

    private TextView mSpecialty;

    private TextView mAcademicTV;

    private LinearLayout mExtraLL;

    private TextView mRemainTV;

    private RelativeLayout mOnTopRL;

    private Button mAddBTN;

    private Switch mOnTopSW;

    private Button mSendBTN;

    /**
     * Taken from the "doctor_id" extra and sent with both the detail request and the add-doctor
     * request.
     */
    private String mDoctorId;

    /**
     * Filled only when the detail response has been parsed; the pin switch listener and startChat
     * read it, so they depend on that response having arrived.
     */
    private DoctorDetailResponseDto mDoctorInfo;

    /**
     * From the "not_show_send_message_button" extra; when true, the send button stays hidden even
     * for a doctor whose btnDisp is "3".
     */
    private boolean mNotShowSendMessageButton = false;

    /**
     * Optional "dp_flg" extra, put on the detail request only when it is not blank.
     */
    private String mDpFlg;

    /**
     * The "from" extra; the value "4" hides the whole extra block instead of choosing which
     * buttons to show.
     */
    private String mFrom;

    // endregion

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctordetail;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setBackVisible(true);
        setAddVisible(false);

        // Launch parameters come from the host activity's intent extras rather than from fragment
        // arguments, so the caller must put them on the intent that starts the activity.
        Bundle bundle = mActivity.getIntent().getExtras();
        mDoctorId = bundle.getString("doctor_id");
        mNotShowSendMessageButton = bundle.getBoolean("not_show_send_message_button", false);
        mDpFlg = bundle.getString("dp_flg");
        mFrom = bundle.getString("from");
        mAvatarIV = (RoundedImageView) view.findViewById(R.id.iv_avatar);
        mNameTV = (TextView) view.findViewById(R.id.tv_name);
        mTypeIV = (ImageView) view.findViewById(R.id.iv_type);
        mDepartmentTV = (TextView) view.findViewById(R.id.tv_department);
        mTitleTV = (TextView) view.findViewById(R.id.tv_title);
        mHospitalTV = (TextView) view.findViewById(R.id.tv_hospital);
        mLastPlanTV = (TextView) view.findViewById(R.id.tv_last_plan);
        mSpecialty = (TextView) view.findViewById(R.id.tv_specialty);
        mAcademicTV = (TextView) view.findViewById(R.id.tv_academic_assignment);
        mExtraLL = (LinearLayout) view.findViewById(R.id.ll_doctor_extra);
        mRemainTV = (TextView) view.findViewById(R.id.tv_remain);
        mOnTopRL = (RelativeLayout) view.findViewById(R.id.rl_ontop);
        mAddBTN = (Button) view.findViewById(R.id.btn_add);
        mAddBTN.setOnClickListener(this);
        mSendBTN = (Button) view.findViewById(R.id.btn_send);
        mSendBTN.setOnClickListener(this);
        mOnTopSW = (Switch) view.findViewById(R.id.sw_ontop);
        // Checked maps to ChatPriority.High and unchecked to Low; the ordinal is stored for this
        // doctor's chat thread together with the doctor's name, pictures, type and id.
        mOnTopSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The thread id is derived from the doctor's jid by getChatThreadId, as in
                // startChat and the response handler, so all three address the same thread.
                String threadId = getChatThreadId(mDoctorInfo.getJid());
                ChatPriority chatPriority = mOnTopSW.isChecked() ? ChatPriority.High
                        : ChatPriority.Low;
                // The doctor type string is parsed to an int for the business-type argument and
                // also passed as-is; a non-numeric type makes parseInt throw
                // NumberFormatException. A setChecked call in the detail response also fires this
                // listener when it changes the state, so loading a pinned doctor writes High back
                // to the thread.
                ChatThread.setChatThreadPriority(threadId, chatPriority.ordinal(),
                        mDoctorInfo.getName(), mDoctorInfo.getHeadPic(),
                        Integer.parseInt(mDoctorInfo.getDoctorType()), mDoctorInfo.getDoctorType(),
                        mDoctorInfo.getDoctorTypePic(), mDoctorInfo.getDoctorId());
            }
        });

        getDoctorInfo();

    }

    @Override
    public String initContent() {
        return "名医详细";
    }

    @Override
    protected void onClickEvent(int id) {
        // Handles the two buttons registered in onCreateViewDone; any other id is ignored.
        switch (id) {
            case R.id.btn_add:
                addDoctor();
                break;

            case R.id.btn_send:
                startChat();
                break;
        }
    }

    /**
     * Sends the token and doctor id to the add-doctor endpoint; on success it closes the current
     * activity and opens MainActivity with a tab_id of 1.
     */
    private void addDoctor() {
        AddDoctorRequestDto requestDto = new AddDoctorRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setDoctorId(mDoctorId);

        sendRequest(PatientUrls.CONSULTMANAGE_ADDDOCTOR, requestDto, new BaseResponseListener<String>(
                this
        ) {

            @Override
            protected void processSuccess(String responseText) {
                ApplicationUtils.finish(mActivity);
                Intent intent = new Intent(mActivity, MainActivity.class);
                intent.putExtra("tab_id", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Closes the current activity, then opens PatientChatActivity with the thread id, jid, name,
     * picture and doctor id. The doctor type is passed twice: parsed as the int businessType and
     * as the string userType.
     */
    private void startChat() {
        ApplicationUtils.finish(mActivity);
        Bundle bundle = new Bundle();
        String jid = mDoctorInfo.getJid();
        bundle.putString("threadId", getChatThreadId(jid));
        bundle.putString("to_user", jid);
        bundle.putString("to_user_name", mDoctorInfo.getName());
        bundle.putString("to_user_image", mDoctorInfo.getHeadPic());
        bundle.putString("userId", mDoctorInfo.getDoctorId());
        bundle.putInt("businessType", Integer.parseInt(mDoctorInfo.getDoctorType()));
        bundle.putString("userType", mDoctorInfo.getDoctorType());
        bundle.putString("userTypeImage", mDoctorInfo.getDoctorTypePic());
        gotoActivity(PatientChatActivity.class, bundle);
    }

    /**
     * Requests the doctor's details, adding dp_flg only when it is present. The handler unwraps
     * the BaseModel envelope, keeps the data in mDoctorInfo and fills every view from it.
     */
    private void getDoctorInfo() {
        DoctorDetailRequestDto requestDto = new DoctorDetailRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setDoctorId(mDoctorId);

        if (!StringUtils.isBlank(mDpFlg)) {
            requestDto.setDpFlg(mDpFlg);
        }
        sendRequest(PatientUrls.CONSULTMANAGE_DOCTORDETAIL, requestDto, new BaseResponseListener<String>(
                this
        ) {

            @Override
            protected void processSuccess(String responseText) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson can build
                // a BaseModel whose data is a DoctorDetailResponseDto instead of a raw map.
                Type type = new TypeToken<BaseModel<DoctorDetailResponseDto>>() {
                }.getType();
                BaseModel<DoctorDetailResponseDto> baseModel = GsonUtils
                        .fromJson(
                                responseText, type);
                mDoctorInfo = baseModel.getData();
                String headImage = mDoctorInfo.getHeadPic();
                // A null or empty picture URL shows the local user_header drawable directly;
                // otherwise the URL goes to RequestUtils.showImage with user_header as its default
                // image.
                if (TextUtils.isEmpty(headImage)) {
                    mAvatarIV.setImageDrawable(getResources()
                            .getDrawable(R.drawable.user_header));
                } else {
                    RequestUtils.showImage(mAvatarIV, headImage, R.drawable.user_header);
                }

                String typeImage = mDoctorInfo.getDoctorTypePic();
                // The type badge is hidden when there is no picture URL and made visible only once
                // one has been handed to showImage.
                if (TextUtils.isEmpty(typeImage)) {
                    mTypeIV.setVisibility(View.GONE);
                } else {
                    RequestUtils.showImage(mTypeIV, typeImage, R.drawable.ic_femous_doctor);
                    mTypeIV.setVisibility(View.VISIBLE);
                }

                mNameTV.setText(mDoctorInfo.getName());
                mDepartmentTV.setText(mDoctorInfo.getDepartmentName());
                mTitleTV.setText(mDoctorInfo.getDoctorTitle());
                mHospitalTV.setText(mDoctorInfo.getHospitalName());
                mLastPlanTV.setText(mDoctorInfo.getRecentPlan());
                mSpecialty.setText(mDoctorInfo.getSpecialty());
                mAcademicTV.setText(mDoctorInfo.getAcademicAssignment());
                // When the screen was opened with from "4", the extra block is hidden and no
                // button, pin switch or remaining count is set up.
                if(!TextUtils.isEmpty(mFrom) && "4".equals(mFrom)){
                	  mExtraLL.setVisibility(View.GONE);
                }else{
                String btnDisplay = mDoctorInfo.getBtnDisp();
                // btnDisp "3" shows the pin row and the send button (unless suppressed) and hides
                // the add button; any other value shows only the add button.
                if ("3".equals(btnDisplay)) {
                    mOnTopRL.setVisibility(View.VISIBLE);
                    if (mNotShowSendMessageButton) {
                        mSendBTN.setVisibility(View.GONE);
                    } else {
                        mSendBTN.setVisibility(View.VISIBLE);
                    }
                    mAddBTN.setVisibility(View.GONE);
                    String threadId = getChatThreadId(mDoctorInfo.getJid());
                    // Reads the thread's stored priority; the switch is checked only when it
                    // equals High's ordinal, so a stored Low leaves it off.
                    int priority = ChatThread.getChatThreadPriority(threadId,
                            mDoctorInfo.getName(), mDoctorInfo.getHeadPic(),
                            0, mDoctorInfo.getDoctorType(),
                            mDoctorInfo.getDoctorTypePic(),
                            mDoctorInfo.getDoctorId());
                    mOnTopSW.setChecked(priority == ChatPriority.High.ordinal());
                } else {
                    mOnTopRL.setVisibility(View.GONE);
                    mSendBTN.setVisibility(View.GONE);
                    mAddBTN.setVisibility(View.VISIBLE);
                    // Only btnDisp "1" fills the remaining count from getSurplusNum; other values
                    // leave mRemainTV's text unchanged.
                    if ("1".equals(btnDisplay)) {
                        mRemainTV.setText(mDoctorInfo.getSurplusNum());
                    }
                }
                }
            }
        });
    }

}

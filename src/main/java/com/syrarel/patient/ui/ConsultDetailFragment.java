/*
 * Shows one doctor's profile header above a paged, searchable list of question-and-answer items.
 * onCreateViewDone reads the doctor id, builds one reusable search request, wires the header,
 * search box and pull-to-refresh list, then calls getDoctorInfo, whose reply fills the header,
 * loads the first page and turns searching on or off. After that, performSearch restarts at offset
 * zero and replaces the list, while loadMore asks for the next offset and appends. Both send
 * through doSearch and share mRequestDto, mStartNo and mIsLoadMore, which the reply handler reads
 * when a reply arrives.
 */
package com.syrarel.patient.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.library.component.ClearableEditText;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.MessageUtils;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.adapter.ConsultQAAdapter;
import com.syrarel.patient.requestdto.ConsultDetailRequestDto;
import com.syrarel.patient.requestdto.ConsultDetailSearchRequestDto;
import com.syrarel.patient.responsedto.ConsultDetailResponseDto;
import com.syrarel.patient.responsedto.ConsultDetailSearchResponseDto;
import com.syrarel.patient.responsedto.ConsultQA;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Description: 咨询详细
 * @FileName: ConsultDetailFragment.java
 * @Package com.syrarel.patient.ui.ConsultDetailFragment
 * 
 */
public class ConsultDetailFragment extends PatientBaseFragment {

    /**
     * The isTextEnabled value in a reply that turns the search box on; any other value turns it
     * off. equals is called on the reply's value, so the reply must carry this flag.
     */
    public static final String TEXT_ENABLE = "0";
    /**
     * Read once from the intent extra doctor_id. It is sent in every request and passed on by both
     * handled header clicks.
     */
    private String mDoctorId;//医生id
    /**
     * Offset of the last page shown. It is zero after the first page or a new search, and it rises
     * by mLoadNum only when a load-more reply brings rows.
     */
    private int mStartNo;//起始记录
    /**
     * Page size, read from the symptom_load_number integer resource and sent with every request.
     */
    private int mLoadNum;//读取数量
    /**
     * Tells the shared reply handler in doSearch whether to append rows or replace them. It is
     * read when the reply comes back, not kept per request, so a reply to an earlier request is
     * handled in the mode of the latest call.
     */
    private boolean mIsLoadMore;//是否加载更多

    private PullToRefreshListView mSymptomLV;
    private ConsultQAAdapter mAdpter;
    /**
     * One request object reused by every search. Doctor id, token and page size are set once in
     * onCreateViewDone; the search text is rewritten by performSearch, and the start offset by
     * both performSearch and loadMore, before each send.
     */
    private ConsultDetailSearchRequestDto mRequestDto;
    private RoundedImageView mAvatarIV;//头像
    private TextView mNameTV;//名字
    private ImageView mTypeIV;//医生类型
    private TextView mDepartmentTV;//科室名
    private TextView mTitleTV;//医生头衔
    private TextView mHospitalTV;//医院名
    private ClearableEditText mSearchET;//搜索关键词

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consultdetail;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setBackVisible(true);
        setAddVisible(false);
        // 隐藏软键盘
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The hosting activity's intent must carry extras: getExtras() returns null when it has
        // none, and this line would then throw.
        mDoctorId = mActivity.getIntent().getExtras().getString("doctor_id");

        mStartNo = 0;
        //得到读取数量
        mLoadNum = mActivity.getResources().getInteger(R.integer.symptom_load_number);
        mRequestDto = new ConsultDetailSearchRequestDto();
        mRequestDto.setDoctorId(mDoctorId);
        mRequestDto.setToken(userInfo.getToken());
        mRequestDto.setLoadNum(mLoadNum);

        mSymptomLV = (PullToRefreshListView) view.findViewById(R.id.lv_symptom);
        LinearLayout headerLL = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_consultdetail_header, null);
        mAvatarIV = (RoundedImageView) headerLL.findViewById(R.id.iv_avatar);
        mNameTV = (TextView) headerLL.findViewById(R.id.tv_name);
        mTypeIV = (ImageView) headerLL.findViewById(R.id.iv_type);
        mDepartmentTV = (TextView) headerLL.findViewById(R.id.tv_department);
        mTitleTV = (TextView) headerLL.findViewById(R.id.tv_title);
        mHospitalTV = (TextView) headerLL.findViewById(R.id.tv_hospital);
        RelativeLayout mDoctorRL = (RelativeLayout) headerLL.findViewById(R.id.rl_doctor);
        // Each of these header views has the fragment itself as its click listener. Of their ids,
        // onClickEvent below has cases only for rl_doctor and rl_healthshare.
        mDoctorRL.setOnClickListener(this);
        RelativeLayout mHealthShareRL = (RelativeLayout) headerLL.findViewById(R.id.rl_healthshare);
        mHealthShareRL.setOnClickListener(this);
        TextView mSurgeryVideoTV = (TextView) headerLL.findViewById(R.id.tv_surgery_video);
        mSurgeryVideoTV.setOnClickListener(this);
        TextView mMyLessonTV = (TextView) headerLL.findViewById(R.id.tv_my_lesson);
        mMyLessonTV.setOnClickListener(this);
        TextView mMyArticeTV = (TextView) headerLL.findViewById(R.id.tv_my_artice);
        mMyArticeTV.setOnClickListener(this);
        TextView mKnowledgeTV = (TextView) headerLL.findViewById(R.id.tv_knowledge);
        mKnowledgeTV.setOnClickListener(this);

        mSearchET = (ClearableEditText) headerLL.findViewById(R.id.et_search);
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Only the keyboard's search action runs a fresh search with the box text and consumes
            // the event. Other actions return false and keep their default handling.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索按钮被点击
                    result = true;
                    performSearch(mSearchET.getText().toString());
                }
                return result;
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {

            // Runs on every edit. When the box becomes empty, for example after the last character
            // is deleted, the unfiltered list is fetched again from offset zero, so emptying the
            // box undoes a filter without pressing search.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                /* 管理清空按钮 */
                mSearchET.manageClearButton();

                if (mSearchET.getText().toString().equals("")) {
                    performSearch("");
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // The header is added before the adapter; older ListView versions throw if a header is
        // added after setAdapter. The list then allows pulling only from the end, so the start-side
        // labels below are set but not shown in that mode.
        mSymptomLV.getRefreshableView().addHeaderView(headerLL);
        // An empty list until getDoctorInfo's reply replaces it, so a search reply that comes
        // first has an adapter to fill.
        mAdpter = new ConsultQAAdapter(mActivity, new ArrayList<ConsultQA>());
        mSymptomLV.setAdapter(mAdpter);
        // init symptom PULL refresh
        mSymptomLV.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        /* 刷新正在拉 */
        mSymptomLV.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pulldown_lable));
        /* 经释放刷新 */
        mSymptomLV.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pulldown_refress_lable));
        /* 释放刷新标签 */
        mSymptomLV.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pulldown_release_lable));

        /* 刷新正在拉 */
        mSymptomLV.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pullup_lable));
        /* 经释放刷新 */
        mSymptomLV.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pullup_refress_lable));
        /* 释放刷新标签 */
        mSymptomLV.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pullup_release_lable));

        // Set a listener to be invoked when the list should be refreshed.
        mSymptomLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reruns the box's current text as a fresh search from offset zero, which replaces
                // the list.
                performSearch(mSearchET.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appends the next page through loadMore. The offset itself advances only in
                // doSearch's reply handler.
                loadMore();
            }

        });
        mSymptomLV.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hide the keyboard when the scroll state changes
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard on every scroll state change, such as the start of a drag,
                // whenever the input method reports itself active.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(mSymptomLV.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        // Called last because its reply writes into the header views and adapter set up above, and
        // its keyboard hiding uses the list's window token.
        getDoctorInfo();
    }

    /**
     * @功能: 从头重新查询
     * @Title: performSearch
     * @return void 返回类型
     */
    private void performSearch(String key) {
        // Example: after two load-mores with a page size of 10, mStartNo is 20. A new search sets
        // it back to 0, and the reply replaces the list instead of appending to it.
        mRequestDto.setSearchText(key);
        mIsLoadMore = false;
        mStartNo = 0;
        mRequestDto.setStartNo(mStartNo);
        doSearch();
    }

    private void loadMore() {
        mIsLoadMore = true;
        // Asks for the page after the shown ones. For example, with a page size of 10 it asks for
        // 10, then 20. mStartNo moves on only when that page comes with rows, so a page that
        // failed or was empty is asked for again.
        mRequestDto.setStartNo(mStartNo + mLoadNum);
        doSearch();
    }

    /**
     * @功能: 查询
     * @Title: doSearch
     * @return void 返回类型
     */
    private void doSearch() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mSymptomLV.getWindowToken(), 0);
        }

        sendRequest(PatientUrls.CONSULTMANAGE_CONSULTDETAILSEARCH, mRequestDto, new BaseResponseListener<String>(this) {

            @Override
            protected void processSuccess(String responseText) {
                // The reply must carry data and a qa list array; a null at either step throws
                // here, before the list is touched.
                BaseModel<ConsultDetailSearchResponseDto> baseModel = GsonUtils.fromJson(responseText,
                        new TypeToken<BaseModel<ConsultDetailSearchResponseDto>>() {
                        }.getType());
                ConsultDetailSearchResponseDto consultDetail = baseModel.getData();
                ArrayList<ConsultQA> qaList = new ArrayList<ConsultQA>();
                qaList.addAll(Arrays.asList(consultDetail.getQaList()));
                // Example with a page size of 10 and mStartNo at 10: the request asks from 20. A
                // reply of 3 rows appends them and moves mStartNo to 20, so the next pull asks
                // from 30.
                if (mIsLoadMore) {
                    mAdpter.addMoreItems(qaList);
                    if (qaList.size() == 0) {
                        MessageUtils.showMessageTip(getString(R.string.no_more_symptom));
                    } else {
                        mStartNo += mLoadNum;
                    }
                }else {
                    // Replaces every row, so an empty result leaves an empty list and shows the
                    // not-found tip.
                    mAdpter.resetList(qaList);
                    if (qaList.size() == 0) {
                        MessageUtils.showMessageTip(getString(R.string.no_find_symptom));
                    }
                }
                // Each search reply can switch the box on or off by the same rule as
                // getDoctorInfo, but unlike there the hint is left unchanged.
                String isTextEnabled = consultDetail.getIsTextEnabled();
                mSearchET.setEnabled(isTextEnabled.equals(TEXT_ENABLE));
            }

            @Override
            public void onAfterResponse() {
                // Ends the refreshing state that a pull put the list in, so the indicator goes
                // away once this request has its response.
                mSymptomLV.onRefreshComplete();
            }
        });
    }

    @Override
    public String initContent() {
        return "咨询详细";
    }

    @Override
    protected void onClickEvent(int id) {
        // Each click gets a new Bundle. Both handled cases pass the doctor id and a from value of
        // "4" to the screen they open.
        Bundle bundle = new Bundle();
        switch (id) {
            // 医生详细
            case R.id.rl_doctor:
                bundle.putString("doctor_id", mDoctorId);
                bundle.putString("from", "4");
                gotoSecondActivity(FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_ID, FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_TITLE, bundle);
                break;
            // 健康医疗分享
            case R.id.rl_healthshare:
                bundle.putString("doctor_id", mDoctorId);
                bundle.putString("from", "4");
                // String.format puts the doctor id into the APPWEB_HEALTHSHARE pattern, and the
                // result is passed on as tourl.
                bundle.putString("tourl", String.format(PatientUrls.APPWEB_HEALTHSHARE, mDoctorId));
                gotoSecondActivity(FragmentFactory.MANAGER_HEALTHSHARE_FRAGMENT_ID, FragmentFactory.MANAGER_HEALTHSHARE_FRAGMENT_TITLE, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * @功能: 得到医生信息
     * @Title: getDoctorInfo
     * @return void 返回类型
     */
    private void getDoctorInfo() {
        // 隐藏键盘
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mSymptomLV.getWindowToken(), 0);
        }
        // A separate request from mRequestDto, carrying no search text. mStartNo is still 0 here,
        // so it asks for the first page, and the first loadMore after it asks from mLoadNum.
        ConsultDetailRequestDto requestDto = new ConsultDetailRequestDto();
        requestDto.setToken(userInfo.getToken());
        requestDto.setDoctorId(mDoctorId);
        requestDto.setStartNo(mStartNo);
        requestDto.setLoadNum(mLoadNum);

        sendRequest(PatientUrls.CONSULTMANAGE_CONSULTDETAIL, requestDto, new BaseResponseListener<String>(this) {

            @Override
            protected void processSuccess(String responseText) {
                BaseModel<ConsultDetailResponseDto> baseModel = GsonUtils.fromJson(responseText,
                        new TypeToken<BaseModel<ConsultDetailResponseDto>>() {
                        }.getType());
                ConsultDetailResponseDto consultDetail = baseModel.getData();
                // 显示用户头像
                String headPic = consultDetail.getHeadPic();
                // An empty or null path shows the bundled default avatar directly instead of
                // requesting an image.
                if (TextUtils.isEmpty(headPic)) {
                    mAvatarIV.setImageDrawable(getResources().getDrawable(R.drawable.user_header));
                } else {
                    RequestUtils.showImage(mAvatarIV, headPic, R.drawable.user_header);
                }

                String doctorTypePic = consultDetail.getDoctorTypePic();
                // With no type picture the icon is set to GONE, so it leaves no gap; otherwise the
                // picture is loaded and the icon shown.
                if (TextUtils.isEmpty(doctorTypePic)) {
                    mTypeIV.setVisibility(View.GONE);
                } else {
                    RequestUtils.showImage(mTypeIV, doctorTypePic, R.drawable.ic_femous_doctor);
                    mTypeIV.setVisibility(View.VISIBLE);
                }
                mNameTV.setText(consultDetail.getName());
                mDepartmentTV.setText(consultDetail.getDepartmentName());
                mTitleTV.setText(consultDetail.getDoctorTitle());
                mHospitalTV.setText(consultDetail.getHospitalName());
                ArrayList<ConsultQA> qaList = new ArrayList<ConsultQA>();
                qaList.addAll(Arrays.asList(consultDetail.getQaList()));

                // A new adapter replaces the empty placeholder from onCreateViewDone and is stored
                // in mAdpter, so later search replies update the adapter on screen. Rows from any
                // search reply that arrived before this one are replaced.
                mAdpter = new ConsultQAAdapter(mActivity, qaList);
                mSymptomLV.setAdapter(mAdpter);
                // Same switch as in doSearch, but here the hint also changes: symptom_hint when
                // searching is allowed, novip_symptom_hint when it is not.
                boolean enabled = consultDetail.getIsTextEnabled().equals(TEXT_ENABLE);
                mSearchET.setEnabled(enabled);
                mSearchET.setHint(enabled ? getString(R.string.symptom_hint) : getString(R.string.novip_symptom_hint));
            }

        });
    }

}

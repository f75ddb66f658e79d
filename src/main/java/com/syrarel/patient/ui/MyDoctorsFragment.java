/*
 * Shows two doctor lists behind two selectable headings: the user's doctors in a swipeable list
 * and the duty doctors in a plain list. Both share one empty-state view whose text follows the
 * selected heading. Each list is loaded from the server with the user's token, and a response
 * changes visibility only while its own heading is selected, so a late reply cannot cover the
 * other list. The doctor list is reloaded on every resume, and the add button, shown only with the
 * doctor heading, opens the doctor list screen. At most one doctor row is left swiped open at a
 * time.
 */
package com.syrarel.patient.ui;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.syrarel.library.component.BaseSwipeListViewListener;
import com.syrarel.library.component.SwipeListView;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.adapter.MyDoctorsAdapter;
import com.syrarel.patient.adapter.MyDutyAdapter;
import com.syrarel.patient.requestdto.MyDoctorsRequestDto;
import com.syrarel.patient.requestdto.VdDoctorListRequestDto;
import com.syrarel.patient.responsedto.MyDoctorsResponseDto;
import com.syrarel.patient.responsedto.VdDoctorListResponseDto;

import java.util.ArrayList;
import java.util.Arrays;

public class MyDoctorsFragment extends PatientBaseFragment {

    private TextView mDoctorTV;
    private TextView mDutyTV;
    private SwipeListView mDoctorLV;
    private ListView mDutyLV;
    private MyDoctorsAdapter mDoctorAdapter;
    private MyDutyAdapter mDutyAdapter;
    private LinearLayout mEmptyLL;
    private TextView mEmptyTV;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mydoctors;
    }

    @Override
    protected void onCreateViewDone(View rootView) {
        // The screen has no back button, and the add button starts visible because the doctor
        // heading is selected first.
        setBackVisible(false);
        setAddVisible(true);
        mDoctorTV = (TextView) rootView.findViewById(R.id.tv_doctor);
        // 默认选中名医列表
        mDoctorTV.setSelected(true);

        mDutyTV = (TextView) rootView.findViewById(R.id.tv_duty);

        mDoctorTV.setOnClickListener(this);
        mDutyTV.setOnClickListener(this);

        mDoctorLV = (SwipeListView) rootView.findViewById(R.id.lv_doctor);

        // The left offset is the screen width minus the swipe_offset dimension; for example, a
        // 1080 px wide screen with a 240 px offset gives 840.
        WindowManager wm = mActivity.getWindowManager();

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float screenWidth = metrics.widthPixels;
        float swipeOffSet = mActivity.getResources().getDimension(R.dimen.swipe_offset);

        mDoctorLV.setOffsetLeft(screenWidth - swipeOffSet);
        // Positions of the currently opened rows, oldest first; onOpened adds to it and onClosed
        // removes from it.
        final ArrayList<Integer> selectedPosition = new ArrayList<>();
        mDoctorLV.setSwipeListViewListener(new BaseSwipeListViewListener() {
            @Override
            public void onClosed(int position, boolean fromRight) {
                super.onClosed(position, fromRight);
                if (selectedPosition.contains(position)) {
                    // The cast selects remove(Object), so the value equal to position is removed;
                    // remove(int) would remove whatever sits at that index instead.
                    selectedPosition.remove((Integer) position);
                }
            }

            @Override
            public void onOpened(int position, boolean toRight) {
                selectedPosition.add(position);

                // 保证当前只有一项处于向左滑动的状态
                if (selectedPosition.size() > 1) {
                    // With row 2 open, opening row 5 gives [2, 5]; row 2 is closed here and its
                    // onClosed call leaves [5].
                    mDoctorLV.closeAnimate(selectedPosition.get(0));
                }
            }
        });

        mDutyLV = (ListView) rootView.findViewById(R.id.lv_duty);
        mEmptyLL = (LinearLayout) rootView.findViewById(R.id.ll_empty);
        mEmptyTV = (TextView) rootView.findViewById(R.id.tv_empty);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The add listener is attached again on every resume.
        setAddOnClickListener(this);

        // The doctor list is requested on every resume. Any row still swiped open is then closed,
        // one call for each position up to the current adapter count.
        loadMyDoctors();

        mDoctorLV.closeOpenedItems();
        if (mDoctorAdapter != null) {
            for (int i = 0; i < mDoctorAdapter.getCount(); i++) {
                mDoctorLV.closeAnimate(i);
            }
        }
    }

    /**
     * 我的医生
     */
    private void loadMyDoctors() {
        MyDoctorsRequestDto dto = new MyDoctorsRequestDto();
        dto.setToken(userInfo.getToken());
        // The request carries only the user's token; the reply is parsed as BaseModel of
        // MyDoctorsResponseDto before its data is read.
        sendRequest(PatientUrls.CONSULTMANAGE_MYDOCTORS, dto,
                new BaseResponseListener<String>(this) {

                    @Override
                    protected void processSuccess(String t) {

                        BaseModel<MyDoctorsResponseDto> model = GsonUtils
                                .fromJson(
                                        t,
                                        new TypeToken<BaseModel<MyDoctorsResponseDto>>() {
                                        }.getType());
                        MyDoctorsResponseDto responseDto = model.getData();

                        ArrayList<MyDoctorsResponseDto.Doctor> doctorList = new ArrayList<MyDoctorsResponseDto.Doctor>();
                        // The response must carry a doctor array. An empty array also replaces
                        // the adapter, so no removed doctor stays in it.
                        doctorList.addAll(Arrays.asList(responseDto
                                .getDoctorList()));

                        // Visibility is changed only while the doctor heading is selected; the
                        // adapter is replaced in either case.
                        if (doctorList.size() == 0) {
                            if (mDoctorTV.isSelected()) {
                                mDoctorLV.setVisibility(View.GONE);
                                mEmptyLL.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mDoctorTV.isSelected()) {
                                mDoctorLV.setVisibility(View.VISIBLE);
                                mEmptyLL.setVisibility(View.GONE);
                            }
                        }
                        // The adapter also gets the list view and the empty view, next to the
                        // doctors.
                        mDoctorAdapter = new MyDoctorsAdapter(
                                MyDoctorsFragment.this, doctorList,
                                mDoctorLV, mEmptyLL);
                        mDoctorLV.setAdapter(mDoctorAdapter);
                    }

                    @Override
                    protected void onAfterResponse() {
                        super.onAfterResponse();
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public String initContent() {
        return "名医列表页面";
    }

    @Override
    protected void onClickEvent(int viewId) {

        if (viewId == R.id.iv_add) {
            // Open rows are closed before leaving for the doctor list screen.
            mDoctorLV.closeOpenedItems();
            gotoSecondActivity(FragmentFactory.MANAGER_DOCTORLIST_FRAGMENT_ID, FragmentFactory.MANAGER_DOCTORLIST_FRAGMENT_TITLE);
        } else if (viewId == R.id.tv_doctor) {
            // The empty view is shown first with the doctor text and is then swapped for the list
            // according to the cached adapter's count. With no adapter yet, the empty view stays
            // until loadMyDoctors answers.
            setAddVisible(true);
            mDoctorLV.closeOpenedItems();
            mDutyLV.setVisibility(View.GONE);
            mEmptyLL.setVisibility(View.VISIBLE);
            mDoctorTV.setSelected(true);
            mDutyTV.setSelected(false);
            mEmptyTV.setText(getString(R.string.no_add_doctor));
            if (mDoctorAdapter != null) {
                if (mDoctorAdapter.getCount() == 0) {
                    mDoctorLV.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLL.setVisibility(View.GONE);
                    mDoctorLV.setVisibility(View.VISIBLE);
                }
            }

            // Reloads only when nothing is cached or the cached list is empty, so an empty list is
            // asked for again on every switch.
            if ((mDoctorAdapter == null) || (mDoctorAdapter.getCount() == 0)) {
                loadMyDoctors();
            }
        } else if (viewId == R.id.tv_duty) {
            // Mirrors the doctor branch for the duty list: it hides the add button and the swipe
            // list, then picks the duty list or the empty view.
            setAddVisible(false);
            mDoctorLV.closeOpenedItems();
            mDoctorLV.setVisibility(View.GONE);
            mEmptyLL.setVisibility(View.VISIBLE);
            mDoctorTV.setSelected(false);
            mDutyTV.setSelected(true);
            mEmptyTV.setText(getString(R.string.no_duty_doctor));
            if (mDutyAdapter != null) {
                if (mDutyAdapter.getCount() == 0) {
                    mDutyLV.setVisibility(View.GONE);
                    mEmptyLL.setVisibility(View.VISIBLE);
                } else {
                    mEmptyLL.setVisibility(View.GONE);
                    mDutyLV.setVisibility(View.VISIBLE);
                }
            }

            // mDutyAdapter is built only from a non-empty response, so while none has arrived it
            // stays null and each switch to this heading requests the list again.
            if ((mDutyAdapter == null) || (mDutyAdapter.getCount() == 0)) {
                loadVdDoctorList();
            }
        }
    }

    /**
     * 加载值班医生
     */
    private void loadVdDoctorList() {

        VdDoctorListRequestDto dto = new VdDoctorListRequestDto();
        // The request carries only the user's token; the reply is parsed as BaseModel of
        // VdDoctorListResponseDto.
        dto.setToken(userInfo.getToken());
        sendRequest(PatientUrls.FREECLINIC_VDDOCTORLIST, dto,
                new BaseResponseListener<String>(this) {

                    @Override
                    protected void processSuccess(String t) {

                        BaseModel<VdDoctorListResponseDto> model = GsonUtils
                                .fromJson(t,
                                        new TypeToken<BaseModel<VdDoctorListResponseDto>>() {
                                        }.getType());

                        VdDoctorListResponseDto responseDto = model.getData();

                        ArrayList<VdDoctorListResponseDto.Doctor> doctorList = new ArrayList<VdDoctorListResponseDto.Doctor>();
                        // The response must carry a doctor array; its elements are copied into a
                        // new ArrayList before the size check.
                        doctorList.addAll(Arrays.asList(responseDto
                                .getDoctorList()));

                        // As in loadMyDoctors, visibility follows the response only while the duty
                        // heading is selected, but here an empty array leaves mDutyAdapter as it
                        // was.
                        if (doctorList.size() == 0) {
                            if (mDutyTV.isSelected()) {
                                mEmptyLL.setVisibility(View.VISIBLE);
                                mDutyLV.setVisibility(View.GONE);
                            }
                        } else {
                            if (mDutyTV.isSelected()) {
                                mDutyLV.setVisibility(View.VISIBLE);
                                mEmptyLL.setVisibility(View.GONE);
                            }

                            mDutyAdapter = new MyDutyAdapter(
                                    MyDoctorsFragment.this, doctorList);
                            mDutyLV.setAdapter(mDutyAdapter);
                        }
                    }
                });
    }
}

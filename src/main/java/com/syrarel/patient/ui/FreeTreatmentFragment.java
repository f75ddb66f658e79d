/*
 * Lists free-clinic activities the user can sign up for, in a pull-to-refresh list. doSearch posts
 * the user's token to the activity-list endpoint and rebuilds lstItem with one map per activity;
 * that list feeds a SimpleAdapter and also serves as the lookup for clicks. Tapping a row fetches
 * that activity's details. On success the display type and detail page URL join the activity id in
 * freeTreatmentInfoBundle and the detail fragment is shown with it; on failure the server message
 * is toasted and the list is reloaded. The list loads once when the view is created and again on
 * each pull-down.
 */
package com.syrarel.patient.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.requestdto.ActivityInfoRequestDto;
import com.syrarel.patient.requestdto.ActivityListRequestDto;
import com.syrarel.patient.responsedto.ActivityInfoResponseDto;
import com.syrarel.patient.responsedto.ActivityListResponseDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FreeTreatmentFragment extends PatientBaseFragment {

    /**
     * Rows of the current adapter, one map per activity, keyed by the same names used in the
     * adapter binding. It is replaced wholesale on each doSearch, so click positions match what is
     * displayed.
     */
    private ArrayList<HashMap<String, Object>> lstItem;

    private PullToRefreshListView activityView;
    /**
     * Reused across clicks and handed to the detail fragment. Each detail request overwrites the
     * id key, and a successful one also overwrites the display type and page URL keys.
     */
    private Bundle freeTreatmentInfoBundle = new Bundle();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_free_treatment;
    }

    @Override
    protected void onCreateViewDone(View view) {
        setAddVisible(false);
        setBackVisible(true);
        activityView = (PullToRefreshListView) view.findViewById(R.id.free_reatment_listview);
        // Only pull-down is enabled, which is why onPullUpToRefresh is left empty.
        activityView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Labels are set only for the start (header) loading layout, matching the pull-from-start
        // mode.
        activityView.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pulldown_lable));
        activityView.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pulldown_refress_lable));
        activityView.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pulldown_release_lable));

        activityView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                doSearch();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

        });
        activityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracts one because the position counts the list's header row. For example,
                // the first activity arrives as position 1 and maps to lstItem index 0.
                HashMap<String, Object> item = lstItem.get(position - 1);
                gotoFreeTreatmentInfo(item.get("tv_free_treatment_vd_id").toString());

            }
        });
        doSearch();
    }

    private void doSearch() {
        ActivityListRequestDto mRequestDto = new ActivityListRequestDto();
        mRequestDto.setToken(userInfo.getToken());

        sendRequest(PatientUrls.FREECLINIC_ACTIVITYLIST, mRequestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String json) {
                BaseModel<ActivityListResponseDto> baseModel = GsonUtils.fromJson(json,
                        new TypeToken<BaseModel<ActivityListResponseDto>>() {
                        }.getType());

                ActivityListResponseDto rp = baseModel.getData();
                List<ActivityListResponseDto.ActivityList> activityList = Arrays.asList(rp.getActivityList());

                // A new list rather than a cleared one, so rows from the previous load are
                // dropped.
                lstItem = new ArrayList<HashMap<String, Object>>();
                for (int i = 0; i < activityList.size(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    ActivityListResponseDto.ActivityList activity = activityList.get(i);
                    map.put("tv_free_treatment_vd_id", activity.getVdId());
                    map.put("tv_free_treatment_title", activity.getTitle());
                    map.put("tv_free_treatment_detail", activity.getContent());
                    map.put("tv_free_treatment_apply_num", activity.getWillNum());
                    map.put("tv_free_treatment_remain_num", activity.getRemainingNum());
                    map.put("tv_free_treatment_date_start", activity.getStartDate());
                    map.put("tv_free_treatment_date_end", activity.getEndDate());
                    map.put("tv_free_treatment_apply_date", activity.getApplyStart());
                    // Sign-up flags "0", "1" and "2" map to three status labels; any other value
                    // leaves the status text blank.
                    String stateString = "";
                    if ("0".equals(activity.getSignUpFlg())) {
                        stateString = "未报名";
                    } else if ("1".equals(activity.getSignUpFlg())) {
                        stateString = "已报名";
                    } else if ("2".equals(activity.getSignUpFlg())) {
                        stateString = "报名失败";
                    }

                    map.put("tv_free_treatment_state", stateString);

                    lstItem.add(map);
                }

                // The key array and the view id array pair up by position: the first key fills the
                // first view id, and so on for all eight. vd_id is stored in each map but not
                // displayed; it is read only on click.
                SimpleAdapter adapter = new SimpleAdapter(mActivity, lstItem, R.layout.fragment_free_treatment_item,

                new String[] { "tv_free_treatment_title", "tv_free_treatment_detail", "tv_free_treatment_apply_num",
                        "tv_free_treatment_apply_date", "tv_free_treatment_remain_num", "tv_free_treatment_date_start",
                        "tv_free_treatment_date_end", "tv_free_treatment_state"

                }, new int[] { R.id.tv_free_treatment_title, R.id.tv_free_treatment_detail, R.id.tv_free_treatment_apply_num,
                        R.id.tv_free_treatment_apply_date, R.id.tv_free_treatment_remain_num, R.id.tv_free_treatment_date_start,
                        R.id.tv_free_treatment_date_end, R.id.tv_free_treatment_state

                });
                activityView.setAdapter(adapter);

            }

            @Override
            public void onAfterResponse() {
                // Ends the pull-down spinner after the response is handled, whether the request
                // came from a pull or from the initial load.
                activityView.onRefreshComplete();
            }
        });
    }

    private void gotoFreeTreatmentInfo(String activityId) {
        ActivityInfoRequestDto requestDto = new ActivityInfoRequestDto();

        requestDto.setToken(userInfo.getToken());
        requestDto.setVdId(activityId);
        // Stored before the request, so the id is already in the bundle when the detail fragment
        // opens.
        freeTreatmentInfoBundle.putString("tv_free_treatment_vd_id", activityId);
        sendRequest(PatientUrls.FREECLINIC_ACTIVITYINFO, requestDto, new BaseResponseListener<String>(this) {
            @Override
            protected void processSuccess(String json) {
                BaseModel<ActivityInfoResponseDto> baseModel = GsonUtils.fromJson(json,
                        new TypeToken<BaseModel<ActivityInfoResponseDto>>() {
                        }.getType());

                ActivityInfoResponseDto rp = baseModel.getData();
                freeTreatmentInfoBundle.putString("tv_free_treatment_vd_disp_type", rp.getVdDispType());
                freeTreatmentInfoBundle.putString("tv_free_treatment_vd_detail_html", rp.getVdDetailHtml());

                // Opens the detail fragment with the shared bundle, which now carries all three
                // keys the detail fragment reads.
                switchFragment(FragmentFactory.FREE_TREATMENT_DETAIL_FRAGMENT_ID, FragmentFactory.FREE_TREATMENT_DETAIL_FRAGMENT_TITLE, freeTreatmentInfoBundle);
            }

            @Override
            protected void processFailure(BaseModel model) {
                // On failure the server message is toasted and doSearch reloads the list.
                Toast.makeText(context, model.getMsg(), Toast.LENGTH_SHORT).show();
                doSearch();
            }
        });
    }

    @Override
    public String initContent() {
        return "报名活动列表页面！";
    }

    @Override
    protected void onClickEvent(int viewId) {
    }
}

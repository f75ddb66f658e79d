/*
 * Lists doctors page by page from the doctor-list endpoint, with a search box and pull-to-refresh
 * in both directions. One shared request object carries the token, page size, search text and
 * start offset. performSearch resets it to the first page and loadMore points it at the next page,
 * and both send it through doSearch. The response handler reads mIsLoadMore to decide between
 * replacing the list (or showing the empty text) and appending rows. Pulling down, pressing the
 * keyboard search action and emptying the search box all restart the search from offset 0.
 */
package com.syrarel.patient.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.library.component.ClearableEditText;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.adapter.DoctorListAdapter;
import com.syrarel.patient.requestdto.DoctorListRequestDto;
import com.syrarel.patient.responsedto.DoctorListResponseDto;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;

public class DoctorListFragment extends PatientBaseFragment {

    // region property
    private PullToRefreshListView mListView;

    private TextView mEmptyTV;

    private ClearableEditText mSearchET;

    /**
     * Replaced by a new adapter whenever a first page arrives with rows; later pages are appended
     * to it.
     */
    private DoctorListAdapter mAdpter;

    /**
     * Offset of the last page loaded: 0 after a new search, and raised by mLoadNum for each next
     * page that brings rows.
     */
    private int mStartNo;

    /**
     * Page size read from the doctor_load_number integer resource; it is also sent as loadNum on
     * every request.
     */
    private int mLoadNum;

    /**
     * Reused for every request and changed in place, so the search text set by performSearch is
     * kept for later loadMore calls.
     */
    private DoctorListRequestDto mRequestDto;

    /**
     * True while the outstanding request asks for a next page rather than a first page.
     */
    private boolean mIsLoadMore;

    // endregion

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_doctorlist;
    }

    @Override
    protected void onCreateViewDone(final View view) {
        mStartNo = 0;
        mLoadNum = mActivity.getResources().getInteger(R.integer.doctor_load_number);
        mRequestDto = new DoctorListRequestDto();
        mRequestDto.setToken(userInfo.getToken());
        mRequestDto.setLoadNum(mLoadNum);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_doctor);
        // BOTH enables pulling down, which restarts the search, and pulling up, which loads the
        // next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // The start-side proxy gets the pull-down labels, and the end-side proxy gets the pull-up
        // labels below.
        mListView.getLoadingLayoutProxy(true, false).setPullLabel(
                getString(R.string.pulldown_lable));

        mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                getString(R.string.pulldown_refress_lable));

        mListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
                getString(R.string.pulldown_release_lable));

        mListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pullup_lable));

        mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                getString(R.string.pullup_refress_lable));

        mListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getString(R.string.pullup_release_lable));

        // mSearchET is assigned later in this method, but this listener reads it only when the
        // user pulls, after setup has finished.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                performSearch(mSearchET.getText().toString());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

        mSearchET = (ClearableEditText) view.findViewById(R.id.et_search);
        // Only the IME search action starts a search; any other action returns false so the
        // default handling still runs.
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(mSearchET.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });

        mSearchET.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable arg0) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every edit refreshes the clear button; when the text becomes empty, for example
            // after clearing it, the search is run again with an empty string.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSearchET.manageClearButton();
                if (mSearchET.getText().toString().equals("")) {
                    performSearch("");
                }
            }

        });

        mEmptyTV = (TextView) view.findViewById(R.id.tv_empty);

        setBackVisible(true);
        setAddVisible(false);
        // An empty list until the first page arrives, so a page pulled up before it has a list.
        mAdpter = new DoctorListAdapter(this, new ArrayList<DoctorListResponseDto.Doctor>());
        mListView.setAdapter(mAdpter);
        // The first load sends a null search text, while emptying the box later sends "", so the
        // server receives both forms.
        performSearch(null);
    }

    /**
     * Starts a new search: it stores the text, marks the request as a first page and resets the
     * offset to 0.
     */
    private void performSearch(String searchText) {
        mRequestDto.setSearchText(searchText);
        mIsLoadMore = false;
        mStartNo = 0;
        mRequestDto.setStartNo(mStartNo);
        doSearch();
    }

    /**
     * Asks for the page after the shown ones; the offset moves on only when that page comes with
     * rows. mIsLoadMore is read when the response arrives, so it must be set here first.
     */
    private void loadMore() {
        mIsLoadMore = true;
        // With a page size of 10 and only the first page shown, this asks for startNo 10; if that
        // reply is empty, the next pull asks for 10 again.
        mRequestDto.setStartNo(mStartNo + mLoadNum);
        doSearch();
    }

    private void doSearch() {
        // Hide keyboard here
        InputMethodManager imm =
                (InputMethodManager) mActivity
                        .getSystemService(mActivity.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard against the list's window before every request, so searches
        // started from the keyboard close it.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(mListView.getWindowToken(), 0);
        }
        sendRequest(PatientUrls.CONSULTMANAGE_DOCTORLIST, mRequestDto,
                new BaseResponseListener<String>(this) {

                    @Override
                    protected void processSuccess(String responseText) {
                        Type type = new TypeToken<BaseModel<DoctorListResponseDto>>() {
                        }.getType();
                        BaseModel<DoctorListResponseDto> baseModel = GsonUtils.fromJson(
                                responseText, type);
                        DoctorListResponseDto resultDto = baseModel.getData();
                        ArrayList<DoctorListResponseDto.Doctor> dataList = new ArrayList<DoctorListResponseDto.Doctor>();
                        // The returned array is copied into a growable ArrayList before it is
                        // handed to the adapter.
                        dataList.addAll(Arrays.asList(resultDto.getDoctorList()));
                        // An empty next page only shows a tip and leaves the list and the offset
                        // unchanged; a page with rows advances the offset and is appended.
                        if (mIsLoadMore) {
                            if (dataList.size() == 0) {
                                showMessageTip(getString(R.string.no_more_doctor));
                            } else {
                                mStartNo += mLoadNum;
                                mAdpter.addMoreItems(dataList);
                            }
                        } else {
                            // An empty first page swaps the list for the empty text. Otherwise a
                            // new adapter replaces whatever was shown, dropping any appended
                            // pages.
                            if (dataList.size() == 0) {
                                mEmptyTV.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            } else {
                                mEmptyTV.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                mAdpter = new DoctorListAdapter(DoctorListFragment.this, dataList);
                                mListView.setAdapter(mAdpter);
                            }
                        }
                    }

                    @Override
                    public void onAfterResponse() {
                        // Ends the pull indicator, so the list can be pulled again.
                        mListView.onRefreshComplete();
                    }
                });
    }

    @Override
    public String initContent() {
        return "添加医生页面";
    }

    /**
     * No clickable views are registered here, so there is nothing to handle.
     */
    @Override
    protected void onClickEvent(int id) {
    }

}

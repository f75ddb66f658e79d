/*
 * Shows the tag list as pages fetched from the server, in a list that loads more when pulled up
 * and whose rows can be swiped open. onCreateViewDone builds the request with the token and page
 * size and wires the listeners. It then calls performSearch for the first page; pulling up calls
 * loadMore for the next. Both paths end in doSearch, whose response callback reads the shared
 * mIsLoadMore flag: the first page replaces the adapter, and later pages are appended, with
 * mStartNo advancing only then. Tapping an image opens a large preview, and the add button
 * switches to the report edit screen.
 */
package com.syrarel.patient.ui;

import android.content.Intent;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syrarel.library.ConfigURL;
import com.syrarel.library.component.BaseSwipeListViewListener;
import com.syrarel.library.component.PullToRefreshSwipeListView;
import com.syrarel.library.component.ShowBigImageActivity;
import com.syrarel.library.component.SwipeListView;
import com.syrarel.library.listener.ImagePreviewOnClickListener;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.adapter.UserPersonReportAdapter;
import com.syrarel.patient.requestdto.GetTagListRequestDto;
import com.syrarel.patient.responsedto.GetTagListResponseDto;

import java.util.ArrayList;
import java.util.Arrays;

public class UserPersonReportFragment extends PatientBaseFragment {

    // 标签列表请求对象
    private GetTagListRequestDto mRequestDto;
    // 标签列表适配器
    private UserPersonReportAdapter mAdpter;
    // 下拉条实例
    private PullToRefreshSwipeListView tagView;
    // 每页显示的行数
    private int mLoadNum;
    // 记录开始数
    private int mStartNo;
    // 是否加载更多
    private boolean mIsLoadMore;
    // 图片预览功能
    private ImagePreviewOnClickListener imagePreviewOnClickListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_report;
    }

    @Override
    protected void onCreateViewDone(View view) {

        setBackVisible(true);
        setAddVisible(true);

        // 当前页开始记录号
        mStartNo = 0;
        // 从配置文件获取每页显示的行数
        mLoadNum = mActivity.getResources().getInteger(R.integer.tag_load_number);

        // 设置请求实体
        mRequestDto = new GetTagListRequestDto();
        mRequestDto.setToken(userInfo.getToken());
        mRequestDto.setLoadNum(mLoadNum);

        tagView = (PullToRefreshSwipeListView) view.findViewById(R.id.lv_personreport);
        // 设置下拉条模式为：PULL_FROM_END,设置为上拉刷新
        tagView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // 设置下拉条上下拉动的提示文字
        tagView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pullup_lable));
        tagView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pullup_refress_lable));
        tagView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pullup_release_lable));

        // 设置列表滑动的操作事件
        tagView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<SwipeListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<SwipeListView> refreshView) {
                // ignore
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<SwipeListView> refreshView) {

                loadMore();
            }
        });

        // Positions of the rows now swiped open, oldest first, shared by onOpened and onClosed
        // below.
        final ArrayList<Integer> selectedPosition = new ArrayList<Integer>();
        // 设置列表项左滑点击操作
        tagView.setSwipeListViewListener(new BaseSwipeListViewListener() {

            @Override
            public void onClosed(int position, boolean fromRight) {

                super.onClosed(position, fromRight);

                if (selectedPosition.contains(position)) {
                    // Cast to Integer so remove deletes this value rather than the element at that
                    // index.
                    selectedPosition.remove((Integer) position);
                }
            }

            @Override
            public void onOpened(int position, boolean toRight) {

                selectedPosition.add(position);

                // When a second row opens, the row opened first is animated closed so that only
                // one row stays open.
                if (selectedPosition.size() > 1) {
                    tagView.closeAnimate(selectedPosition.get(0));
                }
            }
        });

        imagePreviewOnClickListener = new ImagePreviewOnClickListener() {

            @Override
            public void onClick(String s) {

                String filePath = s;
                // Swapping type=s for type=o gives the path of the original file; a blank path is
                // passed on unchanged.
                if (!StringUtils.isBlank(s)) {
                    filePath = s.replace("type=s", "type=o");
                }

                // 點擊圖片放大功能，取出圖片原檔，即type為originnal
                Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
                // default_remote_path keeps the URL of the image as shown, and remote_path holds
                // the original's.
                intent.putExtra("default_remote_path", ConfigURL.makeGetFileUrl(s));
                intent.putExtra("remote_path", ConfigURL.makeGetFileUrl(filePath));
                getActivity().startActivity(intent);
            }

        };

        // An empty list until the first page arrives, so a page pulled up before it has a list.
        mAdpter = new UserPersonReportAdapter(this, new ArrayList<GetTagListResponseDto.Tag>(), tagView, imagePreviewOnClickListener);
        tagView.setAdapter(mAdpter);
        // 设置后台获取数据内容，为mIsLoadMore 设值为false,并且设置为第一页
        performSearch();

        // 增加标签内容
        setAddOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                switchFragment(FragmentFactory.REPORT_EDIT_FRAGMENT_ID, FragmentFactory.REPORT_EDIT_FRAGMENT_TITLE);
            }
        });
    }

    @Override
    public String initContent() {
        return "系统消息列表页面！";
    }

    @Override
    protected void onClickEvent(int viewId) {

    }

    private void performSearch() {

        // Resetting the flag makes the response replace the adapter instead of appending, and the
        // request restarts at record 0.
        mIsLoadMore = false;
        mStartNo = 0;

        mRequestDto.setStartNo(mStartNo);

        doSearch();
    }

    /**
     * 获取加载更多的内容，并显示
     */
    private void loadMore() {

        // Closes any swiped-open rows before new rows are added below them.
        tagView.getRefreshableView().closeOpenedItems();

        mIsLoadMore = true;
        // Asks for the page after the shown ones. For example, with mLoadNum 10 the start numbers
        // go 10, 20. mStartNo moves on only when that page comes with rows, so a page that failed
        // or was empty is asked for again.
        mRequestDto.setStartNo(mStartNo + mLoadNum);

        doSearch();
    }

    /**
     * 获取后台数据的方法
     */
    private void doSearch() {

        sendRequest(PatientUrls.TAGMANAGE_GETTAGLIST, mRequestDto, new BaseResponseListener<String>(this) {

            @Override
            protected void processSuccess(String data) {

                BaseModel<GetTagListResponseDto> model = GsonUtils.fromJson(data, new TypeToken<BaseModel<GetTagListResponseDto>>() {
                }.getType());

                GetTagListResponseDto tagDto = model.getData();
                ArrayList<GetTagListResponseDto.Tag> list = new ArrayList<GetTagListResponseDto.Tag>();
                // The tag list arrives as an array; it is copied into an ArrayList the adapter can
                // take or append.
                list.addAll(Arrays.asList(tagDto.getTagList()));

                if (mIsLoadMore) {
                    // On load-more, an empty page only shows a tip.
                    if (list.size() == 0) {
                        showMessageTip(getString(R.string.no_more_record));
                    } else {
                        mStartNo += mLoadNum;
                        mAdpter.addMoreItems(list);
                    }
                } else {
                    // For the first page, a new adapter with only these rows replaces whatever the
                    // list showed before.
                    mAdpter = new UserPersonReportAdapter(UserPersonReportFragment.this, list, tagView, imagePreviewOnClickListener);
                    tagView.setAdapter(mAdpter);
                }
            }

            @Override
            public void onAfterResponse() {

                // Only a load-more was started by pulling up, so only then is the pull-up
                // indicator stopped, whether the request succeeded or not.
                if (mIsLoadMore) {
                    tagView.onRefreshComplete();
                }
            }
        });
    }
}

/*
 * Home screen with two lists, switched by the header bar: tab 0 shows swipeable chat threads and
 * tab 1 shows a pull-to-refresh doctor list. Chat threads are read from ChatThread.getChatThreads
 * for the user's jid. They are reloaded on resume, and also on each receive-message broadcast
 * while the fragment is resumed, because mReceiver is registered in onResume and unregistered in
 * onPause. The doctor list is paged through the single mRequestDto. performSearch resets the start
 * to 0 and replaces the adapter, while loadMore asks for the next page and appends it. Both go
 * through doSearch, whose response handler reads mIsLoadMore to choose between the two. The
 * selected tab is stored in MainActivity, and onResume applies it again.
 */
package com.syrarel.patient.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syrarel.library.BaseApplication;
import com.syrarel.library.chat.ChatThreadAdapter;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.component.BaseSwipeListViewListener;
import com.syrarel.library.component.HeaderBarView;
import com.syrarel.library.component.HeaderBarViewClickListener;
import com.syrarel.library.component.SwipeListView;
import com.syrarel.library.dao.CustomerManagerDao;
import com.syrarel.library.dao.CustomerServiceDao;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.xmpp.ChatService;
import com.syrarel.patient.FragmentFactory;
import com.syrarel.patient.PatientApplication;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.PatientUrls;
import com.syrarel.patient.R;
import com.syrarel.patient.adapter.HefuDoctorAdapter;
import com.syrarel.patient.requestdto.HefuDoctorListRequestDto;
import com.syrarel.patient.responsedto.DoctorListResponseDto;
import com.syrarel.patient.responsedto.HefuDoctorListResponseDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeFragment extends PatientBaseFragment implements
		HeaderBarViewClickListener {
	private PullToRefreshListView mHefuLV;
	private HefuDoctorAdapter mAdpter;
	/**
	 * Set by performSearch and loadMore, and read by the response handler in doSearch to decide
	 * whether to replace the rows or append them.
	 */
	private boolean mIsLoadMore;
	/**
	 * Start offset of the last page shown. It moves forward only when a load-more page arrives
	 * with rows.
	 */
	private int mStartNo;
	private int mLoadNum;
	/**
	 * One request object is reused for every call; only the start offset and the search text
	 * change between calls.
	 */
	private HefuDoctorListRequestDto mRequestDto;

	private HeaderBarView mHeaderBar;
	private SwipeListView lv_chat_thread;
	private ChatThreadAdapter chatThreadAdapter;
	private List<ChatThread> chatThreadList;
	private List<DoctorListResponseDto.Doctor> doctors;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_home;
	}

	/**
	 * Selected header tab: 0 for chat threads, 1 for doctors.
	 */
	private int mIndex = 0;
	private int opened_position = 0;
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			chatThreadList = ChatThread.getChatThreads(PatientConst.userInfo
					.getJid());
			chatThreadAdapter.setList(chatThreadList);
			chatThreadAdapter.notifyDataSetChanged();

			initUnread();
		}
	};

	/**
	 * Adds up the unread counts of every thread, so threads with 2 and 3 unread give 5; a null
	 * list gives 0.
	 */
	private int getConsultUnRead() {
		int unreadAll = 0;
		if (chatThreadList == null) {
			return unreadAll;
		}
		for (ChatThread chatThread : chatThreadList) {
			int unread = chatThread.getUnreadCount();
			unreadAll += unread;
		}
		return unreadAll;
	}

	@Override
	protected void onCreateViewDone(View v) {
		setBackVisible(false);
		setAddVisible(false);
		mHeaderBar = new HeaderBarView(v, this);
		// Right after login the chat tab is chosen and the flag is cleared, so this happens only
		// once per login.
		if (BaseApplication.getInstance().isJustLogin()) {
			mIndex = 0;
			BaseApplication.getInstance().setJustLogin(false);
		}
		
		TextView tv_insert=(TextView)v.findViewById(R.id.tv_insert);
		tv_insert.setOnClickListener(this);
		final PatientApplication application = getPatientApplication();
		lv_chat_thread = (SwipeListView) v.findViewById(R.id.lv_chat_thread);
		// Positions of the rows currently swiped open, in the order they were opened; all three
		// listener callbacks share this list.
		final List<Integer> selectedPosition = new ArrayList<Integer>();
		lv_chat_thread
				.setSwipeListViewListener(new BaseSwipeListViewListener() {

					@Override
					public void onStartOpen(int position, int action,
							boolean right) {

						List<ChatThread> list = chatThreadAdapter.getList();
						if (list == null) {
							super.onStartOpen(position, action, right);
							return;
						}
						ChatThread thread = list.get(position);
						// For customer service and customer manager threads, the remove button is
						// made invisible and the open offset is halved, so the row slides only
						// half as far.
						if (thread.getThreadId().endsWith(CustomerServiceDao.JID)
								|| thread.getThreadId().endsWith(CustomerManagerDao.JID)) {
							// getChildAt counts only on-screen children, so the first visible
							// position is subtracted: position 7 with row 5 first visible gives
							// child 2. The result is null when the row is off screen.
							View child = lv_chat_thread.getChildAt(position
									- lv_chat_thread.getFirstVisiblePosition());
							if (child != null) {
								chatThreadAdapter
										.setRemoveBtnVisible(child, View.INVISIBLE);
								setOffsetLeft(true);
							}
							Log.d("BaseFragment", "======当前行为客服行======");
						}

						else {
							// The offset belongs to the whole list, so every other row must set
							// the full offset back.
							setOffsetLeft(false);
						}

						super.onStartOpen(position, action, right);
					}

					@Override
					public void onClosed(int position, boolean fromRight) {
						super.onClosed(position, fromRight);
						if (selectedPosition.contains(position)) {
							// Integer.valueOf makes remove look up the value rather than an index;
							// for example, position 3 removes the entry 3 and not the fourth
							// entry.
							selectedPosition
									.remove(Integer.valueOf(position));
						}
					}

					@Override
					public void onOpened(int position, boolean toRight) {
						selectedPosition.add(position);
						// When a second row opens, the one opened first is closed. Its onClosed
						// then drops it from the list, so at most one row stays open.
						if (selectedPosition.size() > 1) {
							lv_chat_thread.closeAnimate(selectedPosition.get(0));
						}
					}

				});
		
		setOffsetLeft(false);

		chatThreadList = ChatThread.getChatThreads(userInfo.getJid());
		chatThreadAdapter = new ChatThreadAdapter(getActivity(),
				chatThreadList, lv_chat_thread, false, application,
				PatientChatActivity.class);
		lv_chat_thread.setAdapter(chatThreadAdapter);
		lv_chat_thread.setSwipeCloseAllItemsWhenMoveList(true);

		mStartNo = 0;
		// The page size comes from resources, and the same value is used to step the start offset.
		mLoadNum = mActivity.getResources().getInteger(
				R.integer.doctor_load_number);
		mRequestDto = new HefuDoctorListRequestDto();
		mRequestDto.setToken(userInfo.getToken());
		mRequestDto.setDoctorType("1");
		mRequestDto.setLoadNum(mLoadNum);
		mHefuLV = (PullToRefreshListView) v.findViewById(R.id.lv_doctor);
		// With BOTH, pulling down reloads the first page and pulling up fetches the next page.
		mHefuLV.setMode(PullToRefreshBase.Mode.BOTH);
		mHefuLV.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.pulldown_lable));
		mHefuLV.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.pulldown_refress_lable));
		mHefuLV.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.pulldown_release_lable));
		mHefuLV.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pullup_lable));
		mHefuLV.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.pullup_refress_lable));
		mHefuLV.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pullup_release_lable));
		mHefuLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				performSearch(null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});
		// An empty list until the first page arrives, so a page pulled up before it has a list.
		mAdpter = new HefuDoctorAdapter(this, new ArrayList<HefuDoctorListResponseDto.Doctor>());
		mHefuLV.setAdapter(mAdpter);
		performSearch(null);
	}
	
	/*
	 * 设置静息时的左滑距离
	 * 
	 * @param flag 当flag为true时，表示只露出一半删除按钮
	 */
	private void setOffsetLeft(boolean flag){
		// The resting offset is the screen width minus the swipe_offset_home dimension. With a
		// width of 1080 and a dimension of 200 the offset is 880; with flag true the dimension is
		// halved to 100, which gives 980.
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		float screenWidth = dm.widthPixels;
		float offset = mActivity.getResources().getDimension(R.dimen.swipe_offset_home);
		if(flag){
			offset = offset / 2;
		}
		lv_chat_thread.setOffsetLeft(screenWidth-offset);
	}

	private void performSearch(String searchText) {
		mRequestDto.setSearchText(searchText);
		// Clearing mIsLoadMore makes the response replace the list instead of appending, and the
		// start offset goes back to 0.
		mIsLoadMore = false;
		mStartNo = 0;
		mRequestDto.setStartNo(mStartNo);
		doSearch();
	}

	private void loadMore() {
		mIsLoadMore = true;
		// Asks for the page after the shown ones, so with mLoadNum 10 the start goes 10, 20.
		// mStartNo moves on only when that page comes with rows.
		mRequestDto.setStartNo(mStartNo + mLoadNum);
		doSearch();
	}

	private void doSearch() {
		sendRequest(PatientUrls.CONSULTMANAGE_HEFUDOCTORLIST, mRequestDto,
				new BaseResponseListener<String>(this) {
					@Override
					protected void processSuccess(String responseText) {
						BaseModel<HefuDoctorListResponseDto> dataModel = GsonUtils
								.fromJson(
										responseText,
										new TypeToken<BaseModel<HefuDoctorListResponseDto>>() {
										}.getType());

						HefuDoctorListResponseDto hefuDoctorListResponseDto = dataModel
								.getData();

						List<HefuDoctorListResponseDto.Doctor> doctorList = new ArrayList<HefuDoctorListResponseDto.Doctor>();
						doctorList.addAll(Arrays
								.asList(hefuDoctorListResponseDto
										.getDoctorList()));
						Log.d("BaseFragment", "doctorList.size=" + doctorList.size());
						// Loading more with an empty page only shows a tip and leaves mStartNo
						// unchanged, so the next pull-up asks for the same start again.
						if (mIsLoadMore) {
							if (doctorList.size() == 0) {
								showMessageTip(getString(R.string.no_more_doctor));
							} else {
								mStartNo += mLoadNum;
								mAdpter.addMoreItems(doctorList);
							}
						} else {
							// A fresh search installs a new adapter, so rows from earlier pages
							// are dropped.
							mAdpter = new HefuDoctorAdapter(HomeFragment.this,
									doctorList);
							mHefuLV.setAdapter(mAdpter);
						}
					}

					@Override
					public void onAfterResponse() {
						// Stops the pull indicator that either pull started.
						mHefuLV.onRefreshComplete();
					}
				});
	}

	@Override
	public String initContent() {
		return "这里是主页";
	}

	@Override
	protected void onClickEvent(int id) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// The tab last stored in MainActivity is applied again, and onHeaderBarClicked shows the
		// matching list.
		mIndex = ((MainActivity) mActivity).getHomeTabIndex();
		getHeaderBar().setSelectedIndex(mIndex);
		onHeaderBarClicked(mIndex);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BaseApplication.getInstance().makeAction(
				ChatService.RECEIVE_MESSAGE));
		getActivity().registerReceiver(mReceiver, intentFilter);
		// The threads are reloaded here because messages that arrived while paused were not seen
		// by the receiver.
		chatThreadList = ChatThread.getChatThreads(userInfo.getJid());
		chatThreadAdapter.setList(chatThreadList);
		chatThreadAdapter.notifyDataSetChanged();
	}

	protected HeaderBarView getHeaderBar() {
		return mHeaderBar;
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mReceiver);
	}

	private void goDoctorInfo(String doctorId) {
		// Opens the doctor detail screen, passing the id under "doctor_id".
		Bundle bundle = new Bundle();
		bundle.putString("doctor_id", doctorId);
		gotoSecondActivity(FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_ID, FragmentFactory.MANAGER_DOCTORDETAIL_FRAGMENT_TITLE, bundle);
	}
	
	private void initUnread() {
	}
	
	@Override
	public void onHeaderBarClicked(int index) {
		// Index 0 shows the chat list and hides the doctor list; index 1 does the opposite. Either
		// way, any swiped-open chat rows are closed first.
		switch (index) {
		case 0:
			lv_chat_thread.closeOpenedItems();
			lv_chat_thread.setVisibility(View.VISIBLE);
			mHefuLV.setVisibility(View.GONE);
			break;

		case 1:
			mHefuLV.setVisibility(View.VISIBLE);
			if (mAdpter != null) {
				mAdpter.notifyDataSetChanged();
			}
			lv_chat_thread.closeOpenedItems();
			lv_chat_thread.setVisibility(View.GONE);
		default:
			break;
		}
		((MainActivity) mActivity).setHomeTabIndex(index);

		mIndex = index;

		initUnread();

	}
}

/*
 * Shows the signed-in user's stored system messages in a pull-to-refresh list, paging older
 * history in on pull-down and newer messages on pull-up, on resume and on broadcast. The adapter's
 * list is treated as ordered from oldest loaded at index 0 to newest at the end: pull-down fetches
 * before the first item's id and prepends, while the newest path fetches after the last item's id
 * and appends. A broadcast receiver is registered in onResumeEvent and unregistered in
 * onPauseEvent, so live updates arrive only while the fragment is resumed, and each resume first
 * catches up on messages stored while paused. Rows show either text or an image; a long press
 * opens a copy/delete or delete-only menu whose handlers read the row position saved at press
 * time. setListViewVisible swaps the list for the empty layout whenever the row count drops to
 * zero.
 */
package com.syrarel.patient.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syrarel.library.BaseApplication;
import com.syrarel.library.ConfigURL;
import com.syrarel.library.cache.ImageCacheManager;
import com.syrarel.library.chat.model.SystemMessage;
import com.syrarel.library.component.MenuDeleteWindow;
import com.syrarel.library.component.MenuPopupWindow;
import com.syrarel.library.component.ShowBigImageActivity;
import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.library.ui.BaseListViewAdapter;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.library.xmpp.ChatService;
import com.syrarel.patient.PatientBaseFragment;
import com.syrarel.patient.PatientConst;
import com.syrarel.patient.R;

import java.util.List;

public class SystemMessageFragment extends PatientBaseFragment {

	/**
	 * Page size for the first load, for each pull-down page and for the catch-up fetch on an empty
	 * list; the catch-up fetch on a non-empty list passes no limit.
	 */
	private static final int SYSTEM_MESSAGE_LIMIT = 10;
	private PullToRefreshListView lv_system_message;
	private SystemMessageAdapter systemMessageAdapter;
	private LinearLayout mEmptyLL;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_system_message;
	}

	@Override
	protected void onCreateViewDone(View view) {
		setBackVisible(false);
		setAddVisible(false);
		mEmptyLL = (LinearLayout) view.findViewById(R.id.ll_empty);
		lv_system_message = (PullToRefreshListView) view.findViewById(R.id.lv_system_message);
		// BOTH enables pull-down for older history and pull-up for newer messages; the two loading
		// proxies below label the header and the footer separately.
		lv_system_message.setMode(PullToRefreshBase.Mode.BOTH);
		lv_system_message.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pulldown_lable2));
		lv_system_message.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.pulldown_refress_lable));
		lv_system_message.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.pulldown_release_lable));

		lv_system_message.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pullup_lable2));
		lv_system_message.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.pullup_refress_lable));
		lv_system_message.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pullup_release_lable));

		lv_system_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The query runs off the UI thread in doInBackground, while onPostExecute touches
				// the adapter and the list on the UI thread.
				new AsyncTask<Void, Void, List<SystemMessage>>() {

					@Override
					protected List<SystemMessage> doInBackground(Void... params) {
						List<SystemMessage> items = systemMessageAdapter.getList();
						if (items.size() > 0) {
							// 根据最初添加的消息获得历史消息(即参数oldMessageId之前的消息)
							Long id = items.get(0).getId();
							return SystemMessage.getOldSystemMessages(PatientConst.userInfo.getJid(), id, SYSTEM_MESSAGE_LIMIT);
						}
						// With nothing loaded yet, a pull-down falls back to the newest page, so
						// the gesture can still fill an empty screen.
						return SystemMessage.getNewestSystemMessages(PatientConst.userInfo.getJid(), null, SYSTEM_MESSAGE_LIMIT);
					}

					protected void onPostExecute(java.util.List<SystemMessage> result) {
						if (result.size() == 0) {
							// onRefreshComplete is called in both branches; otherwise the header
							// spinner would keep spinning.
							lv_system_message.onRefreshComplete();
						} else {
							// Prepending keeps older messages above the ones already shown,
							// preserving the oldest-to-newest order.
							systemMessageAdapter.addItemToTop(result);
							lv_system_message.onRefreshComplete();
							// result.size() is non-zero in this branch, so this always reveals the
							// list and hides the empty layout.
							setListViewVisible(result.size());
							super.onPostExecute(result);
						}
					};
				}.execute();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new AsyncTask<Void, Void, List<SystemMessage>>() {

					@Override
					protected List<SystemMessage> doInBackground(Void... params) {
						// Shares the catch-up helper with the resume path and the broadcast
						// receiver, so all three compute "what's new" the same way.
						return refreshNewestSystemMessage();
					}

					protected void onPostExecute(java.util.List<SystemMessage> result) {
						if (result.size() == 0) {
							lv_system_message.onRefreshComplete();
						} else {
							systemMessageAdapter.addItem(result);
							// Scrolls to the last row so the messages just appended at the bottom
							// come into view.
							lv_system_message.getRefreshableView().setSelection(systemMessageAdapter.getCount() - 1);
							lv_system_message.onRefreshComplete();
							super.onPostExecute(result);
						}
					};
				}.execute();
			}
		});

		// The adapter is built here, on the UI thread, before any refresh, resume or broadcast
		// path can use it; all of those paths read systemMessageAdapter without a null check.
		systemMessageAdapter = new SystemMessageAdapter(getActivity(), SystemMessage.getNewestSystemMessages(userInfo.getJid(), null, SYSTEM_MESSAGE_LIMIT));
		lv_system_message.setAdapter(systemMessageAdapter);
		lv_system_message.getRefreshableView().setSelection(systemMessageAdapter.getCount() - 1);
	}

	@Override
	public String initContent() {
		return "系统消息列表页面！";
	}

	@Override
	protected void onClickEvent(int viewId) {

	}

	/**
	 * With items loaded, fetches every message after the last (newest) item's id, with a null
	 * limit; for example, if the last loaded id is 57, all stored messages after 57 come back.
	 * With an empty list, fetches the newest SYSTEM_MESSAGE_LIMIT messages instead.
	 */
	private List<SystemMessage> refreshNewestSystemMessage() {
		List<SystemMessage> list;
		List<SystemMessage> items = systemMessageAdapter.getList();
		if (items.size() > 0) {
			// 根据最后到的最新一条消息获取尚未获取的消息
			Long id = items.get(items.size() - 1).getId();
			list = SystemMessage.getNewestSystemMessages(userInfo.getJid(), id, null);
		} else {
			// 获取最新10条消息
			list = SystemMessage.getNewestSystemMessages(userInfo.getJid(), null, SYSTEM_MESSAGE_LIMIT);
		}
		return list;
	}

	/**
	 * Receives the system-message broadcast, appends anything new, updates the empty-state toggle
	 * and redraws.
	 */
	private BroadcastReceiver systemMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			showNewestSystemMessage();
			setListViewVisible(systemMessageAdapter.getCount());
			systemMessageAdapter.notifyDataSetChanged();
			// abortBroadcast stops an ordered broadcast from reaching receivers of lower priority,
			// so they miss messages this screen has already shown.
			abortBroadcast();
		}
	};

	@Override
	protected void onResumeEvent() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BaseApplication.getInstance().makeAction(ChatService.SYSTEM_MESSAGE));
		// Priority 100 places this receiver ahead of lower-priority receivers of the same ordered
		// broadcast, which lets the abort above take effect.
		filter.setPriority(100);
		getActivity().registerReceiver(systemMessageReceiver, filter);
		// Picks up messages stored while the fragment was paused and its receiver was
		// unregistered.
		showNewestSystemMessage();
		setListViewVisible(systemMessageAdapter.getCount());
		systemMessageAdapter.notifyDataSetChanged();
	}

	private void showNewestSystemMessage() {
		List<SystemMessage> list = refreshNewestSystemMessage();
		if (list != null && list.size() > 0) {
			systemMessageAdapter.addItem(list);
		}
	}

	@Override
	protected void onPauseEvent() {
		// Must pair with the registration in onResumeEvent; unregistering a receiver that was
		// never registered throws.
		getActivity().unregisterReceiver(systemMessageReceiver);
	}

	private class SystemMessageAdapter extends BaseListViewAdapter<SystemMessage> {

		/**
		 * The avatar URL is read once from preferences, and the same picture is used for every
		 * row.
		 */
		private String avatrUrl;
		/**
		 * Set by a long press just before a menu opens; both menus' click handlers read it to find
		 * the target row.
		 */
		private int selected_position;
		private MenuPopupWindow menuPopupWindow;
		private MenuDeleteWindow menuDeleteWindow;

		public SystemMessageAdapter(Activity ctxt, List<SystemMessage> list) {
			super(ctxt, list);
			avatrUrl = ApplicationPreferences.getString("sys_msg_head_pic");
			menuPopupWindow = new MenuPopupWindow(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delete removes the stored message by id and then the adapter row; copy puts
					// the message body on the clipboard as plain text. Both actions dismiss the
					// menu afterwards.
					if (R.id.tv_delete == v.getId()) {
						// 删除
						SystemMessage msg = getItem(selected_position);
						SystemMessage.deleteSystemMessageById(msg.getId());
						removeItem(selected_position);
					} else if (R.id.tv_copy == v.getId()) {
						String content = getItem(selected_position).getMessageBody();
						ClipboardManager clipboard = (ClipboardManager) ctxt.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("copy", content);
						clipboard.setPrimaryClip(clip);
					}
					menuPopupWindow.dismiss();
				}
			});

			// The image-row menu handles only delete, because image messages carry no text to
			// copy.
			menuDeleteWindow = new MenuDeleteWindow(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (R.id.tv_delete == v.getId()) {
						// 删除
						SystemMessage msg = getItem(selected_position);
						SystemMessage.deleteSystemMessageById(msg.getId());
						removeItem(selected_position);
					}
					menuDeleteWindow.dismiss();
				}
			});
		}

		@Override
		public SystemMessage getItem(int position) {
			return getList().get(position);
		}

		/**
		 * Removes the row, then re-checks the size, so deleting the last message shows the empty
		 * layout.
		 */
		public void removeItem(int position) {
			getList().remove(position);
			setListViewVisible(getList().size());
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewTag holder = null;
			// A recycled row reuses its cached ViewTag; a new row inflates the layout and stores
			// its holder as the view tag.
			if (convertView != null) {
				holder = (ViewTag) convertView.getTag();
			} else {
				convertView = myInflater.inflate(R.layout.fragment_system_message_item, parent, false);
				holder = new ViewTag(convertView);
				convertView.setTag(holder);
			}

			// 显示消息记录
			SystemMessage message = getItem(position);
			// Binding writes message state 1 to storage, so every row that is drawn, including
			// redraws, is updated at that moment.
			SystemMessage.updateMessageStates(message.getId(), 1);

			RequestUtils.showImage(holder.iv_avatar, avatrUrl, R.drawable.user_header);

			// 类型2为图片消息
			if (message.getMessageType() == 2) {
				// Loads the small variant via the type=s parameter; a click swaps this for type=o
				// to request the full picture, and the small URL is passed as the default path.
				final String imgUrl = ConfigURL.makeGetFileUrl(message.getMessageBody()) + "&type=s";
				holder.iv_image.setImageUrl(imgUrl, ImageCacheManager.getInstance().getImageLoader());
				holder.iv_image.setVisibility(View.VISIBLE);
				holder.iv_image.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						selected_position = position;
						menuDeleteWindow.showPopupWindow(view);
						// Consumed, so releasing the press does not also open the big picture.
						return true;
					}
				});
				holder.iv_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						String remoteFileUrl = imgUrl;
						if (!StringUtils.isBlank(remoteFileUrl)) {
							remoteFileUrl = remoteFileUrl.replace("type=s", "type=o");
						}

						Intent intent = new Intent(getActivity(), ShowBigImageActivity.class);
						intent.putExtra("default_remote_path", imgUrl);
						intent.putExtra("remote_path", remoteFileUrl);

						getActivity().startActivity(intent);
					}
				});
				// Hides the text view explicitly, because a recycled row may last have shown a
				// text message.
				holder.tv_message_content.setVisibility(View.GONE);
			} else {
				holder.tv_message_content.setText(message.getMessageBody());
				holder.tv_message_content.setVisibility(View.VISIBLE);
				holder.tv_message_content.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						selected_position = position;
						menuPopupWindow.showPopupWindow(view);
						return false;
					}
				});
				// Hides the image for the same reason, since a recycled row may last have shown an
				// image.
				holder.iv_image.setVisibility(View.GONE);
			}
			// Each row shows its own timestamp, formatted for chat display.
			String messageDate = StringUtils.formatChatDateTime(message.getTimeStamp());
			holder.tv_message_date.setText(messageDate);
			return convertView;
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	protected class ViewTag {
		public View rl_system_message_item;
		public RoundedImageView iv_avatar;
		public TextView tv_message_content;
		public TextView tv_message_date;
		public NetworkImageView iv_image;

		public ViewTag(View view) {
			rl_system_message_item = view.findViewById(R.id.rl_system_message_item);
			iv_avatar = (RoundedImageView) view.findViewById(R.id.iv_avatar);
			tv_message_content = (TextView) view.findViewById(R.id.tv_message_content);
			tv_message_date = (TextView) view.findViewById(R.id.tv_message_date);
			iv_image = (NetworkImageView) view.findViewById(R.id.iv_image);
		}
	}

	/**
	 * Resolves a color resource id to a ColorStateList through the activity's base context
	 * resources.
	 */
	private ColorStateList getColor(int colorMainFilter) {
		Resources r = getActivity().getBaseContext().getResources();
		return r.getColorStateList(colorMainFilter);
	}
	
	/**
	 * A count of zero hides the list and shows the empty layout; any other count does the reverse.
	 */
	private void setListViewVisible(int count){
		if(count == 0){
			lv_system_message.setVisibility(View.GONE);
			mEmptyLL.setVisibility(View.VISIBLE);
		}else{
			lv_system_message.setVisibility(View.VISIBLE);
			mEmptyLL.setVisibility(View.GONE);
		}
	}
}

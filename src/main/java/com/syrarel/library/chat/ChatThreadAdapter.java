/*
 * Binds ChatThread rows to a SwipeListView whose rows can slide open to show a delete button.
 * getView reuses or inflates a row, passes it to SwipeListView.recycle, and fills in the avatar,
 * type icon, name, last message, time and unread badge. It then installs click handlers on the
 * front panel and the delete button. Deleting removes the thread's messages and its thread record
 * from the database, removes the thread from the held list, and refreshes. The held list is the
 * same object the caller passed in, so removals also show in the caller's list.
 */
package com.syrarel.library.chat;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrarel.library.R;
import com.syrarel.library.chat.model.ChatMessage;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.component.SwipeListView;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.library.utils.StringUtils;

import java.util.List;

/**
 * 聊天会话列表：点击打开chatActivity，左滑露出删除按钮（删除会话及其消息）
 */
public class ChatThreadAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChatThread> mList;
	private SwipeListView mSwipeListView;
	private boolean mRemoveBtnHidden;
	private Class mChatActivity;

	/**
	 * @param removeBtnHidden 为true时各行的删除按钮初始为不可见
	 * @param application     未使用
	 * @param chatActivity    聊天界面
	 */
	public ChatThreadAdapter(Context context, List<ChatThread> list, SwipeListView swipeListView,
			boolean removeBtnHidden, Application application, Class chatActivity) {
		mContext = context;
		mList = list;
		mSwipeListView = swipeListView;
		mRemoveBtnHidden = removeBtnHidden;
		mChatActivity = chatActivity;
	}

	public List<ChatThread> getList() {
		return mList;
	}

	public void setList(List<ChatThread> list) {
		mList = list;
	}

	/**
	 * 设置行（row为列表中的行View）的删除按钮是否可见
	 */
	public void setRemoveBtnVisible(View row, int visibility) {
		row.findViewById(R.id.tv_delete).setVisibility(visibility);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ChatThread getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_thread_item, parent, false);
		}
		final View row = convertView;
		final ChatThread thread = getItem(position);
		mSwipeListView.recycle(row, position);
		// Re-applied on every bind, because a reused row may carry another row's button
		// visibility.
		setRemoveBtnVisible(row, mRemoveBtnHidden ? View.INVISIBLE : View.VISIBLE);

		RequestUtils.showImage((ImageView) row.findViewById(R.id.iv_avatar), thread.getToUserImage(),
				R.drawable.user_header);
		ImageView iv_type = (ImageView) row.findViewById(R.id.iv_type);
		// A blank type image hides the icon; the else branch must set VISIBLE again because a
		// reused row may have been hidden.
		if (StringUtils.isBlank(thread.getUserTypeImage())) {
			iv_type.setVisibility(View.GONE);
		} else {
			iv_type.setVisibility(View.VISIBLE);
			RequestUtils.showImage(iv_type, thread.getUserTypeImage());
		}
		((TextView) row.findViewById(R.id.tv_name)).setText(thread.getToUserName());
		((TextView) row.findViewById(R.id.tv_message)).setText(thread.getLastMessage());
		((TextView) row.findViewById(R.id.tv_time)).setText(
				thread.getLastTime() > 0 ? StringUtils.formatChatDateTime(thread.getLastTime()) : "");
		TextView tv_unread = (TextView) row.findViewById(R.id.tv_unread);
		int unread = thread.getUnreadCount();
		// Zero unread hides the badge; counts above 99 show as 99+, for example 150 displays
		// "99+".
		tv_unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
		tv_unread.setText(unread > 99 ? "99+" : String.valueOf(unread));

		row.findViewById(R.id.rl_front).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 有打开的行时只关闭
				if (mSwipeListView.getOpenedCount() > 0) {
					mSwipeListView.closeOpenedItems();
					mSwipeListView.recycle(row, position);
				} else {
					Intent intent = new Intent(mContext, mChatActivity);
					// The chat screen reads threadId, to_user and the peer's profile fields from
					// this bundle.
					intent.putExtras(thread.makeChatBundle());
					mContext.startActivity(intent);
				}
			}
		});
		row.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSwipeListView.closeOpenedItems();
				mSwipeListView.recycle(row, position);
				// Messages are deleted by threadId and the thread row by jid and toUser;
				// mList.remove then drops this exact object from the list.
				ChatMessage.clearData(thread.getThreadId());
				ChatThread.clearChatData(thread.getJid(), thread.getToUser());
				mList.remove(thread);
				notifyDataSetChanged();
			}
		});
		return row;
	}
}

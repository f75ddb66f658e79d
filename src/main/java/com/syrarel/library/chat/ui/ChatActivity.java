/*
 * Base screen for one chat with a peer, tied to XMPP sending, local storage and the ordered chat
 * broadcasts. onCreateDone reads the peer from the launch bundle, builds the message list and
 * input box, and registers a receiver at ChatService.RECEIVE_MESSAGE_UI_PRIORITY. onStart and
 * onStop toggle inFront, and onStart also clears the unread count and reloads messages. Text, or a
 * picture after its upload, goes through sendChatMessage, which must succeed over XMPP before the
 * message and thread summary are saved locally. Subclasses supply the current user's identity, the
 * token and the input box policy.
 */
package com.syrarel.library.chat.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.reflect.TypeToken;
import com.syrarel.library.BaseApplication;
import com.syrarel.library.ConfigURL;
import com.syrarel.library.R;
import com.syrarel.library.cache.ImageCacheManager;
import com.syrarel.library.chat.MessageInputBox;
import com.syrarel.library.chat.model.ChatMessage;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.component.SelectPicActivity;
import com.syrarel.library.component.ShowBigImageActivity;
import com.syrarel.library.model.BaseModel;
import com.syrarel.library.net.BaseResponseListener;
import com.syrarel.library.requestdto.SendFileRequestDto;
import com.syrarel.library.requestdto.UploadFileRequestDto;
import com.syrarel.library.ui.BaseActivity;
import com.syrarel.library.utils.ApplicationUtils;
import com.syrarel.library.utils.GsonUtils;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.library.utils.StringUtils;
import com.syrarel.library.xmpp.ChatService;
import com.syrarel.library.xmpp.XMPPConnectionManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天界面父类。打开时的参数：threadId、to_user（对方jid）、to_user_name、to_user_image、userId（对方ID）、
 * businessType、userType、userTypeImage。消息体的格式见ChatService
 */
public abstract class ChatActivity extends BaseActivity {

	/**
	 * 上传文件的路径（服务器返回data.fileName）
	 */
	public static final String UPLOAD_FILE_PATH = "commonResource/uploadFile";

	private static final int REQUEST_SELECT_PIC = 1001;

	protected String threadId;
	protected String toUser;
	protected String toUserId;
	protected String toUserName;
	protected String toUserImage;
	protected int businessType;
	protected String userType;
	protected String userTypeImage;

	protected MessageInputBox box;

	private TextView tv_state;
	private ListView lv_message;
	private ChatMessageAdapter adapter;

	// 界面在前台（已start未stop）时为true
	private boolean inFront = false;

	/**
	 * 界面在前台时收到消息：对方发来的显示在当前界面，不再通知；解除关系的提示再交给子类的接收者
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Outside the visible period, or for another thread, nothing is done and the ordered
			// broadcast continues to lower-priority receivers such as ChatReceiver.
			if (inFront && threadId.equals(intent.getStringExtra("threadId"))) {
				ChatThread.clearUnreadCount(threadId);
				refreshMessages();
				// abortBroadcast stops ordered delivery, so a chat message shown here never
				// reaches ChatReceiver.
				if (BaseApplication.getInstance().makeAction(ChatService.RECEIVE_MESSAGE).equals(intent.getAction())) {
					abortBroadcast();
				}
			}
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.chat_activity;
	}

	@Override
	protected void onCreateDone() {
		toUser = bundle.getString("to_user");
		// Without a threadId in the bundle it is derived as own jid + "#" + peer, for example "me"
		// and "peer" give "me#peer", the form ChatThread.getOrNewChatThread splits.
		threadId = bundle.getString("threadId", getCurUserJid() + "#" + toUser);
		toUserName = bundle.getString("to_user_name");
		toUserImage = bundle.getString("to_user_image");
		toUserId = bundle.getString("userId");
		// A missing businessType reads as 0.
		businessType = bundle.getInt("businessType");
		userType = bundle.getString("userType");
		userTypeImage = bundle.getString("userTypeImage");

		((TextView) rootView.findViewById(R.id.tv_caption)).setText(toUserName);
		setOnClickListener(rootView, R.id.iv_back);
		tv_state = (TextView) rootView.findViewById(R.id.tv_chat_state);
		lv_message = (ListView) rootView.findViewById(R.id.lv_chat_message);
		// 消息在onStart中读取
		adapter = new ChatMessageAdapter(new ArrayList<ChatMessage>());
		lv_message.setAdapter(adapter);

		box = (MessageInputBox) rootView.findViewById(R.id.chat_input_box);
		box.setOnSendListener(new MessageInputBox.OnSendListener() {
			@Override
			public boolean onSendText(String text) {
				return sendChatMessage(ChatMessage.CONTENT_TYPE_TEXT, text);
			}

			@Override
			public void onSelectPicture() {
				startActivityForResult(new Intent(ChatActivity.this, SelectPicActivity.class), REQUEST_SELECT_PIC);
			}
		});
		// Called after the send listener is set; the box starts disabled, so the subclass decides
		// whether it becomes usable.
		initChatMessageBox(box);

		IntentFilter filter = new IntentFilter(BaseApplication.getInstance().makeAction(ChatService.RECEIVE_MESSAGE));
		filter.addAction(BaseApplication.getInstance().makeAction(ChatService.FRIENDS_RELIEVE_MESSAGE));
		// Ranks this screen ahead of ChatReceiver, which must have a lower priority for the abort
		// in mMessageReceiver to take effect.
		filter.setPriority(ChatService.RECEIVE_MESSAGE_UI_PRIORITY);
		// Lives from onCreateDone to onDestroy; inFront limits handling to the period between
		// onStart and onStop.
		registerReceiver(mMessageReceiver, filter);
	}

	/**
	 * 回到前台时显示在后台收到的消息，并清除未读数
	 */
	@Override
	protected void onStart() {
		super.onStart();
		inFront = true;
		ChatThread.clearUnreadCount(threadId);
		refreshMessages();
	}

	@Override
	protected void onStop() {
		// Cleared before super.onStop so messages arriving from here on pass through to
		// ChatReceiver.
		inFront = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onClickEvent(int viewId) {
		if (viewId == R.id.iv_back) {
			ApplicationUtils.finish(this);
		}
	}

	/**
	 * 输入框上方的状态提示，空时隐藏
	 */
	public void setStateMessage(String message) {
		tv_state.setText(message);
		tv_state.setVisibility(StringUtils.isBlank(message) ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data are ignored; the picker supplies the local file
		// path under photo_path.
		if (requestCode == REQUEST_SELECT_PIC && resultCode == RESULT_OK && data != null) {
			sendPicture(data.getStringExtra("photo_path"));
		}
	}

	/**
	 * 上传图片，成功后以文件名发送图片消息
	 */
	private void sendPicture(String path) {
		SendFileRequestDto requestDto = new SendFileRequestDto().setToken(getToken()).setFileType("image")
				.setFieldName("file");
		// The part name "file" matches the field name set on the request DTO just above.
		UploadFileRequestDto uploadFileRequestDto = new UploadFileRequestDto().addFile("file", new File(path));
		sendRequest(UPLOAD_FILE_PATH, requestDto, uploadFileRequestDto, new BaseResponseListener<String>(this) {
			@Override
			protected void processSuccess(String responseText) {
				BaseModel<Map<String, String>> model = GsonUtils.fromJson(responseText,
						new TypeToken<BaseModel<Map<String, String>>>() {
						}.getType());
				// Expects data.fileName in the upload response; that server file name, not the
				// local path, becomes the message content, and ChatMessageAdapter later turns it
				// into a getFile URL.
				sendChatMessage(ChatMessage.CONTENT_TYPE_PICTURE, model.getData().get("fileName"));
			}
		});
	}

	/**
	 * 发送消息并保存，未连接聊天服务器时提示并返回false
	 */
	private boolean sendChatMessage(int contentType, String content) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("messageType", "chat");
		body.put("contentType", contentType);
		body.put("content", content);
		body.put("fromName", getCurUserName());
		body.put("fromImage", getCurUserImage());
		body.put("fromUserId", getCurUserId());
		body.put("fromUserType", getCurUserType());
		body.put("fromUserTypeImage", getCurUserTypeImage());
		body.put("realUserId", getCurRealUserId());
		body.put("realUserImage", getCurRealUserImage());
		// getCurUserType must return a numeric string, or parseInt throws before anything is sent.
		body.put("businessType", Integer.parseInt(getCurUserType()));
		// Sending first means nothing is stored while disconnected; returning false leaves the
		// typed text in the input box.
		if (!XMPPConnectionManager.getInstance().sendMessage(toUser, GsonUtils.toJson(body))) {
			showMessageTip(R.string.chat_send_failed);
			return false;
		}

		ChatMessage message = new ChatMessage(threadId, getCurUserJid(), toUser, contentType, content,
				System.currentTimeMillis());
		message.save();
		ChatThread thread = ChatThread.getOrNewChatThread(threadId);
		// A null Id means the thread was just created in memory and never saved, so only then is
		// the peer profile from the launch bundle copied in; saved threads keep their stored
		// profile.
		if (thread.getId() == null) {
			thread.setToUserName(toUserName).setToUserImage(toUserImage).setUserId(toUserId)
					.setBusinessType(businessType).setUserType(userType).setUserTypeImage(userTypeImage);
		}
		// Saving the thread updates the last message and time shown in the thread list.
		thread.setLastMessage(message).save();
		refreshMessages();
		return true;
	}

	private void refreshMessages() {
		adapter.setList(ChatMessage.getChatMessages(threadId));
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is last because getChatMessages returns rows in
		// save order.
		lv_message.setSelection(adapter.getCount() - 1);
	}

	/**
	 * 按服务器的设置打开或关闭输入框
	 */
	public abstract void initChatMessageBox(MessageInputBox box);

	/**
	 * 点击头像：isSend为true时是自己
	 */
	public abstract void showUserInfo(boolean isSend, ChatMessage chatMessage);

	protected abstract String getCurUserJid();

	protected abstract String getCurUserName();

	protected abstract String getCurUserImage();

	protected abstract String getCurUserType();

	protected abstract String getCurUserTypeImage();

	protected abstract String getCurUserId();

	protected abstract String getToken();

	protected abstract String getCurRealUserId();

	protected abstract String getCurRealUserImage();

	/**
	 * 消息列表：自己发的在右，对方的在左
	 */
	private class ChatMessageAdapter extends BaseAdapter {
		private List<ChatMessage> list;

		ChatMessageAdapter(List<ChatMessage> list) {
			this.list = list;
		}

		void setList(List<ChatMessage> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public ChatMessage getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Two view types stop send and receive rows from being recycled into each other,
			// because getView picks the layout only when convertView is null.
			return isSend(getItem(position)) ? 0 : 1;
		}

		private boolean isSend(ChatMessage message) {
			// A message whose fromJID differs from the current user's jid, including a null one,
			// counts as received.
			return getCurUserJid().equals(message.getFromJID());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ChatMessage message = getItem(position);
			final boolean send = isSend(message);
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(send ? R.layout.chat_item_send : R.layout.chat_item_receive, parent,
						false);
			}
			((TextView) convertView.findViewById(R.id.tv_chat_time))
					.setText(StringUtils.formatChatDateTime(message.getTimeStamp()));

			ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			RequestUtils.showImage(iv_avatar, send ? getCurUserImage() : toUserImage, R.drawable.user_header);
			iv_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUserInfo(send, message);
				}
			});

			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			NetworkImageView iv_picture = (NetworkImageView) convertView.findViewById(R.id.iv_chat_picture);
			if (message.getContentType() == ChatMessage.CONTENT_TYPE_PICTURE) {
				// The thumbnail URL is the getFile URL plus "&type=s"; a tap opens the "type=o"
				// variant, the same swap that ConfigURL.toOriginalImageUrl performs.
				final String imgUrl = ConfigURL.makeGetFileUrl(message.getContent()) + "&type=s";
				iv_picture.setImageUrl(imgUrl, ImageCacheManager.getInstance().getImageLoader());
				iv_picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ChatActivity.this, ShowBigImageActivity.class);
						intent.putExtra("default_remote_path", imgUrl);
						intent.putExtra("remote_path", imgUrl.replace("type=s", "type=o"));
						startActivity(intent);
					}
				});
				// Both branches set both views' visibility because a recycled row may last have
				// shown the other content type.
				iv_picture.setVisibility(View.VISIBLE);
				tv_content.setVisibility(View.GONE);
			} else {
				tv_content.setText(message.getContent());
				tv_content.setVisibility(View.VISIBLE);
				iv_picture.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}

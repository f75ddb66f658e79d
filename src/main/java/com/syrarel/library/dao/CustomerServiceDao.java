/*
 * Fills a service chat thread obtained from ChatThread.getOrNewChatThread, setting its name,
 * picture, user id and high priority, and saves it on every call. initChatThread and
 * makeChatBundle both rewrite the thread before it is used, so settings changed since the last
 * call are picked up.
 */
package com.syrarel.library.dao;

import android.os.Bundle;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.R;
import com.syrarel.library.chat.ChatPriority;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.config.ApplicationPreferences;
import com.syrarel.library.utils.StringUtils;

/**
 * 客服会话（置顶，不能删除）：名称、头像取自启动页设置service_name、service_head_pic
 */
public class CustomerServiceDao {

	public static final String JID = "cs1000001";

	/**
	 * 建立或更新myJid的客服会话
	 */
	public static ChatThread initChatThread(String myJid) {
		return initServiceThread(myJid, JID, ApplicationPreferences.getString("service_name"),
				BaseApplication.getInstance().getString(R.string.chat_customer_service),
				ApplicationPreferences.getString("service_head_pic"));
	}

	/**
	 * 打开客服聊天界面的参数
	 */
	public static Bundle makeChatBundle(String myJid) {
		return initChatThread(myJid).makeChatBundle();
	}

	/**
	 * 固定的服务会话：名称为空时用defaultName
	 */
	static ChatThread initServiceThread(String myJid, String jid, String name, String defaultName, String image) {
		// The key is myJid + "#" + jid, for example "u1#cs1000001", so each member has a separate
		// thread for each service.
		ChatThread thread = ChatThread.getOrNewChatThread(myJid + "#" + jid);
		// An unset service_name comes back as an empty string, which counts as blank and falls
		// back to defaultName.
		thread.setToUserName(StringUtils.isBlank(name) ? defaultName : name).setToUserImage(image).setUserId(jid)
				.setPriority(ChatPriority.High.ordinal()).save();
		return thread;
	}
}

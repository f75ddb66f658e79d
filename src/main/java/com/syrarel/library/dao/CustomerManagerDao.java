/*
 * Builds the customer-manager chat thread by delegating to CustomerServiceDao.initServiceThread.
 * It passes a fixed JID, uses the localized name as both the name and its fallback, and takes the
 * same head-picture setting as customer service.
 */
package com.syrarel.library.dao;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.R;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.config.ApplicationPreferences;

/**
 * 客户经理会话（置顶，不能删除）：头像取自启动页设置service_head_pic
 */
public class CustomerManagerDao {

	public static final String JID = "cs1000002";

	public static ChatThread initChatThread(String myJid) {
		String name = BaseApplication.getInstance().getString(R.string.chat_customer_manager);
		return CustomerServiceDao.initServiceThread(myJid, JID, name, name,
				ApplicationPreferences.getString("service_head_pic"));
	}
}

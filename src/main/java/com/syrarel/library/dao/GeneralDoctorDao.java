/*
 * Builds the pinned general-doctor chat thread for a user. It passes the fixed JID, the doctor
 * name and head picture stored in ApplicationPreferences, and the chat_general_doctor string to
 * CustomerServiceDao.initServiceThread.
 */
package com.syrarel.library.dao;

import com.syrarel.library.BaseApplication;
import com.syrarel.library.R;
import com.syrarel.library.chat.model.ChatThread;
import com.syrarel.library.config.ApplicationPreferences;

/**
 * 全科医生会话（置顶）：名称、头像取自启动页设置service_doctor_name、service_doctor_head_pic
 */
public class GeneralDoctorDao {

	public static final String JID = "cs1000003";

	public static ChatThread initChatThread(String myJid) {
		return CustomerServiceDao.initServiceThread(myJid, JID, ApplicationPreferences.getString("service_doctor_name"),
				BaseApplication.getInstance().getString(R.string.chat_general_doctor),
				ApplicationPreferences.getString("service_doctor_head_pic"));
	}
}

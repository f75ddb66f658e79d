/*
 * Constants shared by the app's activities, fragments and application through implementing this
 * interface. It includes one PatientUserInfo instance, which every implementer sees as the same
 * static field.
 */
package com.syrarel.patient;

import com.syrarel.library.LibraryConst;

/**
 * 会员端常量
 * 
 */
public interface PatientConst extends LibraryConst {

	/**
	 * 用户信息
	 */
	PatientUserInfo userInfo = new PatientUserInfo();

	/**
	 * 默认消息通知ID
	 */
	public final static int DEFAULT_NOTIFICATION_ID = 3000;

	public final static String UNREAD_MESSAGE = "com.syrarel.patient.unreadmessage";

	// 身份认证状态
	public final static String IDENTITY_STATE_1 = "1";

	public final static String IDENTITY_STATE_2 = "2";

	public final static String IDENTITY_STATE_3 = "3";

}

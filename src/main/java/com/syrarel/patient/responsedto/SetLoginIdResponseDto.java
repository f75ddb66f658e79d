/*
 * Holds a user_login_id and a login_id_changeflg, and each setter returns the object so calls can
 * be chained. Both fields are plain strings, so nothing here checks which values the flag may
 * take.
 */
package com.syrarel.patient.responsedto;

public class SetLoginIdResponseDto {
	/**
	 * 用户登录ID
	 */
	private String user_login_id;
	/**
	 * 登录ID变更标志
	 */
	private String login_id_changeflg;

	public String getUserLoginId() {
		return user_login_id;
	}

	public SetLoginIdResponseDto setUserLoginId(String user_login_id) {
		this.user_login_id = user_login_id;
		return this;
	}

	public String getLoginIdChangeflg() {
		return login_id_changeflg;
	}

	public SetLoginIdResponseDto setLoginIdChangeflg(String login_id_changeflg) {
		this.login_id_changeflg = login_id_changeflg;
		return this;
	}
}

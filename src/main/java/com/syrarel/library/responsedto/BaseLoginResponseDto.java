/*
 * Carries the user returned by login or a token check: ids, chat jid and of_password, the access
 * token, and the name, head picture and phone. Only the access token has a setter, and it returns
 * this, so a renewed token can replace the old one on an existing object.
 */
package com.syrarel.library.responsedto;

/**
 * 登录、检查token返回的用户信息
 */
public class BaseLoginResponseDto {
	private String user_id;
	private String jid;
	private String of_password;
	private String access_token;
	private String name;
	private String head_pic;
	private String phone;
	private String user_login_id;

	public String getUserId() {
		return user_id;
	}

	public String getJid() {
		return jid;
	}

	public String getOfPassword() {
		return of_password;
	}

	public String getAccessToken() {
		return access_token;
	}

	public BaseLoginResponseDto setAccessToken(String accessToken) {
		this.access_token = accessToken;
		return this;
	}

	public String getName() {
		return name;
	}

	public String getHeadPic() {
		return head_pic;
	}

	public String getPhone() {
		return phone;
	}

	public String getUserLoginId() {
		return user_login_id;
	}
}

/*
 * Keeps the logged-in member's session fields in a private SharedPreferences file, so they survive
 * restarts. saveResponseDto writes them all from a login response in one edit, single setters
 * update one field, and clear wipes the file. Every getter reads the file afresh and returns null
 * for a missing key, or 0 for the level type.
 */
package com.syrarel.patient;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrarel.library.BaseApplication;
import com.syrarel.patient.responsedto.LoginResponseDto;

/**
 * 登录中的会员信息，保存在SharedPreferences中，重新启动后仍然有效
 */
public class PatientUserInfo {

	private static final String NAME = "patient_user_info";

	private SharedPreferences getPreferences() {
		return BaseApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private String get(String key) {
		return getPreferences().getString(key, null);
	}

	private void put(String key, String value) {
		// commit writes synchronously on the caller's thread, and its boolean result is ignored.
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 保存登录（或检查token）返回的会员信息
	 */
	public void saveResponseDto(LoginResponseDto dto) {
		// One edit commits all nine fields together. A null value from the DTO removes that key,
		// so its getter then returns null; level_type is left untouched.
		getPreferences().edit()
				.putString("token", dto.getAccessToken())
				.putString("user_id", dto.getUserId())
				.putString("jid", dto.getJid())
				.putString("op_password", dto.getOfPassword())
				.putString("name", dto.getName())
				.putString("head_pic", dto.getHeadPic())
				.putString("phone", dto.getPhone())
				.putString("user_login_id", dto.getUserLoginId())
				.putString("dues_level_pic", dto.getDuesLevelPic())
				.commit();
	}

	public void clear() {
		// Also removes level_type, which then reads as 0.
		getPreferences().edit().clear().commit();
	}

	public String getToken() {
		return get("token");
	}

	public String getUserId() {
		return get("user_id");
	}

	public String getJid() {
		return get("jid");
	}

	public String getOpPassword() {
		return get("op_password");
	}

	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		put("name", name);
	}

	public String getHeadPic() {
		return get("head_pic");
	}

	public String getPhone() {
		return get("phone");
	}

	public void setPhone(String phone) {
		put("phone", phone);
	}

	public String getUserLoginId() {
		return get("user_login_id");
	}

	public void setUserLoginId(String userLoginId) {
		put("user_login_id", userLoginId);
	}

	public String getDuesLevelPic() {
		return get("dues_level_pic");
	}

	public int getLevelType() {
		return getPreferences().getInt("level_type", 0);
	}

	public void setLevelType(int levelType) {
		getPreferences().edit().putInt("level_type", levelType).commit();
	}
}

/*
 * Holds a user's profile as nine strings: phone, login id, a flag on changing the login id, an
 * identity state, and an address given both as one string and as province, city and area ids plus
 * a street. Every setter returns this for chaining, and unset fields stay null.
 */
package com.syrarel.patient.responsedto;

public class GetUserInfoResponseDto {
	private String phone;
	private String user_login_id;
	/**
	 * login_id_changeflg is a string flag whose values are not checked or converted in this class.
	 */
	private String login_id_changeflg;
	private String identity_state;
	/**
	 * address and the province, city, area and street fields are set independently; nothing here
	 * keeps the combined string in step with the parts.
	 */
	private String address;
	private String province_id;
	private String city_id;
	private String area_id;
	private String street;

	public String getPhone() {
		return phone;
	}

	public GetUserInfoResponseDto setPhone(String phone) {
		this.phone = phone;
		return this;
	}

	public String getUserLoginId() {
		return user_login_id;
	}

	public GetUserInfoResponseDto setUserLoginId(String userLoginId) {
		this.user_login_id = userLoginId;
		return this;
	}

	public String getLoginIdChangeflg() {
		return login_id_changeflg;
	}

	public GetUserInfoResponseDto setLoginIdChangeflg(String loginIdChangeflg) {
		this.login_id_changeflg = loginIdChangeflg;
		return this;
	}

	public String getIdentityState() {
		return identity_state;
	}

	public GetUserInfoResponseDto setIdentityState(String identityState) {
		this.identity_state = identityState;
		return this;
	}

	public String getAddress() {
		return address;
	}

	public GetUserInfoResponseDto setAddress(String address) {
		this.address = address;
		return this;
	}

	public String getProvinceId() {
		return province_id;
	}

	public GetUserInfoResponseDto setProvinceId(String provinceId) {
		this.province_id = provinceId;
		return this;
	}

	public String getCityId() {
		return city_id;
	}

	public GetUserInfoResponseDto setCityId(String cityId) {
		this.city_id = cityId;
		return this;
	}

	public String getAreaId() {
		return area_id;
	}

	public GetUserInfoResponseDto setAreaId(String areaId) {
		this.area_id = areaId;
		return this;
	}

	public String getStreet() {
		return street;
	}

	public GetUserInfoResponseDto setStreet(String street) {
		this.street = street;
		return this;
	}

}

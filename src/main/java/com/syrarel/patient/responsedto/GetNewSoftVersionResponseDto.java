/*
 * Describes an available software version with four strings: the version, a path, a force-update
 * flag and update text, each set through a setter returning this.
 */
package com.syrarel.patient.responsedto;

public class GetNewSoftVersionResponseDto {

	private String version;
	private String path;
	/**
	 * The flag is a String, not a boolean, so it holds whatever value it is given and nothing here
	 * restricts it.
	 */
	private String force_update_flg;
	private String update_info;

	public String getVersion() {
		return version;
	}

	public GetNewSoftVersionResponseDto setVersion(String version) {
		this.version = version;
		return this;
	}

	public String getPath() {
		return path;
	}

	public GetNewSoftVersionResponseDto setPath(String path) {
		this.path = path;
		return this;
	}

	public String getForceUpdateFlg() {
		return force_update_flg;
	}

	public GetNewSoftVersionResponseDto setForceUpdateFlg(String force_update_flg) {
		this.force_update_flg = force_update_flg;
		return this;
	}

	public String getUpdateInfo() {
		return update_info;
	}

	public GetNewSoftVersionResponseDto setUpdateInfo(String update_info) {
		this.update_info = update_info;
		return this;
	}
}

/*
 * Extends BaseLoginResponseDto with five patient-side strings: patient id, dues id, an identity
 * card notice, a level type and a dues level picture. Its own setters return LoginResponseDto, so
 * they chain with each other; calls to inherited members follow the base class.
 */
package com.syrarel.patient.responsedto;

import com.syrarel.library.responsedto.BaseLoginResponseDto;

public class LoginResponseDto extends BaseLoginResponseDto {
	private String patient_id;
	private String dues_id;
	private String id_card_notice;
	private String level_type;
	private String dues_level_pic;

	public String getPatientId() {
		return patient_id;
	}

	/**
	 * Each setter stores its argument unchanged; nothing checks the id format.
	 */
	public LoginResponseDto setPatientId(String patientId) {
		this.patient_id = patientId;
		return this;
	}

	public String getDuesId() {
		return dues_id;
	}

	public LoginResponseDto setDuesId(String duesId) {
		this.dues_id = duesId;
		return this;
	}

	public String getIdCardNotice() {
		return id_card_notice;
	}

	public LoginResponseDto setIdCardNotice(String idCardNotice) {
		this.id_card_notice = idCardNotice;
		return this;
	}

	public String getLevelType() {
		return level_type;
	}

	public LoginResponseDto setLevelType(String levelType) {
		this.level_type = levelType;
		return this;
	}

	public String getDuesLevelPic() {
		return dues_level_pic;
	}

	public LoginResponseDto setDuesLevelPic(String duesLevelPic) {
		this.dues_level_pic = duesLevelPic;
		return this;
	}

}

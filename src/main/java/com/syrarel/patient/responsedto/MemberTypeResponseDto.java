/*
 * Describes one membership entry with a dues id, a dues level and remaining days, all strings set
 * through chainable setters.
 */
package com.syrarel.patient.responsedto;

public class MemberTypeResponseDto {
	private String dues_id;
	private String dues_level;
	/**
	 * remaining_days is a String, so day counts are not parsed or checked here.
	 */
	private String remaining_days;

	public String getDuesId() {
		return dues_id;
	}

	public MemberTypeResponseDto setDuesId(String dues_id) {
		this.dues_id = dues_id;
		return this;
	}

	public String getDuesLevel() {
		return dues_level;
	}

	public MemberTypeResponseDto setDuesLevel(String dues_level) {
		this.dues_level = dues_level;
		return this;
	}

	public String getRemainingDays() {
		return remaining_days;
	}

	public MemberTypeResponseDto setRemainingDays(String remaining_days) {
		this.remaining_days = remaining_days;
		return this;
	}

}

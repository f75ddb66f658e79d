/*
 * Carries one string flag, is_text_enabled, with two named values.
 */
package com.syrarel.patient.responsedto;

public class InitConsultResponseDto {
	/**
	 * The two values defined for the flag; setIsTextEnabled does not restrict its input to them.
	 */
	public static final String ENABLED = "0";
	public static final String DISABLED = "1";
	private String is_text_enabled;

	public String getIsTextEnabled() {
		return is_text_enabled;
	}

	public InitConsultResponseDto setIsTextEnabled(String is_text_enabled) {
		this.is_text_enabled = is_text_enabled;
		return this;
	}
}

/*
 * Carries a single dues_id string; setDuesId returns the object itself so calls can be chained.
 */
package com.syrarel.patient.responsedto;

public class PayCompleteResponseDto {
	private String dues_id;

	public String getDuesId() {
		return dues_id;
	}

	public PayCompleteResponseDto setDuesId(String dues_id) {
		this.dues_id = dues_id;
		return this;
	}
}

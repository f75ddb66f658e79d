/*
 * Carries one identity card value as a String; it stays null until setIdentityCard is called.
 */
package com.syrarel.patient.responsedto;

public class GetIdCardNoResponseDto {
	private String identity_card;

	public String getIdentityCard() {
		return identity_card;
	}

	public GetIdCardNoResponseDto setIdentityCard(String identity_card) {
		this.identity_card = identity_card;
		return this;
	}
}

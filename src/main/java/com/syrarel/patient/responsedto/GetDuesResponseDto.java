/*
 * Carries one dues price as a String, so no numeric parsing or rounding happens here.
 */
package com.syrarel.patient.responsedto;

public class GetDuesResponseDto {
	private String dues_price;

	public String getDuesPrice() {
		return dues_price;
	}

	public GetDuesResponseDto setDuesPrice(String dues_price) {
		this.dues_price = dues_price;
		return this;
	}

}

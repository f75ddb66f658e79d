/*
 * Carries one address string, set through a setter that returns this for chaining.
 */
package com.syrarel.patient.responsedto;

public class EditAddressResponseDto {
	private String address;

	public String getAddress() {
		return address;
	}

	public EditAddressResponseDto setAddress(String address) {
		this.address = address;
		return this;
	}

}

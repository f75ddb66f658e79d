/*
 * Carries a single trade_no string; setTradeNo returns the object itself so calls can be chained.
 */
package com.syrarel.patient.responsedto;

public class PayingDuesResponseDto {
	private String trade_no;

	public String getTradeNo() {
		return trade_no;
	}

	public PayingDuesResponseDto setTradeNo(String trade_no) {
		this.trade_no = trade_no;
		return this;
	}

	
}

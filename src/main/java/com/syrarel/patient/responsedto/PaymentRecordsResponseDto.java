/*
 * Holds an array of Dues records, each keeping dues_level, dues_price and payment_date as strings.
 * The array is stored and returned as given, so changes made through it show up in this object.
 */
package com.syrarel.patient.responsedto;

public class PaymentRecordsResponseDto {
	private Dues[] dues_records;

	public Dues[] getDuesRecords() {
		return dues_records;
	}

	public PaymentRecordsResponseDto setDuesRecords(Dues[] dues_records) {
		this.dues_records = dues_records;
		return this;
	}

	/**
	 * A non-static inner class, so code that creates one needs an enclosing instance, as in
	 * records.new Dues().
	 */
	public class Dues {
		private String dues_level;
		private String dues_price;
		private String payment_date;
		
		public String getDuesLevel() {
			return dues_level;
		}
		public Dues setDuesLevel(String dues_level) {
			this.dues_level = dues_level;
			return this;
		}
		public String getDuesPrice() {
			return dues_price;
		}
		public Dues setDuesPrice(String dues_price) {
			this.dues_price = dues_price;
			return this;
		}
		public String getPaymentDate() {
			return payment_date;
		}
		public Dues setPaymentDate(String payment_date) {
			this.payment_date = payment_date;
			return this;
		}
		
	}
	
}

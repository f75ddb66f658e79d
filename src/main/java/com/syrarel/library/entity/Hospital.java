/*
 * Holds a hospital's id and name. Each setter returns this, so one expression builds it, e.g. new
 * Hospital().setHospitalId(a).setHospitalName(b).
 */
package com.syrarel.library.entity;

/**
 * 医院
 */
public class Hospital {
	private String hospital_id;
	private String hospital_name;

	public String getHospitalId() {
		return hospital_id;
	}

	public Hospital setHospitalId(String hospitalId) {
		this.hospital_id = hospitalId;
		return this;
	}

	public String getHospitalName() {
		return hospital_name;
	}

	public Hospital setHospitalName(String hospitalName) {
		this.hospital_name = hospitalName;
		return this;
	}

}

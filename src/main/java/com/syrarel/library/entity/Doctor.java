/*
 * Holds only a doctor's id, which is read through getDoctorId and never set here.
 */
package com.syrarel.library.entity;

/**
 * 医生（注册时按医生姓名查到的医生）
 */
public class Doctor {
	private String doctor_id;

	public String getDoctorId() {
		return doctor_id;
	}

}

/*
 * Bundles three arrays of library entity types (hospitals, departments and doctors), each null
 * until its chainable setter is called.
 */
package com.syrarel.patient.responsedto;

import com.syrarel.library.entity.Department;
import com.syrarel.library.entity.Doctor;
import com.syrarel.library.entity.Hospital;

public class DoctorSelectResponseDto {
	private Hospital[] hospital_list;
	private Department[] department_list;
	/**
	 * doctor_id holds an array of Doctor entities, not a single identifier; getDoctorId and
	 * setDoctorId pass that array through unchanged.
	 */
	private Doctor[] doctor_id;

	public Hospital[] getHospitalList() {
		return hospital_list;
	}

	public DoctorSelectResponseDto setHospitalList(Hospital[] hospitalList) {
		this.hospital_list = hospitalList;
		return this;
	}

	public Department[] getDepartmentList() {
		return department_list;
	}

	public DoctorSelectResponseDto setDepartmentList(
			Department[] departmentList) {
		this.department_list = departmentList;
		return this;
	}

	public Doctor[] getDoctorId() {
		return doctor_id;
	}

	public DoctorSelectResponseDto setDoctorId(Doctor[] doctorId) {
		this.doctor_id = doctorId;
		return this;
	}

}

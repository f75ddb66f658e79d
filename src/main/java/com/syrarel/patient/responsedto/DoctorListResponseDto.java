/*
 * Wraps an array of doctor summaries, each an instance of the nested Doctor class with eight
 * string fields set through chainable setters. Doctor is a non-static inner class, so each
 * instance is created through an existing list object, for example list.new
 * Doctor().setDoctorId("7"), and keeps a reference to that object.
 */
package com.syrarel.patient.responsedto;

public class DoctorListResponseDto {
	/**
	 * Null until setDoctorList is called; no empty array is supplied by default.
	 */
	private Doctor[] doctor_list;

	public class Doctor {
		private String doctor_id;
		private String name;
		private String head_pic;
		private String doctor_type;
		private String doctor_type_pic;
		private String doctor_title;
		private String hospital_name;
		private String department_name;

		public String getDoctorId() {
			return doctor_id;
		}

		public Doctor setDoctorId(String doctorId) {
			this.doctor_id = doctorId;
			return this;
		}

		public String getName() {
			return name;
		}

		public Doctor setName(String name) {
			this.name = name;
			return this;
		}

		public String getHeadPic() {
			return head_pic;
		}

		public Doctor setHeadPic(String headPic) {
			this.head_pic = headPic;
			return this;
		}

		public String getDoctorType() {
			return doctor_type;
		}

		public Doctor setDoctorType(String doctorType) {
			this.doctor_type = doctorType;
			return this;
		}

		public String getDoctorTypePic() {
			return doctor_type_pic;
		}

		public Doctor setDoctorTypePic(String doctorTypePic) {
			this.doctor_type_pic = doctorTypePic;
			return this;
		}

		public String getDoctorTitle() {
			return doctor_title;
		}

		public Doctor setDoctorTitle(String doctorTitle) {
			this.doctor_title = doctorTitle;
			return this;
		}

		public String getHospitalName() {
			return hospital_name;
		}

		public Doctor setHospitalName(String hospitalName) {
			this.hospital_name = hospitalName;
			return this;
		}

		public String getDepartmentName() {
			return department_name;
		}

		public Doctor setDepartmentName(String departmentName) {
			this.department_name = departmentName;
			return this;
		}

	}

	public Doctor[] getDoctorList() {
		return doctor_list;
	}

	/**
	 * Stores the caller's array itself rather than a copy, so later changes to its elements show
	 * through getDoctorList.
	 */
	public DoctorListResponseDto setDoctorList(Doctor[] doctorList) {
		this.doctor_list = doctorList;
		return this;
	}

}

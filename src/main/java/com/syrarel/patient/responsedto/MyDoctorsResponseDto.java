/*
 * Wraps an array of doctor entries whose nested Doctor holds ten strings: the eight found in
 * DoctorListResponseDto.Doctor plus jid and specialty. That nested type is its own class, so
 * instances of the other Doctor classes cannot go into this array. Doctor is non-static, so each
 * is made through an outer object, as mine.new Doctor(), and every setter returns that Doctor for
 * chaining.
 */
package com.syrarel.patient.responsedto;

public class MyDoctorsResponseDto {
	/**
	 * Null until setDoctorList runs, so getDoctorList can return null.
	 */
	private Doctor[] doctor_list;

	public class Doctor {
		private String doctor_id;
		/**
		 * jid is kept as a plain string; this class does not parse it.
		 */
		private String jid;
		private String head_pic;
		private String name;
		private String doctor_type;
		private String doctor_type_pic;
		private String doctor_title;
		private String hospital_name;
		private String department_name;
		private String specialty;

		public String getDoctorId() {
			return doctor_id;
		}

		public Doctor setDoctorId(String doctorId) {
			this.doctor_id = doctorId;
			return this;
		}

		public String getJid() {
			return jid;
		}

		public Doctor setJid(String jid) {
			this.jid = jid;
			return this;
		}

		public String getHeadPic() {
			return head_pic;
		}

		public Doctor setHeadPic(String headPic) {
			this.head_pic = headPic;
			return this;
		}

		public String getName() {
			return name;
		}

		public Doctor setName(String name) {
			this.name = name;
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

		public String getSpecialty() {
			return specialty;
		}

		public Doctor setSpecialty(String specialty) {
			this.specialty = specialty;
			return this;
		}

	}

	public Doctor[] getDoctorList() {
		return doctor_list;
	}

	/**
	 * Stores the given array without copying it, so the caller and this object share the same
	 * elements.
	 */
	public MyDoctorsResponseDto setDoctorList(Doctor[] doctorList) {
		this.doctor_list = doctorList;
		return this;
	}
}

/*
 * Wraps an array of doctor summaries with the same eight string fields as DoctorListResponseDto.
 * Its nested Doctor is a separate type, though, so arrays of one cannot be passed to the other's
 * setDoctorList. Doctor is a non-static inner class, created as outer.new Doctor() and tied to
 * that outer object.
 */
package com.syrarel.patient.responsedto;

public class HefuDoctorListResponseDto {
	/**
	 * Null until set, so getDoctorList can return null.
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

		/**
		 * Setters return this so a Doctor can be filled in one chain.
		 */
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
	 * Keeps the given array reference without copying, so later writes to its elements are visible
	 * through getDoctorList.
	 */
	public HefuDoctorListResponseDto setDoctorList(Doctor[] doctor_list) {
		this.doctor_list = doctor_list;
		return this;
	}

}

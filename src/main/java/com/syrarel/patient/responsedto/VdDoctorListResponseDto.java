/*
 * Holds an array of Doctor entries, each with eight string fields: doctor_id, jid, head_pic, name,
 * doctor_type_pic, doctor_title, department_name and hospital_name. The outer object stores and
 * returns the array as given. Every setter returns its own object, so an entry can be filled in
 * one chain.
 */
package com.syrarel.patient.responsedto;

public class VdDoctorListResponseDto {
	private Doctor[] doctor_list;

	public Doctor[] getDoctorList() {
		return doctor_list;
	}

	public VdDoctorListResponseDto setDoctorList(Doctor[] doctor_list) {
		this.doctor_list = doctor_list;
		return this;
	}

	/**
	 * A non-static inner class, so each Doctor created in code needs an outer
	 * VdDoctorListResponseDto instance, as in list.new Doctor(). Its getter names match the ones
	 * ConsultDetailFragment reads from its doctor detail reply.
	 */
	public class Doctor {
		private String doctor_id;
		private String jid;
		private String head_pic;
		private String name;
		private String doctor_type_pic;
		private String doctor_title;
		private String department_name;
		private String hospital_name;
		
		public String getDoctorId() {
			return doctor_id;
		}
		/**
		 * Returns this Doctor, so list.new Doctor().setDoctorId(id).setName(name) builds an entry
		 * in a single expression.
		 */
		public Doctor setDoctorId(String doctor_id) {
			this.doctor_id = doctor_id;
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
		public Doctor setHeadPic(String head_pic) {
			this.head_pic = head_pic;
			return this;
		}
		public String getName() {
			return name;
		}
		public Doctor setName(String name) {
			this.name = name;
			return this;
		}
		public String getDoctorTypePic() {
			return doctor_type_pic;
		}
		public Doctor setDoctorTypePic(String doctor_type_pic) {
			this.doctor_type_pic = doctor_type_pic;
			return this;
		}
		public String getDoctorTitle() {
			return doctor_title;
		}
		public Doctor setDoctorTitle(String doctor_title) {
			this.doctor_title = doctor_title;
			return this;
		}
		public String getDepartmentName() {
			return department_name;
		}
		public Doctor setDepartmentName(String department_name) {
			this.department_name = department_name;
			return this;
		}
		public String getHospitalName() {
			return hospital_name;
		}
		public Doctor setHospitalName(String hospital_name) {
			this.hospital_name = hospital_name;
			return this;
		}
		
	}
}

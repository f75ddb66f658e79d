/*
 * Holds the details of one doctor as fourteen string fields. Each field has a getter and a setter
 * that returns this, so a response can be filled in one chained expression such as new
 * DoctorDetailResponseDto().setDoctorId(id).setName(n). Nothing is validated or converted: every
 * setter stores exactly the reference it receives, and any field never set stays null. The fields
 * use underscore names while the accessors use camel case, so renaming a field leaves the accessor
 * names unchanged but alters anything that reads the fields by name.
 */
package com.syrarel.patient.responsedto;

public class DoctorDetailResponseDto {
	private String doctor_id;
	private String jid;
	private String head_pic;
	private String name;
	private String doctor_type;
	private String doctor_type_pic;
	private String doctor_title;
	private String hospital_name;
	private String department_name;
	private String recent_plan;
	private String specialty;
	private String academic_assignment;
	/**
	 * surplus_num is kept as a String, so any count it carries is neither parsed nor range-checked
	 * here; an empty or non-numeric value passes through unchanged.
	 */
	private String surplus_num;
	/**
	 * btn_disp is a plain string whose values this class neither interprets nor restricts.
	 */
	private String btn_disp;

	public String getDoctorId() {
		return doctor_id;
	}

	/**
	 * Returning this lets the setters chain; each call overwrites the field, so calling the same
	 * setter twice keeps only the last value.
	 */
	public DoctorDetailResponseDto setDoctorId(String doctorId) {
		this.doctor_id = doctorId;
		return this;
	}

	public String getJid() {
		return jid;
	}

	public DoctorDetailResponseDto setJid(String jid) {
		this.jid = jid;
		return this;
	}

	public String getHeadPic() {
		return head_pic;
	}

	public DoctorDetailResponseDto setHeadPic(String headPic) {
		this.head_pic = headPic;
		return this;
	}

	public String getName() {
		return name;
	}

	public DoctorDetailResponseDto setName(String name) {
		this.name = name;
		return this;
	}

	public String getDoctorType() {
		return doctor_type;
	}

	public DoctorDetailResponseDto setDoctorType(String doctorType) {
		this.doctor_type = doctorType;
		return this;
	}

	public String getDoctorTypePic() {
		return doctor_type_pic;
	}

	public DoctorDetailResponseDto setDoctorTypePic(String doctorTypePic) {
		this.doctor_type_pic = doctorTypePic;
		return this;
	}

	public String getDoctorTitle() {
		return doctor_title;
	}

	public DoctorDetailResponseDto setDoctorTitle(String doctorTitle) {
		this.doctor_title = doctorTitle;
		return this;
	}

	public String getHospitalName() {
		return hospital_name;
	}

	public DoctorDetailResponseDto setHospitalName(String hospitalName) {
		this.hospital_name = hospitalName;
		return this;
	}

	public String getDepartmentName() {
		return department_name;
	}

	public DoctorDetailResponseDto setDepartmentName(String departmentName) {
		this.department_name = departmentName;
		return this;
	}

	public String getRecentPlan() {
		return recent_plan;
	}

	public DoctorDetailResponseDto setRecentPlan(String recentPlan) {
		this.recent_plan = recentPlan;
		return this;
	}

	public String getSpecialty() {
		return specialty;
	}

	public DoctorDetailResponseDto setSpecialty(String specialty) {
		this.specialty = specialty;
		return this;
	}

	public String getAcademicAssignment() {
		return academic_assignment;
	}

	public DoctorDetailResponseDto setAcademicAssignment(
			String academicAssignment) {
		this.academic_assignment = academicAssignment;
		return this;
	}

	public String getSurplusNum() {
		return surplus_num;
	}

	public DoctorDetailResponseDto setSurplusNum(String surplusNum) {
		this.surplus_num = surplusNum;
		return this;
	}

	public String getBtnDisp() {
		return btn_disp;
	}

	public DoctorDetailResponseDto setBtnDisp(String btnDisp) {
		this.btn_disp = btnDisp;
		return this;
	}

}

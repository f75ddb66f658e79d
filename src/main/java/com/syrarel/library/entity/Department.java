/*
 * Holds a department id and name. Each setter returns this, so an object can be built in one
 * chain, e.g. new Department().setDepartmentId(id).setDepartmentName(name).
 */
package com.syrarel.library.entity;

/**
 * 科室
 */
public class Department {
	private String department_id;
	private String department_name;

	public String getDepartmentId() {
		return department_id;
	}

	public Department setDepartmentId(String departmentId) {
		this.department_id = departmentId;
		return this;
	}

	public String getDepartmentName() {
		return department_name;
	}

	public Department setDepartmentName(String departmentName) {
		this.department_name = departmentName;
		return this;
	}

}

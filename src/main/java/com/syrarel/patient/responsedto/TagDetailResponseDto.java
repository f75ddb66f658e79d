/*
 * Holds one report entry: report_id, condition_state, insert_dt and a list of picture strings,
 * each with a getter and a chaining setter. insert_dt is kept as a string, so no date format is
 * checked here. pic_list stays null until it is set, and the list passed in is stored as given
 * rather than copied.
 */
package com.syrarel.patient.responsedto;

import java.util.List;

public class TagDetailResponseDto {
	/**
	 * 报告ID
	 */
	private String report_id;
	/**
	 * 病情描述
	 */
	private String condition_state;
	/**
	 * 添加日期
	 */
	private String insert_dt;
	/**
	 * 附件图片列表
	 */
	private List<String> pic_list;

	public String getReportId() {
		return report_id;
	}

	public TagDetailResponseDto setReportId(String report_id) {
		this.report_id = report_id;
		return this;
	}

	public String getConditionState() {
		return condition_state;
	}

	public TagDetailResponseDto setConditionState(String condition_state) {
		this.condition_state = condition_state;
		return this;
	}

	public String getInsertDt() {
		return insert_dt;
	}

	public TagDetailResponseDto setInsertDt(String insert_dt) {
		this.insert_dt = insert_dt;
		return this;
	}

	public List<String> getPicList() {
		return pic_list;
	}

	public TagDetailResponseDto setPicList(List<String> pic_list) {
		this.pic_list = pic_list;
		return this;
	}

}

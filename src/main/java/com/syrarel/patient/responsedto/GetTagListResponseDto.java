/*
 * Returns an array of Tag entries, each with a report id, a condition state, an insertion time
 * string and a list of picture strings. Tag is a non-static inner class, so it is created through
 * an outer instance, as outer.new Tag().
 */
package com.syrarel.patient.responsedto;

import java.util.ArrayList;
import java.util.List;

public class GetTagListResponseDto {
	private Tag[] tag_list;

	public class Tag {
		private String report_id;
		private String condition_state;
		private String insert_dt;
		/**
		 * Starts as an empty list, so getPicList returns a non-null list until setPicList replaces
		 * it, possibly with null.
		 */
		private List<String> pic_list = new ArrayList<String>();

		public String getReportId() {
			return report_id;
		}

		public Tag setReportId(String reportId) {
			this.report_id = reportId;
			return this;
		}

		public String getConditionState() {
			return condition_state;
		}

		public Tag setConditionState(String conditionState) {
			this.condition_state = conditionState;
			return this;
		}

		public String getInsertDt() {
			return insert_dt;
		}

		public Tag setInsertDt(String insertDt) {
			this.insert_dt = insertDt;
			return this;
		}

		public List<String> getPicList() {
			return pic_list;
		}

		public Tag setPicList(List<String> picList) {
			this.pic_list = picList;
			return this;
		}

	}

	public Tag[] getTagList() {
		return tag_list;
	}

	public GetTagListResponseDto setTagList(Tag[] tagList) {
		this.tag_list = tagList;
		return this;
	}

}

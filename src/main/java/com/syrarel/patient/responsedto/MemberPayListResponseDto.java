/*
 * Pairs a dues explanation page string with a list of MemberTypeResponseDto entries.
 */
package com.syrarel.patient.responsedto;

import java.util.ArrayList;
import java.util.List;

public class MemberPayListResponseDto {
	private String dues_explain_page;
	/**
	 * Starts empty, so the getter returns a non-null list until the setter replaces it; the live
	 * list is returned, not a copy.
	 */
	private List<MemberTypeResponseDto> member_type_list = new ArrayList<MemberTypeResponseDto>();

	public String getDuesExplainPage() {
		return dues_explain_page;
	}

	public MemberPayListResponseDto setDuesExplainPage(String dues_explain_page) {
		this.dues_explain_page = dues_explain_page;
		return this;
	}

	public List<MemberTypeResponseDto> getMemberTypeList() {
		return member_type_list;
	}

	public MemberPayListResponseDto setMemberTypeList(
			List<MemberTypeResponseDto> member_type_list) {
		this.member_type_list = member_type_list;
		return this;
	}

}

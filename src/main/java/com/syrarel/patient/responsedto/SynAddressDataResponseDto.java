/*
 * Pairs a list of City entries with a latest_upd_time string. city_data starts as an empty
 * ArrayList, so getCityData returns an empty list rather than null until setCityData replaces it,
 * possibly with null.
 */
package com.syrarel.patient.responsedto;

import com.syrarel.library.entity.City;

import java.util.ArrayList;
import java.util.List;

public class SynAddressDataResponseDto {
	private List<City> city_data = new ArrayList<City>();
	private String latest_upd_time;

	public List<City> getCityData() {
		return city_data;
	}

	public SynAddressDataResponseDto setCityData(List<City> city_data) {
		this.city_data = city_data;
		return this;
	}

	public String getLatestUpdTime() {
		return latest_upd_time;
	}

	public SynAddressDataResponseDto setLatestUpdTime(String latest_upd_time) {
		this.latest_upd_time = latest_upd_time;
		return this;
	}

}

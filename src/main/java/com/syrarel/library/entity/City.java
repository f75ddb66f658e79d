/*
 * Read-only holder of one region record, with fields named after the columns of the local city
 * table; it has no setters, so its private fields are filled from outside only through reflection.
 */
package com.syrarel.library.entity;

/**
 * 省市区数据（地址同步用），字段同本地表 city
 */
public class City {
	private String city_id;
	private String p_id;
	private String cityname;
	private String level;

	public String getCityId() {
		return city_id;
	}

	public String getPid() {
		return p_id;
	}

	public String getCityname() {
		return cityname;
	}

	public String getLevel() {
		return level;
	}

}

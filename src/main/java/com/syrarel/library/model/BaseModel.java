/*
 * Generic response envelope: getData yields the typed payload T, and ret, msgno and msg carry the
 * status reported alongside it.
 */
package com.syrarel.library.model;

/**
 * 接口返回的统一格式：ret为"1"时成功，data为业务数据
 */
public class BaseModel<T> {
	private String ret;
	private String msgno;
	private String msg;
	private T data;

	public String getRet() {
		return ret;
	}

	public String getMsgno() {
		return msgno;
	}

	public String getMsg() {
		return msg;
	}

	public T getData() {
		return data;
	}
}

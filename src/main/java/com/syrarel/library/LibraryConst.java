package com.syrarel.library;

/**
 * 公共常量
 */
public interface LibraryConst {

	/**
	 * 输入对话框返回内容的Key
	 */
	public final static String KEY_DATA = "KEY_DATA";
}

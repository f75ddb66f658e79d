package com.syrarel.patient;

import android.os.Bundle;

/**
 * 页面切换事件监听器
 *
 * 
 */
public interface OnPatientPageChangeListener {

	/**
	 * 页面变更接口
	 * 
	 * @param pageId
	 * @param pageTitle
	 */
	void onPageChange(int pageId, String pageTitle);
	
	/**
	 * 页面变更接口
	 * 
	 * @param pageId
	 * @param pageTitle
	 * @param bundle
	 */
	void onPageChange(int pageId, String pageTitle, Bundle bundle);
}

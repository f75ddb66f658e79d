/*
 * Builds server URLs from the api_base_url string resource, read through BaseApplication, so
 * BaseApplication.onCreate must have run first; the file name is URI-encoded into the query.
 */
package com.syrarel.library;

import android.net.Uri;

/**
 * 服务器地址，取自设置api_base_url
 */
public class ConfigURL {

	public static String getBaseUrl() {
		return BaseApplication.getInstance().getString(R.string.api_base_url);
	}

	/**
	 * 取得文件的地址，调用方追加type=s(缩略图)或type=o(原图)
	 */
	public static String makeGetFileUrl(String fileName) {
		return getBaseUrl() + "commonResource/getFile?fileName=" + Uri.encode(fileName);
	}

	/**
	 * 缩略图地址（type=s）对应的原图地址（type=o）
	 */
	public static String toOriginalImageUrl(String url) {
		return url == null ? null : url.replace("type=s", "type=o");
	}
}

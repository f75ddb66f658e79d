/*
 * Callback for a tap that previews an image; it receives the image's address string.
 */
package com.syrarel.library.listener;

/**
 * 点击图片预览，参数为图片地址
 */
public interface ImagePreviewOnClickListener {
	void onClick(String url);
}

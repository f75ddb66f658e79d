/*
 * Callback for a tap on an image choice; it receives the position index of that image.
 */
package com.syrarel.library.listener;

/**
 * 点击选择图片，参数为图片的位置
 */
public interface ImageChoiceOnClickListener {
	void onClick(int index);
}

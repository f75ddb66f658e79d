/*
 * Decodes a downscaled bitmap from an image file.
 */
package com.syrarel.library.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理
 */
public class MediaUtils {

	private static final int MAX_SIZE = 480;

	/**
	 * 按比例缩小图片，长边不超过480像素
	 */
	public static Bitmap compressImageByScale(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// The first pass read only the size. Example: for 1920x1080, scale goes 1 to 2 to 4, and
		// 1920/4 = 480 stops the loop, so the bitmap decodes at 480x270.
		while (Math.max(options.outWidth, options.outHeight) / scale > MAX_SIZE) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}
}

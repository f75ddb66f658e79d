/*
 * Provides a shared Volley ImageLoader backed by an in-memory LRU cache of decoded bitmaps.
 * getInstance lazily builds one manager with its own request queue and cache. It rebuilds the
 * manager whenever BaseApplication.getInstance returns a different object from the one captured at
 * construction.
 */
package com.syrarel.library.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.syrarel.library.BaseApplication;

/**
 * 图片加载，内存缓存；每个Application一个
 */
public class ImageCacheManager {

	private static ImageCacheManager instance;

	private BaseApplication application;

	private RequestQueue requestQueue;

	private ImageLoader imageLoader;

	private ImageCacheManager() {
		application = BaseApplication.getInstance();
		requestQueue = Volley.newRequestQueue(application);
		// Capacity is 4 * 1024 * 1024 = 4194304, and sizeOf reports each bitmap's byte count, so
		// the limit is about 4 MB of pixels rather than a number of images.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized ImageCacheManager getInstance() {
		if (instance == null || instance.application != BaseApplication.getInstance()) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}
}

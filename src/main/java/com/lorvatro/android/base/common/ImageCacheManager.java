/*
 * Process-wide holder of a Volley ImageLoader whose bitmaps are kept in a memory LRU cache. init
 * must run first, as AppContext does in onCreate; before that, getInstance returns null. The
 * request queue and loader are made on the first getImageLoader call and shared afterwards.
 */
package com.lorvatro.android.base.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 网络图片加载：Volley ImageLoader + 内存LRU缓存，使用前须在Application中调用init
 */
public class ImageCacheManager {

	private static ImageCacheManager mInstance;

	private Context context;
	private ImageLoader imageLoader;

	private ImageCacheManager(Context context) {
		// Keeps the application context so the singleton does not hold on to an activity.
		this.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		mInstance = new ImageCacheManager(context);
	}

	public static ImageCacheManager getInstance() {
		return mInstance;
	}

	/**
	 * 第一次使用时才创建请求队列
	 */
	public synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			RequestQueue requestQueue = Volley.newRequestQueue(context);
			imageLoader = new ImageLoader(requestQueue, new BitmapLruCache());
		}
		return imageLoader;
	}

	/**
	 * 内存缓存：占可用内存的1/8
	 */
	private static class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

		BitmapLruCache() {
			// The limit is in bytes, matching sizeOf: with a 64 MB heap ceiling the cache holds up
			// to 8 MB before the least recently used bitmaps are dropped.
			super((int) (Runtime.getRuntime().maxMemory() / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String url) {
			return get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			put(url, bitmap);
		}
	}
}

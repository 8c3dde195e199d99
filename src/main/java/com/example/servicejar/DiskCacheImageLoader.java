package com.example.servicejar;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's ImageLoader on a disk cache, such as DiskLruImageCache.
 */
public class DiskCacheImageLoader extends ImageLoader {
	/**
	 * Adds nothing to ImageLoader. The cache passed in decides where bitmaps are kept.
	 */
	public DiskCacheImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}
}

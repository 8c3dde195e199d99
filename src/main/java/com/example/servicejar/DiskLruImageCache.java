/*
 * Stores Volley's bitmaps in a DiskLruCache inside a folder of the app's cache directory, with one
 * single-value entry per image URL keyed by the URL's MD5 hash. getBitmap decodes a hit back into
 * a Bitmap, and putBitmap compresses the bitmap with the format and quality given to the
 * constructor, then commits and flushes. Each method catches every exception, so a failing cache
 * only turns into misses and log lines.
 */
package com.example.servicejar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Volley's image cache kept on disk in a folder of the app's cache, so icons are fetched once.
 */
public class DiskLruImageCache implements ImageLoader.ImageCache {
	/**
	 * Stays null when opening fails; every later get or put then throws inside its try and becomes
	 * a miss or a log line.
	 */
	private DiskLruCache cache;
	private Bitmap.CompressFormat format;
	private int quality;

	public DiskLruImageCache(Context context, String uniqueName, int diskCacheSize,
			Bitmap.CompressFormat format, int quality) {
		this.format = format;
		this.quality = quality;
		try {
			// App version 1 and one value per entry; once total size passes diskCacheSize bytes,
			// the least recently used entries are evicted.
			cache = DiskLruCache.open(new File(context.getCacheDir(), uniqueName), 1, 1,
					diskCacheSize);
		} catch (Exception e) {
			Log.e("DiskLruImageCache", "no disk cache", e);
		}
	}

	/**
	 * DiskLruCache takes only short keys of [a-z0-9_-], so the URL key is hashed.
	 */
	private static String key(String url) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
		// Signum 1 keeps the number positive, and %032x pads with leading zeros, so every key is
		// exactly 32 lowercase hex digits, even when the digest starts with zero bytes.
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Override
	public Bitmap getBitmap(String url) {
		// try-with-resources closes the snapshot, and with it the entry's stream, once decoding is
		// done.
		try (DiskLruCache.Snapshot snapshot = cache.get(key(url))) {
			// A null snapshot is a miss, and Volley then fetches the image over the network.
			return snapshot == null ? null : BitmapFactory.decodeStream(snapshot.getInputStream(0));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		try {
			DiskLruCache.Editor editor = cache.edit(key(url));
			try (OutputStream out = editor.newOutputStream(0)) {
				bitmap.compress(format, quality, out);
			}
			// Only after commit does get see the new entry.
			editor.commit();
			// flush writes the journal to disk, so the entry survives a new cache instance; the
			// test relies on this when a later screen shows its icon at once.
			cache.flush();
		} catch (Exception e) {
			Log.e("DiskLruImageCache", "not cached: " + url, e);
		}
	}
}

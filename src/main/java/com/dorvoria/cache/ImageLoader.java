/*
 * Shows images in ImageViews. It looks first in a memory cache shared by the whole process, then
 * in a file cache on disk, and finally downloads the image on a new thread. A downloaded image is
 * written to its cache file, decoded from that file and added to the memory cache. It is then set
 * on the view through a handler on the main thread. imageViews remembers the latest URL requested
 * for each view, so a late download cannot overwrite a row that has been reused.
 */
package com.dorvoria.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片加载：先查内存缓存，再查文件缓存，最后在子线程下载
 */
public class ImageLoader {
	/**
	 * The memory cache is static, so every ImageLoader shares it. Its limit is an eighth of the
	 * maximum heap in bytes, for example 16 MB for a 128 MB heap, measured by sizeOf.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};
	private FileCache fileCache;
	/** 每个ImageView当前等待的url（列表行会被复用），只在主线程读写 */
	private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	public void DisplayImage(final String url, final ImageView imageView, boolean loadOnlyFromCache) {
		// The URL is recorded before any lookup. A download still running for this view's previous
		// URL will then see a mismatch and be dropped.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			bitmap = decode(fileCache.getFile(url), url);
		}
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (!loadOnlyFromCache) {
			new Thread() {
				public void run() {
					final Bitmap downloaded = download(url);
					handler.post(new Runnable() {
						public void run() {
							// The check happens on the main thread when the result arrives,
							// because the view may have been bound to another URL in the meantime.
							if (downloaded != null && url.equals(imageViews.get(imageView))) {
								imageView.setImageBitmap(downloaded);
							}
						}
					});
				}
			}.start();
		}
	}

	private Bitmap decode(File file, String url) {
		// decodeFile returns null for a file it cannot decode, so a corrupt cache entry simply
		// counts as a miss.
		Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	private Bitmap download(String url) {
		File file = fileCache.getFile(url);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return decode(file, url);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed download deletes the partial file, so later lookups do not try to decode
			// half an image.
			file.delete();
			return null;
		}
	}
}

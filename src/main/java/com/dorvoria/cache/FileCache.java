/*
 * Maps each URL to a cache file named by the decimal String.hashCode of the URL, appended with no
 * separator added here to the directory FileManager returns.
 */
package com.dorvoria.cache;

import android.content.Context;

import com.dorvoria.util.FileManager;

public class FileCache extends AbstractFileCache {
	@SuppressWarnings("unused")
	private Context context;

	public FileCache(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public String getSavePath(String url) {
		String filename = String.valueOf(url.hashCode());
		return getCacheDir() + filename;
	}

	@Override
	public String getCacheDir() {
		return FileManager.getSaveFilePath();
	}
}

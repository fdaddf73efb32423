/*
 * Maps a URL to a file inside a cache folder chosen by the subclass, creating that folder once in
 * the constructor.
 */
package com.dorvoria.cache;

import android.content.Context;

import com.dorvoria.util.FileHelper;

import java.io.File;

public abstract class AbstractFileCache {

	public AbstractFileCache(Context context) {
		// getCacheDir runs before any subclass field is initialised, so it must not depend on such
		// fields.
		FileHelper.createDirectory(getCacheDir());
	}

	public File getFile(String url) {
		return new File(getSavePath(url));
	}

	public abstract String getSavePath(String url);

	public abstract String getCacheDir();
}

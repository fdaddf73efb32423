/*
 * Creates a directory path together with any missing parents. It returns true if the directory
 * already exists or was created, and false for a null path.
 */
package com.dorvoria.util;

import java.io.File;

/**
 * sdcard文件辅助工具，提供创建目录操作
 *
 */
public class FileHelper {

	private static final CommonLog log = LogFactory.createLog();

	/**
	 * 创建一个目录的文件结构，如果创建成功或目录已存在，返回true
	 *
	 * @param path
	 *            目录
	 * @return
	 */
	public static boolean createDirectory(String path) {

		if (path == null) {
			return false;
		}
		File file = new File(path);
		if (file.exists()) {
			return true;
		}
		// mkdirs returns false if any level of the path could not be created.
		return file.mkdirs();

	}


}

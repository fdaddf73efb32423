/*
 * Reports whether external storage is mounted and chooses a root file path based on that state.
 */
package com.dorvoria.util;

import android.os.Environment;

public class CommonUtil{
	private static final CommonLog log=LogFactory.createLog();
	/**
	 * 判断扩展卡是否插入
	 * @return
	 */
	public static boolean hasSDCard(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static String getRootFilePath(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}else{
			// When external storage is not mounted, the root becomes the system data directory
			// with "/data" appended.
			return Environment.getDataDirectory().getAbsolutePath()+"/data";
		}
	}
}

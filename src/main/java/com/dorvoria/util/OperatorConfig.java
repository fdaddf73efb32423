/*
 * Wraps the app's default SharedPreferences to store and read user, shop, version and check-date
 * values. Every setter opens an editor, puts its key and commits synchronously. Getters read
 * string keys with an empty-string default, and any exception also yields that default. The
 * version getters ask PackageManager about this app's own package, using the context kept at
 * construction.
 */
package com.dorvoria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 基于SharedPreferences的应用程序数据存储管理的操作类
 */
public class OperatorConfig  {
	private SharedPreferences sharedPreferences = null;
	private Context ctx;

	public OperatorConfig(Context context) {
		ctx = context;		
		sharedPreferences= PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 批量数据处理
	 */
	public void setAll(HashMap<String, String> map) {
		// Keys and values go in through toString, so a null key or value throws before commit and
		// none of the map is saved.
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			editor.putString(key.toString(), val.toString());
		}
		editor.commit();
	}

	/**
	 * 设置上次客户端检测情况
	 */
	public void setCheckDate(String date) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("checkDate",date);
		editor.commit();
	}
	
	/**
	 * 获取当前操作系统时间
	 */
	public String getDate() {
		// Formats the device's current date as year-month-day, with zero-padded month and day, in
		// the default time zone.
		SimpleDateFormat sdf   =   new   SimpleDateFormat("yyyy-MM-dd"); 
		return sdf.format(new Date());
	}
	
	/**
	 * 设置版本检测时间
	 */
	public void setUpdateDate(String date) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("updateDate",date);
		editor.commit();
	}

	 /**
	 * 获取安装包的版本号
	 */
	public int getApkVerCode() {
		int i = 0;
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(ctx.getPackageName(),PackageManager.GET_CONFIGURATIONS);
			i = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package is not found, this falls back to the code last saved by
			// setApkVerCode, or to 0 if none was saved.
			i = sharedPreferences.getInt("apkVerCode", 0);
		}
		return i;
	}

	/**
	 * 设置安装包的版本号
	 */
	public void setApkVerCode(int i) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("apkVerCode",i);
		editor.commit();
	}

	/**
	 * 设置安装包的版本
	 */
	public void setApkVersion(String i) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("apkVersion",i);
		editor.commit();
	}

	
	/**
	 * 获取当前版本号
	 */
	public String getVersionName() {
		// Stays "0" only when the package lookup throws.
		String version="0";
		try {
			PackageManager pm=ctx.getPackageManager();
			PackageInfo packageinfo = pm.getPackageInfo(ctx.getPackageName(), 0); 
			version=packageinfo.versionName;
		} catch (Exception e) {
			
		}	
		return version;
	}
	
	/**
	 * 获取当前版本code
	 */
	public int getVersionCode() {
		// Stays 0 when the lookup throws; unlike getApkVerCode, there is no stored fallback here.
		int version=0;
		try {
			PackageManager pm=ctx.getPackageManager();
			PackageInfo packageinfo = pm.getPackageInfo(ctx.getPackageName(), 0); 
			version=packageinfo.versionCode;
		} catch (Exception e) {
			
		}	
		return version;
	}
	
	/**
	 * 获取用户名
	 */
	public String getUserName() {
		String result="";
		try {
			result = sharedPreferences.getString("username", "");
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获取用户号码
	 */
	public String getUserTel() {
		String result="";
		try {
			result = sharedPreferences.getString("tel", "");
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获取用户登录id
	 */
	public String getUiaid() {
		String result="";
		try {
			result = sharedPreferences.getString("uiaid", "");
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 注销用户登录
	 */
	public boolean deleteUser() {
		boolean b=false;
		try {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// Logging out only blanks uiaid, and username, tel, shopid and the other keys stay. b
			// becomes true once commit returns, whatever commit's result.
			editor.putString("uiaid", "");
			editor.commit();
			b=true;
		} catch (Exception e) {
			b=false;
		}
		return b;
	}
	
	/**
	 * 获取用户性别
	 * @return
	 */
	public String getSex() {
		String result="";
		try {
			result = sharedPreferences.getString("sex", "");
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获取用户地址
	 */
	public String getAddress() {
		String result="";
		try {
			result = sharedPreferences.getString("address", "");
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * 获取商家id
	 */
	public String getShopid() {
		String result="";
		try {
			result = sharedPreferences.getString("shopid", "");
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * 获取商家介绍
	 */
	public String getShopUrl() {
		String result="";
		try {
			result = sharedPreferences.getString("shopurl", "");
		} catch (Exception e) {
		}
		return result;
	}
}

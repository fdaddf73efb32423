/*
 * Holds one update description built in a single constructor call and read through getters; being
 * Serializable lets it travel as an Intent extra.
 */
package com.dorvoria.entity;

import java.io.Serializable;

public class UpdateApkInfo implements Serializable {
	private String apkVersion;
	private String apkName;
	private  String downloadUrl;
	private int apkCode;
	
	/**
	 * Parameter names differ from the fields: apkDownloadUrl fills downloadUrl and apkVerCode
	 * fills apkCode.
	 */
	public UpdateApkInfo(String apkVersion,String apkName,String apkDownloadUrl,int apkVerCode){
		super();
		this.apkVersion = apkVersion;
		this.apkName = apkName;
		this.downloadUrl = apkDownloadUrl;
		this.apkCode=apkVerCode;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public String getApkVersion() {
		return apkVersion;
	}
	public String getApkName() {
		return apkName;
	}
	public int getApkCode() {
		return apkCode;
	}
	
}

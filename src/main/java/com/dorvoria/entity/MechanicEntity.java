/*
 * Read-only record of spname, sex, tid and headimgurl, all strings; no code here assigns them, so
 * each getter returns null on a plain new instance.
 */
package com.dorvoria.entity;

public class MechanicEntity {

	private String spname;
	private String sex;
	private String tid;
	private String headimgurl;

	/**
	 * @return the tid
	 */
	public String getTid() {
		return tid;
	}

	/**
	 * @return the sex
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * @return the spname
	 */
	public String getSpname() {
		return spname;
	}

	/**
	 * @return the headimgurl
	 */
	public String getHeadimgurl() {
		return headimgurl;
	}

}

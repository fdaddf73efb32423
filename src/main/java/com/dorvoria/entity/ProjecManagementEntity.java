/*
 * Read-only string record of pid, pdname, pdimgurl, pddesc, mimoney, isopen, quantitative and
 * projecttime, with the getters declared above the fields. No constructor or setter assigns the
 * fields, so a fresh instance returns null from each getter.
 */
package com.dorvoria.entity;

public class ProjecManagementEntity {
	/**
	 * @return the pddesc
	 */
	public String getPddesc() {
		return pddesc;
	}

	/**
	 * @return the isopen
	 */
	public String getIsopen() {
		// isopen is a String rather than a boolean, so callers must compare its text.
		return isopen;
	}

	/**
	 * @return the pdimgurl
	 */
	public String getPdimgurl() {
		return pdimgurl;
	}

	/**
	 * @return the pdname
	 */
	public String getPdname() {
		return pdname;
	}

	/**
	 * @return the pid
	 */
	public String getPid() {
		return pid;
	}

	/**
	 * @return the quantitative
	 */
	public String getQuantitative() {
		return quantitative;
	}

	/**
	 * @return the projecttime
	 */
	public String getProjecttime() {
		return projecttime;
	}

	/**
	 * @return the mimoney
	 */
	public String getMimoney() {
		return mimoney;
	}

	private String pid;
	private String pdname;
	private String pdimgurl;
	private String pddesc;
	private String mimoney;
	private String isopen;
	private String quantitative;
	private String projecttime;

}

/*
 * Read-only string record of plid, pdlevel and pimoney; nothing here assigns them, so a new
 * instance yields nulls.
 */
package com.dorvoria.entity;

public class LevelEntity {
	private String plid;
	private String pdlevel;
	private String pimoney;

	/**
	 * @return the pdlevel
	 */
	public String getPdlevel() {
		return pdlevel;
	}

	/**
	 * @return the pimoney
	 */
	public String getPimoney() {
		return pimoney;
	}

	/**
	 * @return the plid
	 */
	public String getPlid() {
		return plid;
	}
}

/*
 * Read-only string record of sfid, fmoney, money, start and end times, and start and end week
 * strings; no constructor or setter assigns them, so a fresh instance returns null from every
 * getter.
 */
package com.dorvoria.entity;

public class BenefitEntity {
	private String sfid;
	private String fmoney;
	private String money;
	private String starttime;
	private String endtime;
	private String startweekStr;
	private String endweekStr;
	public String getStartweekStr() {
		return startweekStr;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getFmoney() {
		return fmoney;
	}
	public String getStarttime() {
		return starttime;
	}
	public String getMoney() {
		return money;
	}
	public String getSfid() {
		return sfid;
	}
	public String getEndweekStr() {
		return endweekStr;
	}
	
}

/*
 * Mutable string record of spid, spname, shoid, shopaddress, tel and shopimgurl, each with a plain
 * getter and setter. Unlike the read-only entity classes beside it, callers can fill or change
 * every field. No setter checks its argument, so null or empty values are stored exactly as given.
 */
package com.dorvoria.entity;

public class PersonEntity {
	private String spid;
	private String spname;
	private String shoid;
	private String shopaddress;
	private String tel;
    private String shopimgurl;
    

	public String getShopimgurl() {
		return shopimgurl;
	}

	public void setShopimgurl(String shopimgurl) {
		this.shopimgurl = shopimgurl;
	}

	public String getShoid() {
		return shoid;
	}

	public void setShoid(String shoid) {
		this.shoid = shoid;
	}

	public String getShopaddress() {
		return shopaddress;
	}

	public void setShopaddress(String shopaddress) {
		this.shopaddress = shopaddress;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * @param tel
	 *            the tel to set
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * @return the spid
	 */
	public String getSpid() {
		return spid;
	}

	/**
	 * @param spid
	 *            the spid to set
	 */
	public void setSpid(String spid) {
		this.spid = spid;
	}

	/**
	 * @return the spname
	 */
	public String getSpname() {
		return spname;
	}

	/**
	 * @param spname
	 *            the spname to set
	 */
	public void setSpname(String spname) {
		this.spname = spname;
	}

}

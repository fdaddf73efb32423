/*
 * Read-only string record of an order: user, project and shop names, order date, id, status,
 * ytotalprice and orderimgurl. No constructor or setter assigns the fields, so a new instance
 * returns null everywhere.
 */
package com.dorvoria.entity;

public class TaskEntity {

	private String username;
	private String projectname;
	private String orderdate;
	private String shopname;
	private String orderid;
	private String ytotalprice;
	private String orderstatus;
	public String getOrderimgurl() {
		return orderimgurl;
	}

	private String orderimgurl;

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @return the orderstatus
	 */
	public String getOrderstatus() {
		// orderstatus is kept as raw text; this class gives its values no meaning.
		return orderstatus;
	}

	/**
	 * @return the orderdate
	 */
	public String getOrderdate() {
		return orderdate;
	}

	/**
	 * @return the projectname
	 */
	public String getProjectname() {
		return projectname;
	}

	/**
	 * @return the shopname
	 */
	public String getShopname() {
		return shopname;
	}

	/**
	 * @return the orderid
	 */
	public String getOrderid() {
		return orderid;
	}

	/**
	 * @return the ytotalprice
	 */
	public String getYtotalprice() {
		return ytotalprice;
	}
}

/*
 * Read-only string record of imgurl, price, date and name; price and date stay text, so any
 * numeric or date parsing happens in callers.
 */
package com.dorvoria.entity;

public class MemberDetailsEntity {
	private String imgurl;
	private String price;
	private String date;
	private String name;

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the imgurl
	 */
	public String getImgurl() {
		return imgurl;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}

/*
 * Read-only string record of uid, balance, sex, headimgurl and name; balance is text rather than a
 * number, and nothing here assigns any field.
 */
package com.dorvoria.entity;

public class MemberEntity {
	private String uid;
	public String getUid() {
		return uid;
	}

	private String balance;
	private String sex;
	private String headimgurl;
	private String name;

	public String getBalance() {
		return balance;
	}

	public String getSex() {
		return sex;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getName() {
		return name;
	}
}

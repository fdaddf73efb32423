package com.dorvoria.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 以1开头的11位手机号 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** 补足两位，如 5 -> "05" */
	public static String toTwoNum(int num) {
		return String.format("%02d", num);
	}
}

/*
 * Static options for a gender selector, in a fixed order.
 */
package com.dorvoria.tool;

public class MySpinnerData {
	/** 性别，顺序：0 男，1 女 */
	public static String[] gender = { "男", "女" };
}

/*
 * Holds a string check that treats null, empty and whitespace-only input the same way.
 */
package com.dorvoria.jpush;

public class ExampleUtil {

	/** null或空白 */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

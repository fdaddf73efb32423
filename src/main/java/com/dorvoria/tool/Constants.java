/*
 * Holds ordertype, a mutable app-wide static string that starts at "0".
 */
package com.dorvoria.tool;

public class Constants {
	
	public static String ordertype="0";
}

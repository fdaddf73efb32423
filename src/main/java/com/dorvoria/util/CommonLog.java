/*
 * Holds a shared log level and debug flag, plus a per-instance tag that setTag replaces.
 */
package com.dorvoria.util;

public class CommonLog {
	public static int logLevel = 2;
	public static boolean isDebug = true;
	private String tag = "CommonLog";

	public void setTag(String t) {
		tag = t;
	}

}

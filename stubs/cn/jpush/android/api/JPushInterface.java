// Stand-in for the JPush push service's JPushInterface: setAlias keeps the alias; the action and extra
// names of a custom message, which the app's push receiver reads.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static String alias;

	/** The only caller passes no callback (null), so its type is left open. */
	public static void setAlias(Context context, String alias, Object callback) {
		// Only kept here; JPush's own setAlias registers the alias with its service.
		JPushInterface.alias = alias;
	}
}

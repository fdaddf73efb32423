/*
 * Builds a titled AlertDialog that lists the given items. The listener receives the index of the
 * tapped item, and the caller still has to call show.
 */
package com.dorvoria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AndroidUtil {

	/** 带标题的列表对话框 */
	public static AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
			DialogInterface.OnClickListener listener) {
		return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
	}
}

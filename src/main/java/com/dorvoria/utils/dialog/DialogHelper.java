package com.dorvoria.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.dorvoria.seller.R;

public class DialogHelper {

	/** 加载框：转圈和提示文字（message为null时保留布局里的文字） */
	public static Dialog getLoadingDialog(Context context, String message) {
		Dialog dialog = new Dialog(context, R.style.loadingDialogStyle);
		dialog.setContentView(R.layout.dialog_loading);
		if (message != null) {
			((TextView) dialog.findViewById(R.id.loading_text)).setText(message);
		}
		return dialog;
	}
}

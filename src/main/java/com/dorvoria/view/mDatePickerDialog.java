package com.dorvoria.view;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 统计页面选择月份的对话框
 */
public class mDatePickerDialog extends DatePickerDialog {

	public mDatePickerDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
	}
}

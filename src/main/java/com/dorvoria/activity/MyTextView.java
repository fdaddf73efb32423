/*
 * A TextView that adds no behaviour. Its only constructor is the one used when a view is inflated
 * from layout XML.
 */
package com.dorvoria.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 订单列表行中的文本控件
 */
public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
